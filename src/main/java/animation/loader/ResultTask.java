/*
 * Runs a Callable that yields an Outcome, either at once on the calling thread or on a shared
 * thread pool through OwnedFutureTask. It stores the single result and delivers it on the main
 * thread to success or failure listeners. A listener added after the result is known is called
 * immediately and is also kept. The result can be set only once.
 */
package animation.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import utils.LogHelper;
import utils.TaskThreadFactory;

public final class ResultTask {
    /**
     * One cached pool, whose threads come from TaskThreadFactory, is shared by every task and
     * reuses idle threads.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new TaskThreadFactory());
    /**
     * LinkedHashSet calls listeners in the order they were added and ignores a listener that is
     * added twice.
     */
    public final LinkedHashSet successListeners;
    public final LinkedHashSet failureListeners;
    public final Handler handler;
    /**
     * The field is volatile so the main thread sees a result that a pool thread wrote.
     */
    public volatile Outcome result;

    public ResultTask(Callable callable, boolean runNow) {
        this.successListeners = new LinkedHashSet(1);
        this.failureListeners = new LinkedHashSet(1);
        this.handler = new Handler(Looper.getMainLooper());
        this.result = null;
        if (runNow) {
            try {
                // With runNow set, the callable runs on the constructor's thread, and any
                // Throwable it throws, including an Error, becomes a failed outcome.
                setResult((Outcome) callable.call());
            } catch (Throwable e) {
                setResult(new Outcome(e));
            }
        } else {
            OwnedFutureTask ownedFutureTask = new OwnedFutureTask(callable);
            // The owner is set before execute so that done has a task to deliver to.
            ownedFutureTask.owner = this;
            EXECUTOR.execute(ownedFutureTask);
        }
    }

    public final synchronized void addFailureListener(ResultListener failureListener) {
        Throwable error;
        Outcome outcome = this.result;
        if (!(outcome == null || (error = outcome.error) == null)) {
            failureListener.onResult(error);
        }
        this.failureListeners.add(failureListener);
    }

    public final synchronized void addSuccessListener(ResultListener resultListener) {
        Composition composition;
        Outcome outcome = this.result;
        if (!(outcome == null || (composition = outcome.value) == null)) {
            resultListener.onResult(composition);
        }
        this.successListeners.add(resultListener);
    }

    public final void notifyListeners() {
        Outcome outcome = this.result;
        if (outcome != null) {
            Composition composition = outcome.value;
            if (composition != null) {
                synchronized (this) {
                    // Iterating over a copy lets a listener add another listener during the
                    // callback without a ConcurrentModificationException.
                    Iterator it = new ArrayList(this.successListeners).iterator();
                    while (it.hasNext()) {
                        ((ResultListener) it.next()).onResult(composition);
                    }
                }
                return;
            }
            Throwable error = outcome.error;
            synchronized (this) {
                ArrayList listeners = new ArrayList(this.failureListeners);
                if (listeners.isEmpty()) {
                    // With no failure listener registered, the error is logged instead of being
                    // dropped silently.
                    LogHelper.error("Lottie encountered an error but no failure listener was added:", error);
                } else {
                    Iterator it = listeners.iterator();
                    while (it.hasNext()) {
                        ((ResultListener) it.next()).onResult(error);
                    }
                }
            }
        }
    }

    public final void setResult(Outcome outcome) {
        if (this.result == null) {
            this.result = outcome;
            // On the main thread the listeners are called at once; from any other thread the call
            // is posted to the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notifyListeners();
            } else {
                this.handler.post(this::notifyListeners);
            }
        } else {
            // A second result is rejected, so the first outcome stays final.
            throw new IllegalStateException("A task may only be set once.");
        }
    }

    public ResultTask(Composition composition) {
        this.successListeners = new LinkedHashSet(1);
        this.failureListeners = new LinkedHashSet(1);
        this.handler = new Handler(Looper.getMainLooper());
        this.result = null;
        // The composition is already known, so the result is set during construction; listeners
        // added later are called right away from the add methods.
        setResult(new Outcome(composition));
    }
}
