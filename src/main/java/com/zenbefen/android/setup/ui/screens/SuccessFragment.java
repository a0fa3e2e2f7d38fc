/*
 * The last setup screen, built from the arguments that newInstance stores. onCreateView picks the
 * picture, chooses one of two messages by deviceFound, and shows the second button only when
 * addTile is true. Done asks the activity to close, and the second button asks it for a new token
 * through onTokenRequest. Both clicks are ignored when the activity is not a ScreenCallbacks.
 */
package com.zenbefen.android.setup.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.ProvisioningImages;
import com.zenbefen.android.ProvisioningImages.ProvisioningImage;
import com.zenbefen.android.R;
import com.zenbefen.android.provisioning.base.ThemedBaseFragment;
import com.zenbefen.android.provisioning.base.screens.ScreenCallbacks;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;

/**
 * The board is online. Done closes the flow; for a tile, another device can be added.
 */
public class SuccessFragment extends ThemedBaseFragment {

    public static SuccessFragment newInstance(int deviceId, int projectId, boolean deviceFound, boolean addTile,
                                              ProvisioningImage image) {
        SuccessFragment fragment = new SuccessFragment();
        // The capacity 5 matches the five values put below.
        Bundle args = new Bundle(5);
        args.putInt("deviceId", deviceId);
        args.putInt("projectId", projectId);
        args.putBoolean("deviceFound", deviceFound);
        args.putBoolean("addTile", addTile);
        args.putParcelable("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_success, container, false);
        Bundle args = requireArguments();
        // A null image falls back to ProvisioningImages' default before its resource id is looked
        // up.
        ProvisioningImage image = args.getParcelable("image");
        ((ImageView) view.findViewById(R.id.image)).setImageResource(
                ProvisioningImages.getResourceId(image == null ? ProvisioningImages.getDefault() : image, inflater.getContext()));
        ((TextView) view.findViewById(R.id.message)).setText(args.getBoolean("deviceFound")
                ? R.string.success_message_found : R.string.success_message_new);
        view.findViewById(R.id.button_done).setOnClickListener(v -> {
            if (getActivity() instanceof ScreenCallbacks) {
                ((ScreenCallbacks) getActivity()).close();
            }
        });
        View another = view.findViewById(R.id.button_another);
        // GONE rather than INVISIBLE, so the hidden button takes no room in the layout. Its
        // listener is set either way but cannot fire while the button is gone.
        another.setVisibility(args.getBoolean("addTile") ? View.VISIBLE : View.GONE);
        another.setOnClickListener(v -> {
            if (getActivity() instanceof ScreenCallbacks) {
                ((ScreenCallbacks) getActivity()).onTokenRequest();
            }
        });
        return view;
    }
}
