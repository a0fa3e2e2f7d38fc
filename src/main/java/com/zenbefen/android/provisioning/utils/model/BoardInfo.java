/*
 * Holds what Gson reads from the board's JSON: board, vendor, template id and firmware version,
 * with tmpl_id and fw_ver mapped by SerializedName. The object travels between components as a
 * Parcelable. writeToParcel and createFromParcel move the four strings in the same order.
 */
package com.zenbefen.android.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What a board says of itself at /board_info.json.
 */
public class BoardInfo implements Parcelable {

    private String board;
    private String vendor;
    @SerializedName("tmpl_id")
    private String templateId;
    @SerializedName("fw_ver")
    private String firmware;

    public String getBoard() {
        return board;
    }

    public String getVendor() {
        return vendor;
    }

    public String getTemplateId() {
        return templateId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(board);
        dest.writeString(vendor);
        dest.writeString(templateId);
        dest.writeString(firmware);
    }

    public static final Creator<BoardInfo> CREATOR = new Creator<BoardInfo>() {
        @Override
        public BoardInfo createFromParcel(Parcel in) {
            // Fields are read in exactly the order writeToParcel wrote them. A new field must go
            // at the same position in both methods, or every later field reads the wrong value.
            BoardInfo info = new BoardInfo();
            info.board = in.readString();
            info.vendor = in.readString();
            info.templateId = in.readString();
            info.firmware = in.readString();
            return info;
        }

        @Override
        public BoardInfo[] newArray(int size) {
            return new BoardInfo[size];
        }
    };
}
