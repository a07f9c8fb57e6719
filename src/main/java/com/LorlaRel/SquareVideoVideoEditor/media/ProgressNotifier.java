/*
 * Runnable posted by UiListener that hands one progress value, fixed when it was created, to the
 * wrapped listener's onProgress.
 */
package com.LorlaRel.SquareVideoVideoEditor.media;

class ProgressNotifier implements Runnable {
    final float progress;
    final UiListener owner;

    ProgressNotifier(UiListener owner, float progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.owner.listener.onProgress(this.progress);
    }
}
