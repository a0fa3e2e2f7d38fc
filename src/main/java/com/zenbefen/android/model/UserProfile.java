/*
 * Keeps the signed-in user's projects in one process-wide enum instance. setProjects replaces the
 * whole list, and lookups search it by id. CommunicationService calls update on the main thread
 * for every server answer, so devices created by provisioning appear without a reload.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.GetProvisionTokenResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's projects.
 */
public enum UserProfile {

    /**
     * The single enum constant is the one shared profile.
     */
    INSTANCE;

    private final List<Project> projects = new ArrayList<>();

    public synchronized void setProjects(List<Project> projects) {
        // Replaces the contents while keeping the same list object; the given list is copied, not
        // kept.
        this.projects.clear();
        this.projects.addAll(projects);
    }

    public synchronized Project getProjectById(int projectId) {
        for (Project project : projects) {
            if (project.getId() == projectId) {
                return project;
            }
        }
        return null;
    }

    /**
     * Takes in what the server's answers create: a device made for a provision token joins its
     * project.
     */
    public void update(ServerResponse response) {
        // Only successful provision-token answers change anything; every other answer passes
        // through untouched.
        if (response instanceof GetProvisionTokenResponse && response.isSuccess()) {
            GetProvisionTokenResponse created = (GetProvisionTokenResponse) response;
            Project project = getProjectById(created.getProjectId());
            // An answer for an unknown project, or one without a device, is ignored.
            if (project != null && created.getDevice() != null) {
                project.getDevices().add(created.getDevice());
            }
        }
    }

    public Device getDevice(int projectId, int deviceId) {
        Project project = getProjectById(projectId);
        // Null when either the project or the device is missing.
        return project == null ? null : project.getDevice(deviceId);
    }
}
