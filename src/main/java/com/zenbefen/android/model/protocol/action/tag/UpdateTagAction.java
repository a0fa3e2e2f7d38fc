/*
 * Sends a tag, with its device ids, to be stored in the given project.
 */
package com.zenbefen.android.model.protocol.action.tag;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.Tag;

/**
 * Stores a tag with its devices.
 */
public class UpdateTagAction extends ServerAction {

    /**
     * Read only when the action is written as JSON.
     */
    private final int projectId;
    private final Tag tag;

    public UpdateTagAction(int projectId, Tag tag) {
        super("updateTag");
        this.projectId = projectId;
        this.tag = tag;
    }
}
