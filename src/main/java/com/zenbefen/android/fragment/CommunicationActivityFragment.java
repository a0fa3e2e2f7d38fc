/*
 * Does the same resume-to-pause server listener registration as CommunicationActionFragment, but
 * for dialog fragments built on ResizableDialogFragment. It has no server action handler, and
 * onServerEvent is an empty default that subclasses may override.
 */
package com.zenbefen.android.fragment;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.communication.CommunicationService;

public abstract class CommunicationActivityFragment extends ResizableDialogFragment
        implements CommunicationService.ServerListener {

    @Override
    public void onPause() {
        super.onPause();

        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).removeServerListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addServerListener(this);
        }
    }

    @Override
    public void onServerEvent(int networkType, int authType, int errorCode) {
    }

}
