/*
 * Registers the fragment as a server listener on a BaseActivity host in onResume and removes it in
 * onPause, so it stays registered only between those two callbacks. Server actions go to
 * BaseActivity.handleServerAction only when the host is a BaseActivity. onServerEvent is an empty
 * default that subclasses may override.
 */
package com.zenbefen.android.fragment;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;

public abstract class CommunicationActionFragment extends BaseFragment implements CommunicationService.ServerListener {

    protected void onServerAction(ServerAction serverMsg) {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity.handleServerAction(serverMsg, this);
        }
    }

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
