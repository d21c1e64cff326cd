/*
 * Creates threads for tasks, each given the same fixed name.
 */
package utils;

import java.util.concurrent.ThreadFactory;

public final class TaskThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "lottie-task");
    }
}
