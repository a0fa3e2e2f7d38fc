/*
 * Shows a provisioning screen that checks two things: whether GPS or network location is switched
 * on, and whether the Wi-Fi network found has internet capability. From this it offers a button to
 * location or Wi-Fi settings. Title, Markdown message and image come from saved state or the
 * arguments in onViewCreated, and updateContent then picks the message text and the button label.
 * onResume starts a poll on timeoutHandler using message code 100 when access is missing, and
 * onPause and onDestroyView cancel it. Location settings are opened for a result, so
 * onActivityResult can refresh the text once the user returns with location on.
 */
package com.zenbefen.android.provisioning.screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.zenbefen.android.AppLogger;
import com.zenbefen.android.ProvisioningImages;
import com.zenbefen.android.ProvisioningImages.ProvisioningImage;
import com.zenbefen.android.provisioning.utils.ContextUtils;
import com.zenbefen.android.provisioning.utils.NetworkUtils;
import com.zenbefen.android.provisioningui.ProvisioningIds;
import com.zenbefen.android.provisioningui.ProvisioningLayouts;
import com.zenbefen.android.provisioningui.ProvisioningStrings;
import com.zenbefen.android.provisioning.base.ThemedBaseFragment;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.util.List;

import io.noties.markwon.Markwon;
import io.noties.markwon.linkify.LinkifyPlugin;

/**
 * Checks location services before Wi-Fi selection. While lacksInternetAccess holds, a spinner is
 * shown and the check repeats every 10 s. Otherwise it shows the message and a button to open
 * location or Wi-Fi settings.
 */
@SuppressLint("MissingPermission")
public class LocationCheckFragment extends ThemedBaseFragment {

    /**
     * Request code for the location settings screen; onActivityResult compares against it so that
     * only that return triggers a refresh.
     */
    private static final int LOCATION_SETTINGS_RC = 2000;

    /**
     * The keys "title", "message" and "image" must match the ones onViewCreated reads and
     * onSaveInstanceState writes, because saved state replaces the arguments on restore.
     */
    public static LocationCheckFragment newInstance(String title, String message,
                                                    @NonNull ProvisioningImage image) {
        LocationCheckFragment fragment = new LocationCheckFragment();
        Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putString("message", message);
        args.putParcelable("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    private ThemedTextView titleView;
    private ThemedTextView messageView;

    private ImageView icon;
    private ProgressBar progressBar;
    private Group contentGroup;
    private ThemedButton retryButton;

    /**
     * Raw Markdown source, kept so the message can be re-rendered after updateContent has replaced
     * it with the location-disabled text.
     */
    private String messageText;
    private ProvisioningImage image;
    /**
     * Created in onCreateView on the thread that runs it, and used only for the delayed message
     * 100 that drives the re-check loop.
     */
    private Handler timeoutHandler;

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraStyling(final View contentView, AppTheme appTheme) {
        super.applyExtraStyling(contentView, appTheme);
        ProvisioningStyle style = appTheme.provisioning;

        // Depends on image having been assigned; onViewCreated reads it from the bundle before
        // calling the base class.
        icon.setImageResource(ProvisioningImages.getResourceId(image, contentView.getContext()));
        icon.setColorFilter(appTheme.getPrimaryColor());

        ThemedTextView.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyTextStyle(messageView, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));

        //set loader color
        progressBar.getIndeterminateDrawable().setColorFilter(appTheme.parseColor(
                        appTheme.projectStyle.getLoaderIndicatorColor(),
                        appTheme.projectStyle.getLoaderIndicatorAlpha()),
                PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with location still off changes nothing here, so the location-disabled text and
        // button label remain.
        if (requestCode == LOCATION_SETTINGS_RC && isLocationEnabled()) {
            updateContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View target = inflater.inflate(ProvisioningLayouts.fragment_location_check,
                container, false);

        titleView = target.findViewById(ProvisioningIds.title);
        messageView = target.findViewById(ProvisioningIds.message);

        icon = target.findViewById(ProvisioningIds.image);

        contentGroup = target.findViewById(ProvisioningIds.content_group);
        progressBar = target.findViewById(ProvisioningIds.progress_bar);

        retryButton = target.findViewById(ProvisioningIds.button_settings);
        retryButton.setOnClickListener(clickListener);

        View closeButton = target.findViewById(ProvisioningIds.button_close);
        closeButton.setOnClickListener(clickListener);

        // Each message 100 checks again: while access is still missing it schedules the next one
        // 10 s later, otherwise it restores the content view. Returning false lets other message
        // codes fall through unhandled.
        timeoutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 100) {
                    if (lacksInternetAccess()) {
                        showProgressWithTimeout();
                    } else {
                        showContent();
                    }
                    return true;
                }
                return false;
            }
        });

