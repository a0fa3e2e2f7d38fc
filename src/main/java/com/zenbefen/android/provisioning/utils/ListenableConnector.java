/*
 * A connector that reports progress to a settable ConnectorCallback.
 */
package com.zenbefen.android.provisioning.utils;

interface ListenableConnector extends ProvisioningConnector {

    void setListener(ConnectorCallback listener);

}
