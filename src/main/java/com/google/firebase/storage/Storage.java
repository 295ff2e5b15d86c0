package com.google.firebase.storage;

import appinfo.AppIdentity;

/** A storage instance and the app it belongs to. */
public class Storage {
    /**
     * Fixed at construction, so the storage always belongs to this app.
     */
    public final AppIdentity app;

    public Storage(AppIdentity app) {
        this.app = app;
    }
}
