// Stand-in for Google Play services Tasks (play-services-tasks, not served here): completes a
// Task once, from any thread. Every listener call is posted to the main looper, whether it was
// added before or after completion.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {

    private final TaskImpl<TResult> task = new TaskImpl<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    /**
     * A null exception is not rejected in this stub and completes the task as successful; the
     * library refuses null.
     */
    public void setException(Exception e) {
        task.complete(null, e);
    }

    private static final class TaskImpl<T> extends Task<T> {
        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete;
        private T result;
        private Exception exception;

        void complete(T result, Exception exception) {
            List<Runnable> run;
            synchronized (this) {
                if (complete) {
                    throw new IllegalStateException("Task is already complete");
                }
                complete = true;
                this.result = result;
                this.exception = exception;
                run = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable r : run) {
                post(r);
            }
        }

        private Task<T> whenComplete(Runnable r) {
            synchronized (this) {
                if (!complete) {
                    pending.add(r);
                    return this;
                }
            }
            post(r);
            return this;
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
            return whenComplete(() -> {
                if (isSuccessful()) {
                    listener.onSuccess(result);
                }
            });
        }

        @Override
        public Task<T> addOnFailureListener(final OnFailureListener listener) {
            return whenComplete(() -> {
                if (exception != null) {
                    listener.onFailure(exception);
                }
            });
        }

        @Override
        public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
            return whenComplete(() -> listener.onComplete(this));
        }
    }
}
