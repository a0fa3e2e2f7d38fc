package com.zenbefen.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's projects.
 */
public enum UserProfile {

    INSTANCE;

    private final List<Project> projects = new ArrayList<>();

    public synchronized void setProjects(List<Project> projects) {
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

    public Device getDevice(int projectId, int deviceId) {
        Project project = getProjectById(projectId);
        return project == null ? null : project.getDevice(deviceId);
    }
}
