/*
 * Wraps a load callable so that, when it finishes on the executor, its Outcome is handed to the
 * owning ResultTask. The owner must be set before the task runs.
 */
package animation.loader;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class OwnedFutureTask extends FutureTask {
    public ResultTask owner;

    @Override
    public final void done() {
        try {
            if (!isCancelled()) {
                try {
                    this.owner.setResult((Outcome) get());
                } catch (InterruptedException | ExecutionException e) {
                    // If the callable threw, the outcome wraps the ExecutionException itself, not
                    // its cause.
                    this.owner.setResult(new Outcome(e));
                }
            }
        } finally {
            // Clearing the owner drops the task's reference to the ResultTask once the result has
            // been delivered.
            this.owner = null;
        }
    }

    public OwnedFutureTask(Callable callable) {
        super(callable);
    }
}
