/*
 * Holds the board's static address, mask, gateway and two DNS servers as strings. set copies them
 * from another config, and the object is carried as a Parcelable with a fixed field order.
 */
package com.zenbefen.android.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A static address for the board on the home network; empty for DHCP.
 */
public class IPConfig implements Parcelable {

    public String ip;
    public String mask;
    public String gw;
    public String dns;
    public String dns2;

    public IPConfig() {
    }

    /**
     * Copies the five string references from other, so other must not be null. Afterwards both
     * objects describe the same address.
     */
    public void set(IPConfig other) {
        ip = other.ip;
        mask = other.mask;
        gw = other.gw;
        dns = other.dns;
        dns2 = other.dns2;
    }

    public boolean isStatic() {
        // Only ip decides the mode. A null or empty ip means DHCP even when mask, gw or the DNS
        // fields hold values.
        return !TextUtils.isEmpty(ip);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeString(mask);
        dest.writeString(gw);
        dest.writeString(dns);
        dest.writeString(dns2);
    }

    public static final Creator<IPConfig> CREATOR = new Creator<IPConfig>() {
        @Override
        public IPConfig createFromParcel(Parcel in) {
            // Reads the five strings in the order writeToParcel wrote them. Changing that order in
            // one method alone would shift every field.
            IPConfig config = new IPConfig();
            config.ip = in.readString();
            config.mask = in.readString();
            config.gw = in.readString();
            config.dns = in.readString();
            config.dns2 = in.readString();
            return config;
        }

        @Override
        public IPConfig[] newArray(int size) {
            return new IPConfig[size];
        }
    };
}
