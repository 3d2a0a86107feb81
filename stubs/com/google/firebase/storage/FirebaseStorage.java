package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage, which is not served for this build: files are written under a
 * local folder, the system property mats.storage.dir (default: the temp dir).
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("mats.storage.dir", System.getProperty("java.io.tmpdir"))));
    }
}
