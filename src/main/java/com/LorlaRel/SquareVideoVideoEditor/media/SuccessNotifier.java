/*
 * Runnable posted by UiListener that calls the wrapped listener's onSuccess.
 */
package com.LorlaRel.SquareVideoVideoEditor.media;

class SuccessNotifier implements Runnable {
    final UiListener owner;
    SuccessNotifier(UiListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.listener.onSuccess();
    }
}
