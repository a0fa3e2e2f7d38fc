/*
 * Builds a screen of license notices. onCreateView inflates the layout through an inflater whose
 * context is wrapped, then addLicenseViews fills the licenses container with one themed item per
 * library from LibraryList. Web links in the descriptions become clickable. Taps on them come back
 * through this fragment's startActivity, which opens the URI in WebViewActivity with the current
 * theme name.
 */
package com.zenbefen.android.fragment;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.LayoutIds;
import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.ViewIds;
import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.model.license.Library;
import com.zenbefen.android.model.license.LibraryList;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.utils.DimensionUtils;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.util.List;

public final class AcknowledgementsFragment extends BaseFragment {

    /**
     * Adds one license item per library to linearLayout. Only under the cc.zenbefen package is one
     * more item added, for the app's own license notice. With empty data, only that notice is
     * shown, or nothing at all.
     */
    private void addLicenseViews(LayoutInflater inflater, LinearLayout linearLayout, List<Library> data) {
        // Theme values are read once and shared by every item: the container background comes from
        // the project menu style, and titles and texts reuse the device name and description text
        // styles.
        AppTheme appTheme = ThemeConfig.getInstance().getAppTheme();

        linearLayout.setBackgroundColor(appTheme.parseColor(appTheme.export.getProjectMenuStyle().getBackgroundColor()));
        TextStyle titleStyle = appTheme.getTextStyle(appTheme.devices.getNameTextStyle());
        TextStyle descStyle = appTheme.getTextStyle(appTheme.devices.getDescriptionTextStyle());

        for (Library library : data) {
            View view = inflater.inflate(LayoutIds.itemLicense, linearLayout, false);
            TextView tvName = view.findViewById(ViewIds.licenseTitle);
            tvName.setText(library.getTitle());
            ThemedTextView.applyStyle(tvName, appTheme, titleStyle);

            StringBuilder description = new StringBuilder();
            description.append(getString(library.getLicenseTitle())).append("\n");
            if (!TextUtils.isEmpty(library.getCopyright())) {
                description.append(library.getCopyright()).append('\n');
            }
            description.append('\n').append(getString(library.getLicenseText()));

            TextView tvDescription = view.findViewById(ViewIds.licenseText);
            tvDescription.setText(description);

            // Link taps start an activity from the view's context, which is the wrapper set up in
            // onCreateView.
            DimensionUtils.linkify(tvDescription, Linkify.WEB_URLS);
            ThemedTextView.applyStyle(tvDescription, appTheme, descStyle);
            linearLayout.addView(view);
        }

        String packageName = getContext().getPackageName();
        if ("cc.zenbefen".equals(packageName)) {
            // Only the description view is filled for this item; its title view is not set here.
            View view = inflater.inflate(LayoutIds.itemLicense, linearLayout, false);
            TextView tvDescription = view.findViewById(ViewIds.licenseText);
            tvDescription.setText(ResourceIds.appLicenseNotice);
            ThemedTextView.applyStyle(tvDescription, appTheme, descStyle);
            DimensionUtils.linkify(tvDescription, Linkify.WEB_URLS);
            linearLayout.addView(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A tapped link starts its activity from the view's context: this one hands it to startActivity below.
        inflater = inflater.cloneInContext(new ContextWrapper(inflater.getContext()) {
            @Override
            public void startActivity(Intent intent) {
                AcknowledgementsFragment.this.startActivity(intent);
            }
        });
        View view = inflater.inflate(LayoutIds.fragmentAcknowledgements, container, false);
        // The cloned inflater is passed on so the license items also carry the wrapper context.
        addLicenseViews(inflater, view.findViewById(ViewIds.licensesLayout), LibraryList.getAll());
        return view;
    }

    // Links in license texts are opened in the in-app web view
    @Override
    public void startActivity(Intent intent) {
        // Only view intents that carry a data URI go to the web view; view intents without data
        // and all other actions take the normal fragment path.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri == null) {
                super.startActivity(intent);
            } else {
                WebViewActivity.start(getContext(), uri.toString(), ThemeConfig.getInstance().getThemeName());
            }
        } else {
            super.startActivity(intent);
        }
    }
}
