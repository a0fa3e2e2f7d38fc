/*
 * Rows are built in code as a vertical LinearLayout with a title and a detail TextView, and are
 * bound from a flat list of Item. addScanResults and addWiFiPoints pass each network through add,
 * which applies the name filter in mode 0. Both methods append to the current list; clear empties
 * it. Clicks report the item's SSID, BSSID and flags to the listener.
 */
package com.zenbefen.android.provisioning.widget.wifi.adapter;

import android.net.wifi.ScanResult;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.provisioning.utils.model.WiFiPoint;
import com.zenbefen.android.utils.DimensionUtils;
import com.zenbefen.android.wifi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Networks to pick, from the device's scan or the board's. Mode 0 lists boards: with names given,
 * only networks whose SSID holds one of them, each with its name's icon. Mode 1 lists home networks
 * and says which are locked and which the board cannot join (5 GHz). With emptyItem, an empty list
 * shows one row of emptyText and emptyHint.
 */
public class ScanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {

        void onItemClick(String ssid, String bssid, boolean supported, boolean locked);
    }

    /**
     * One listed network, as one of the add methods produced it. icon is set only in mode 0 with
     * names given.
     */
    private static final class Item {
        String ssid;
        String bssid;
        boolean locked;
        boolean supported;
        String icon;
    }

    private final int mode;
    private final String emptyText;
    private final String emptyHint;
    private final boolean emptyItem;
    private final List<Item> items = new ArrayList<>();
    /**
     * Maps a name from names to the icon string shown for its networks.
     */
    private final HashMap<String, String> icons = new HashMap<>();
    /**
     * When null or empty, mode 0 keeps every network and shows no icon.
     */
    private String[] names;
    private OnItemClickListener listener;

    public ScanAdapter(int mode, String emptyText, String emptyHint, boolean emptyItem) {
        this.mode = mode;
        this.emptyText = emptyText;
        this.emptyHint = emptyHint;
        this.emptyItem = emptyItem;
    }

    public void putIcon(String name, String icon) {
        icons.put(name, icon);
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addScanResults(List<ScanResult> results) {
        for (ScanResult result : results) {
            // frequency is in MHz, so only 2.4 GHz networks count as supported. Example: 2412 is
            // supported and 5180 is not.
            add(result.SSID, result.BSSID, DimensionUtils.isLocked(result), result.frequency < 3000);
        }
        notifyDataSetChanged();
    }

    public void addWiFiPoints(WiFiPoint[] points) {
        for (WiFiPoint point : points) {
            add(point.ssid, point.bssid, point.isLocked(), point.isSupported());
        }
        notifyDataSetChanged();
    }

    private void add(String ssid, String bssid, boolean locked, boolean supported) {
        Item item = new Item();
        item.ssid = ssid;
        item.bssid = bssid;
        item.locked = locked;
        item.supported = supported;
        // With a filter active, a network whose SSID holds none of the names is dropped here.
        if (mode == 0 && names != null && names.length > 0) {
            String name = nameIn(ssid);
            if (name == null) {
                return;
            }
            item.icon = icons.get(name);
        }
        items.add(item);
    }

    private String nameIn(String ssid) {
        for (String name : names) {
            // The first name in array order that the SSID contains wins. Example: with names
            // {"Board", "Board-X"}, SSID "Board-X1" matches "Board".
            if (ssid.contains(name)) {
                return name;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // With emptyItem set and nothing listed, one row is reported so onBindViewHolder can show
        // the empty text.
        return items.isEmpty() && emptyItem ? 1 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // Padding values are in pixels. setTextSize takes sp.
        row.setPadding(32, 24, 32, 24);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTextSize(16);
        row.addView(title);
        row.addView(new TextView(parent.getContext()));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        TextView title = (TextView) row.getChildAt(0);
        TextView detail = (TextView) row.getChildAt(1);
        // Only the empty row reaches this with no items, so the listener is cleared there and a
        // click does nothing.
        if (items.isEmpty()) {
            title.setText(emptyText);
            detail.setText(emptyHint);
            row.setOnClickListener(null);
            return;
        }
        Item item = items.get(position);
        title.setText(item.ssid);
        if (mode == 0) {
            // Shows the icon string of the matched name, which is null when putIcon gave none for
            // it.
            detail.setText(item.icon);
        } else if (!item.supported) {
            detail.setText(R.string.wifi_not_supported);
        } else {
            detail.setText(item.locked ? R.string.wifi_locked : R.string.wifi_open);
        }
        // The lambda captures this item, so a click reports the network bound at the time, not
        // whatever later sits at the position.
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item.ssid, item.bssid, item.supported, item.locked);
            }
        });
    }
}
