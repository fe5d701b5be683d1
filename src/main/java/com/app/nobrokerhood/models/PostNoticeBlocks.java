package com.app.nobrokerhood.models;

/** A block of the society that a notice can be sent to. */
public class PostNoticeBlocks {
    private String id;
    private String blockName;
    /**
     * Defaults to false; the setter changes it as the user picks blocks.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getBlockName() {
        return blockName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
