/*
 * Implements the measurement service API in process. Each call is turned into work posted to the
 * upload service's worker, so every change to the upload side's fields happens on that worker.
 * Fire-and-forget calls return before their work runs. getAppInstanceId hands its answer back
 * through the caller's AtomicReference, and getTriggerUris blocks until the worker has run its
 * query.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import app.tasks.TaskRunnable;
import measurement.MeasurementServiceApi;
import measurement.ServiceRequest;
import measurement.TriggerUri;
import measurement.UploadService;

/** The in-process measurement service: what it is sent is kept on the upload side, on its worker. */
public class LocalMeasurementService implements MeasurementServiceApi {
    public final UploadService uploadService;

    public LocalMeasurementService(UploadService uploadService) {
        this.uploadService = uploadService;
    }

    /** Runs the work on the upload worker once the upload side has started (kind 16). */
    private void onUploadSide(Runnable work) {
        uploadService.getWorker().post(new TaskRunnable(uploadService, work));
    }

    @Override
    public void sendCurrentScreen(long screenId, String screenName, String screenClass, String packageName) {
        // The bundle is filled on the caller's thread, and only the assignment runs on the worker.
        // The upload side sees the new screen once that task has run.
        Bundle screen = new Bundle();
        screen.putLong("screen_id", screenId);
        screen.putString("screen_name", screenName);
        screen.putString("screen_class", screenClass);
        screen.putString("package_name", packageName);
        onUploadSide(() -> uploadService.currentScreen = screen);
    }

    @Override
    public void getAppInstanceId(ServiceRequest request, AtomicReference<String> result) {
        // The reference stays unset until the worker runs this task, so a caller that reads it
        // right away can still see null.
        onUploadSide(() -> result.set(uploadService.storeApp(request)));
    }

    @Override
    public void setConsent(ServiceRequest request) {
        onUploadSide(() -> uploadService.storeApp(request));
    }

    @Override
    public void setDefaultEventParameters(ServiceRequest request, Bundle parameters) {
        onUploadSide(() -> {
            // The app is stored before the parameters are assigned, and both steps run in the same
            // worker task.
            uploadService.storeApp(request);
            uploadService.defaultEventParameters = parameters;
        });
    }

    /** Waits for the upload side's answer; called off the app's worker. */
    @Override
    public List<TriggerUri> getTriggerUris(String appId) {
        // A FutureTask is itself a Runnable, so it can be posted like the other work. A failure
        // inside getTriggerUris reaches get() as ExecutionException and is rethrown unchecked,
        // wrapped in IllegalStateException.
        FutureTask<List<TriggerUri>> query = new FutureTask<>(() -> uploadService.getTriggerUris(appId));
        onUploadSide(query);
        try {
            return query.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
