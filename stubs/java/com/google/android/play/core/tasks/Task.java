// Stand-in for Play Core's Task: an answer that comes later, to listeners on the main thread.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {
    /**
     * Play Core's Task also has isComplete, getException and success and failure listeners.
     */
    public abstract boolean isSuccessful();

    public abstract ResultT getResult();

    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);
}
