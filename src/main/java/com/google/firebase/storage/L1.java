package com.google.firebase.storage;

/** A storage location: the storage (b) it lies in. */
public class L1 {
    public final L2 b;

    public L1(L2 b) {
        this.b = b;
    }
}
