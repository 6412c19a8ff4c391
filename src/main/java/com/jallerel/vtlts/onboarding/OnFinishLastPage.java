package com.jallerel.vtlts.onboarding;

/**
 * Called when the user moves on from the last onboarding page.
 */
public interface OnFinishLastPage {
    void onNext();
}
