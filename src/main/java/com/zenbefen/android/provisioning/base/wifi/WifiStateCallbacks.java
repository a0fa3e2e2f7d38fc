/*
 * An activity implements this to hear the dialog's cancel button.
 */
package com.zenbefen.android.provisioning.base.wifi;

/**
 * What the Wi-Fi state dialog asks of its activity.
 */
public interface WifiStateCallbacks {

    void onCancel();
}
