/*
 * Adapts an editor listener so its callbacks run on the activity's UI thread: onSuccess, onFailure
 * and onProgress each post a matching notifier Runnable through Activity.runOnUiThread, and that
 * Runnable calls the wrapped listener.
 */
package com.LorlaRel.SquareVideoVideoEditor.media;

import VideoHandle.OnEditorListener;

import android.app.Activity;

class UiListener implements OnEditorListener{
    final Activity activity;
    final OnEditorListener listener;

    UiListener(FfmpegEditor editor, Activity activity, OnEditorListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
    @Override
    public void onSuccess() {
        activity.runOnUiThread(new SuccessNotifier(this));
    }

    @Override
    public void onFailure() {
        activity.runOnUiThread(new FailureNotifier(this));
    }

    @Override
    public void onProgress(float v) {
        activity.runOnUiThread(new ProgressNotifier(this, v));
    }
}
