/*
 * Extends BaseActivity with three things: setContentView adopts the layout's toolbar as the action
 * bar, onCreate calls skipDefaultInit, and each resume registers one receiver for the actions that
 * setupIntentFilter fills in, unregistering it again on pause. Subclasses react to broadcasts by
 * overriding onBroadcastReceived.
 */
package com.zenbefen.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.zenbefen.android.R;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.themes.ThemeConfig;

/**
 * An app screen: its layout's toolbar is the action bar, and while resumed it receives the
 * broadcasts that setupIntentFilter asks for.
 */
public abstract class ZenbefenActivity extends BaseActivity {

    protected Toolbar toolbar;

    /**
     * One receiver for the activity's whole life, registered again on each resume with a freshly
     * built filter.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(intent);
        }
    };
    /**
     * Lets onPause unregister only when onResume actually registered; unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered;

    /**
     * The default init opens the server connection at once; a screen that must not connect yet
     * overrides it.
     */
    protected void skipDefaultInit() {
        CommunicationService.connect(getApp());
    }

    protected void setupIntentFilter(IntentFilter intentFilter) {
    }

    protected void onBroadcastReceived(Intent intent) {
    }

    /**
     * The name of the app's theme.
     */
    protected String getAppTheme() {
        return ThemeConfig.getInstance().getThemeName();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar is looked up after inflation; a layout without R.id.toolbar leaves the field
        // null and keeps the theme's own action bar.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including recreation after rotation; the queued open is skipped
        // when the socket is already open.
        skipDefaultInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // Asked anew on every resume, so a subclass may return different actions each time.
        setupIntentFilter(filter);
        // A filter with no actions registers nothing, so screens that ignore broadcasts cost
        // nothing.
        if (filter.countActions() > 0) {
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }
}
