package com.google.firebase.storage;

import appinfo.AppIdentity;

/** A storage instance and the app (a) it belongs to. */
public class L2 {
    public final AppIdentity a;

    public L2(AppIdentity a) {
        this.a = a;
    }
}
