package com.google.firebase.storage;

/** A storage request: its tokens (q, r) and its location (l). */
public class D_2 {
    public final Object q;
    public final byte[] r;
    public final L1 l;

    public D_2(Object q, byte[] r, L1 l) {
        this.q = q;
        this.r = r;
        this.l = l;
    }
}
