package com.google.firebase.storage;

/** A storage location: the storage it lies in. */
public class StorageLocation {
    /**
     * Fixed at construction; the app is reached through storage.app.
     */
    public final Storage storage;

    public StorageLocation(Storage storage) {
        this.storage = storage;
    }
}
