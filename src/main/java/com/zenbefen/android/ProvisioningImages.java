/*
 * Maps each kind of board to the drawable shown for it on the provisioning screens. A name from
 * elsewhere is matched with fromName, which never fails and falls back to DEFAULT. The enum is
 * Parcelable, so a chosen image can travel in an Intent or Bundle between screens.
 */
package com.zenbefen.android;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The board images of the provisioning screens, one a kind of board, named as the template icons.
 */
public final class ProvisioningImages {

    /**
     * Parcelled as its constant's name alone, so the drawable id is never written and is taken
     * from the constant when the value is read back.
     */
    public enum ProvisioningImage implements Parcelable {

        DEFAULT(R.drawable.board_default),
        LIGHT(R.drawable.board_light),
        SENSOR(R.drawable.board_sensor);

        private final int drawable;

        ProvisioningImage(int drawable) {
            this.drawable = drawable;
        }

        /**
         * The image of that name, whatever its case; DEFAULT for any other name.
         */
        public static ProvisioningImage fromName(String name) {
            // Ignores case, so "light" and "LIGHT" both give LIGHT; "tablet", and null
            // (equalsIgnoreCase returns false for it), give DEFAULT.
            for (ProvisioningImage image : values()) {
                if (image.name().equalsIgnoreCase(name)) {
                    return image;
                }
            }
            return DEFAULT;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only the name; describeContents returns 0 because no file descriptors are
            // involved.
            dest.writeString(name());
        }

        public static final Creator<ProvisioningImage> CREATOR = new Creator<ProvisioningImage>() {
            @Override
            public ProvisioningImage createFromParcel(Parcel in) {
                // valueOf needs the exact constant name, which writeToParcel always supplies.
                return valueOf(in.readString());
            }

            @Override
            public ProvisioningImage[] newArray(int size) {
                return new ProvisioningImage[size];
            }
        };
    }

    public static ProvisioningImage getDefault() {
        return ProvisioningImage.DEFAULT;
    }

    /**
     * Returns the drawable fixed for the constant; the context is not read.
     */
    public static int getResourceId(ProvisioningImage image, Context context) {
        return image.drawable;
    }
}
