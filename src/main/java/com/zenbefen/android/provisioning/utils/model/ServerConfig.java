/*
 * Carries the home network's SSID and password, the server host, its plain and SSL ports, and the
 * token through a Parcel. Strings and ints are written and read in one fixed order.
 */
package com.zenbefen.android.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the board is configured with: the home network and the server that it logs in to.
 */
public class ServerConfig implements Parcelable {

    public String SSID;
    public String password;
    public String host;
    /**
     * Both ports are ints, so they are 0 until set.
     */
    public int port;
    public int portSSL;
    public String token;

    public ServerConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SSID);
        dest.writeString(password);
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeInt(portSSL);
        dest.writeString(token);
    }

    public static final Creator<ServerConfig> CREATOR = new Creator<ServerConfig>() {
        @Override
        public ServerConfig createFromParcel(Parcel in) {
            // The mixed string and int reads follow writeToParcel's order exactly. Reading an int
            // where a string was written would corrupt every field after it.
            ServerConfig config = new ServerConfig();
            config.SSID = in.readString();
            config.password = in.readString();
            config.host = in.readString();
            config.port = in.readInt();
            config.portSSL = in.readInt();
            config.token = in.readString();
            return config;
        }

        @Override
        public ServerConfig[] newArray(int size) {
            return new ServerConfig[size];
        }
    };
}
