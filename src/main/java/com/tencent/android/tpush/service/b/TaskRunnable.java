package com.tencent.android.tpush.service.b;

/**
 * Runs the call to {@link a} with the values held by the owning task.
 */
class TaskRunnable implements Runnable {
    
    final b owner;
    
    TaskRunnable(b task) {

        this.owner = task;
    }
    
    @Override
    public void run() {

        // The three arguments are read from the owner each time this runs, not when the runnable
        // is built.
        a.access$1800(owner.c_3, owner.a_3, owner.b);
    }
    
}
