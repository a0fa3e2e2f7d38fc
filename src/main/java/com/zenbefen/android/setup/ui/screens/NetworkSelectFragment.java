/*
 * Lets the user set the network the board joins and hands it to the hosting activity. newInstance
 * puts the starting name, password and IPConfig into the arguments, and onCreateView copies them
 * into the views and wires the two buttons. The activity may later call updateNetwork to replace
 * the name, for instance after a scan. The activity must implement ScreenCallbacks, or both
 * buttons do nothing. On Continue the four address boxes are written into the activity's own
 * IPConfig before onWiFiConfigured is called.
 */
package com.zenbefen.android.setup.ui.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.R;
import com.zenbefen.android.provisioning.base.ThemedBaseFragment;
import com.zenbefen.android.provisioning.base.screens.ScreenCallbacks;
import com.zenbefen.android.provisioning.utils.model.IPConfig;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;

/**
 * The home network that the board is to join: its name (chosen from a scan), its password and,
 * optionally, a static address for the board.
 */
public class NetworkSelectFragment extends ThemedBaseFragment {

    private TextView networkView;
    private EditText passwordView;
    private EditText ipView;
    private EditText maskView;
    private EditText gatewayView;
    private EditText dnsView;
    /**
     * The name last set by updateNetwork. Continue is ignored while it is null or empty, and
     * Choose passes it to the scan.
     */
    private String ssid;

    /**
     * ipConfig may be null, and the address boxes then start empty.
     */
    public static NetworkSelectFragment newInstance(String ssid, String password, IPConfig ipConfig) {
        NetworkSelectFragment fragment = new NetworkSelectFragment();
        Bundle args = new Bundle(3);
        args.putString("ssid", ssid);
        args.putString("password", password);
        args.putParcelable("ipConfig", ipConfig);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_select, container, false);
        networkView = view.findViewById(R.id.network_name);
        passwordView = view.findViewById(R.id.password);
        ipView = view.findViewById(R.id.static_ip);
        maskView = view.findViewById(R.id.static_mask);
        gatewayView = view.findViewById(R.id.static_gateway);
        dnsView = view.findViewById(R.id.static_dns);
        CheckBox saveView = view.findViewById(R.id.save_network);

        // requireArguments throws when the fragment was made without arguments, that is, not
        // through newInstance.
        Bundle args = requireArguments();
        // Goes through updateNetwork so the field and the label agree. false shows the bare name
        // without the connected text.
        updateNetwork(args.getString("ssid"), false);
        passwordView.setText(args.getString("password"));
        IPConfig ipConfig = args.getParcelable("ipConfig");
        if (ipConfig != null) {
            ipView.setText(ipConfig.ip);
            maskView.setText(ipConfig.mask);
            gatewayView.setText(ipConfig.gw);
            dnsView.setText(ipConfig.dns);
        }

        view.findViewById(R.id.button_choose).setOnClickListener(v -> {
            if (getActivity() instanceof ScreenCallbacks) {
                ((ScreenCallbacks) getActivity()).onApScan(ssid);
            }
        });
        view.findViewById(R.id.button_continue).setOnClickListener(v -> {
            if (TextUtils.isEmpty(ssid) || !(getActivity() instanceof ScreenCallbacks)) {
                return;
            }
            ScreenCallbacks callbacks = (ScreenCallbacks) getActivity();
            // The activity's IPConfig is filled in place rather than replaced, so the values reach
            // whatever object the activity keeps. Each value is trimmed, and an empty box gives an
            // empty string.
            IPConfig config = callbacks.getIpConfig();
            config.ip = ipView.getText().toString().trim();
            config.mask = maskView.getText().toString().trim();
            config.gw = gatewayView.getText().toString().trim();
            config.dns = dnsView.getText().toString().trim();
            // The password is not trimmed, so leading or trailing blanks stay part of it.
            callbacks.onWiFiConfigured(ssid, passwordView.getText().toString(), saveView.isChecked());
        });
        return view;
    }

    /**
     * Shows the network; showConnected says that the device is on it now.
     */
    public void updateNetwork(String ssid, boolean showConnected) {
        this.ssid = ssid;
        // Before onCreateView there are no views, so only the name is kept. onCreateView then sets
        // the name again from the arguments.
        if (networkView == null) {
            return;
        }
        if (TextUtils.isEmpty(ssid)) {
            networkView.setText(R.string.network_none);
        } else {
            // Example: ssid Home with showConnected true gives the network_connected text
            // formatted with Home, and with false gives just Home.
            networkView.setText(showConnected ? getString(R.string.network_connected, ssid) : ssid);
        }
    }
}
