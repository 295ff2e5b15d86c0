package com.google.firebase.storage;

/** A storage request: its two tokens and its location. */
public class StorageRequest {
    public final Object firstToken;
    public final byte[] secondToken;
    public final StorageLocation location;

    public StorageRequest(Object firstToken, byte[] secondToken, StorageLocation location) {
        this.firstToken = firstToken;
        // The array is kept as passed and not copied, so later changes show here.
        this.secondToken = secondToken;
        this.location = location;
    }
}