        return target;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending check so the callback cannot touch views that no longer exist.
        timeoutHandler.removeMessages(100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loop while the screen is not visible; onResume starts it again if access is
        // still missing.
        timeoutHandler.removeMessages(100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location may have been toggled while the screen was away, so the message and button are
        // refreshed first.
        updateContent();
        // Because onPause removed any pending message, this schedules only one check at a time.
        if (lacksInternetAccess()) {
            showProgressWithTimeout();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The message is saved as its Markdown source, not the rendered text, so onViewCreated can
        // render links again.
        outState.putString("title", titleView.getText().toString());
        outState.putString("message", messageText);
        outState.putParcelable("image", image);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments, so a restored screen keeps the title
        // and message it last showed.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            titleView.setText(bundle.getString("title"));
            messageText = bundle.getString("message");
            // A null or empty message leaves the message view with whatever the layout inflated.
            if (!TextUtils.isEmpty(messageText)) {
                Markwon.Builder builder = Markwon.builder(view.getContext());
                builder.usePlugin(LinkifyPlugin.create());
                builder.build().setMarkdown(messageView, messageText);
            }

            image = bundle.getParcelable("image");
        }
        // By this point image and messageText are already assigned for the base class.
        super.onViewCreated(view, bundle);

        // May replace the Markdown just rendered with the location-disabled text when location is
        // off.
        updateContent();
    }

    /**
     * INVISIBLE rather than GONE keeps the content group's space in the layout while the spinner
     * shows. One check is queued for 10000 ms later.
     */
    private void showProgressWithTimeout() {
        progressBar.setVisibility(View.VISIBLE);
        contentGroup.setVisibility(View.INVISIBLE);
        timeoutHandler.sendEmptyMessageDelayed(100, 10000L);
    }

    /**
     * Text is refreshed before the content becomes visible, so a location change made during the
     * wait shows at once.
     */
    private void showContent() {
        updateContent();
        progressBar.setVisibility(View.GONE);
        contentGroup.setVisibility(View.VISIBLE);
    }

    /**
     * With location on, it re-renders the Markdown message (restoring it after the disabled text)
     * and labels the button for Wi-Fi settings. With location off, it shows the disabled message
     * and the location settings label.
     */
    private void updateContent() {
        if (isLocationEnabled()) {
            if (!TextUtils.isEmpty(messageText)) {
                Markwon.Builder builder = Markwon.builder(requireContext());
                builder.usePlugin(LinkifyPlugin.create());
                builder.build().setMarkdown(messageView, messageText);
            }
            retryButton.setText(ProvisioningStrings.action_open_wifi_settings);
        } else {
            messageView.setText(ProvisioningStrings.message_location_disabled);
            retryButton.setText(ProvisioningStrings.action_open_location_settings);
        }
    }

    /**
     * A provider counts only if it is both listed by the device and enabled. For example, a device
     * listing only the network provider, with it disabled, gives false. When no LocationManager is
     * available the result is true, so the screen does not ask for location.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager =
                (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            List<String> providers = locationManager.getAllProviders();

            return (providers.contains(LocationManager.GPS_PROVIDER)
                    && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    || (providers.contains(LocationManager.NETWORK_PROVIDER)
                    && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        }

        return true;
    }

    // true when no network is found or the found one lacks the internet capability
    private boolean lacksInternetAccess() {
        //at least android 5
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the result is always true, so once started the spinner keeps
            // re-scheduling until close is pressed.
            return true;
        }

        // When not attached to an activity, this returns false before requireContext is reached.
        if (ContextUtils.findActivity(this) == null) {
            return false;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network network = NetworkUtils.findWifiNetwork(connectivityManager);
            if (network != null) {
                NetworkCapabilities networkCapabilities =
                        connectivityManager.getNetworkCapabilities(network);
                // A Wi-Fi network whose capabilities come back null counts as having access.
                return networkCapabilities != null && !networkCapabilities.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_INTERNET);
            } else {
                // No Wi-Fi network found counts as lacking access, which keeps the spinner
                // polling.
                return true;
            }
        }
        // With no ConnectivityManager, access is assumed and the content is shown.
        return false;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ProvisioningIds.button_close) {
                // While the spinner is up, close only switches back to the content; the host is
                // told to close only from the content view.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    showContent();
                } else {
                    if (getActivity() instanceof ProvisioningCallbacks)
                        ((ProvisioningCallbacks) getActivity()).onCloseClicked();
                }
            } else {
                // Any click other than close is the settings button. With location on it opens the
                // Wi-Fi picker; if starting that throws, it logs the error and falls back to
                // general Wi-Fi settings. With location off it opens location settings for a
                // result.
                if (isLocationEnabled()) {
                    try {
                        Intent wirelessIntent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                        startActivity(wirelessIntent);
                    } catch (Throwable e) {
                        AppLogger.error("ManualConnect", "", e);
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                } else {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, LOCATION_SETTINGS_RC);
                }
            }
        }
    };
}
