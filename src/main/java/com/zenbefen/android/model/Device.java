/*
 * Holds one device of a project. Only the name and icon change after construction; the other
 * values have no setters in this class. It is sent to the server inside device actions and added
 * to projects from provisioning answers.
 */
package com.zenbefen.android.model;

/**
 * A device of a project, with the token that its board logs in with.
 */
public class Device {

    private int id;
    private String name;
    private String boardType;
    private String vendor;
    private String token;
    private String iconName;
    private long connectTime;

    /**
     * Vendor, token and icon start null and connectTime 0 until set elsewhere.
     */
    public Device(int id, String name, String boardType) {
        this.id = id;
        this.name = name;
        this.boardType = boardType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVendor() {
        return vendor;
    }

    public String getToken() {
        return token;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public long getConnectTime() {
        return connectTime;
    }
}
