/*
 * Runnable posted by UiListener that passes a failure on to the wrapped listener.
 */
package com.LorlaRel.SquareVideoVideoEditor.media;

class FailureNotifier implements Runnable {
    final UiListener owner;
    FailureNotifier(UiListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.listener.onFailure();
    }
}
