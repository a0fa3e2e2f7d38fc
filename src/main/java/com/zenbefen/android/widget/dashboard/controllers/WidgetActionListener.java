/*
 * A one-method callback. A controller receives one through setActionListener, and release clears
 * it.
 */
package com.zenbefen.android.widget.dashboard.controllers;

import com.zenbefen.android.model.ServerAction;

/**
 * Receives the actions that a control emits, such as the writes of its value.
 */
public interface WidgetActionListener {

    void onAction(ServerAction action);
}
