/*
 * Lets the provisioning screens hand each button press to their activity; onNetworkSelected is the
 * only one that carries data.
 */
package com.zenbefen.android.provisioning.screens;

/**
 * The buttons of the provisioning screens, handled by their activity.
 */
public interface ProvisioningCallbacks {

    void onNextClicked();

    void onRetryClicked();

    void onCloseClicked();

    void onActionClick();

    void onCancelClick();

    void onStepClick();

    /**
     * Join the board's network of that SSID again.
     */
    void onNetworkSelected(String ssid);
}
