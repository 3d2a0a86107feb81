package com.google.firebase.storage;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Storage's UploadTask (see FirebaseStorage): the write has already happened,
 * and this hands on the finished task.
 */
public class UploadTask {
    private final Task<TaskSnapshot> task;

    public static class TaskSnapshot {
    }

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    /**
     * The real UploadTask is itself a Task, but this stub offers only this method.
     */
    public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> continuation) {
        return task.continueWithTask(continuation);
    }
}
