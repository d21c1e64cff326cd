/*
 * Describes one selectable remote layout: a title, a stable id, a screenshot and three colour
 * values. Identity rests only on the stable id, and the actual layout resource is resolved from
 * that id on each call rather than stored.
 */
package com.ixsavo.models;


public class RemoteLayout {

    private String title;
    private int stable_layout_id;
    private int bg_color;
    private int screenshot;
    private int soft_color;
    private int vibrant_color;

    /**
     * Note the argument order: vibrant_color comes before screenshot, which comes before
     * soft_color, unlike the field order.
     */
    public RemoteLayout(String title, int stable_layout_id, int bg_color, int vibrant_color, int screenshot, int soft_color) {
        this.title = title;
        this.stable_layout_id = stable_layout_id;
        this.bg_color = bg_color;
        this.vibrant_color = vibrant_color;
        this.screenshot = screenshot;
        this.soft_color = soft_color;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        RemoteLayout layout = (RemoteLayout) obj;
        // Only the stable id counts, so two layouts with different titles or colours but the same
        // id are equal.
        return stable_layout_id == layout.stable_layout_id;
    }

    public int getBg_color() {
        return bg_color;
    }

    /**
     * Both this and getPreviewLayoutId pass the same stable id to LayoutResources.forStableId, so
     * they return the same value.
     */
    public int getLayout_id() {
        return LayoutResources.forStableId(stable_layout_id);
    }

    public int getPreviewLayoutId() {
        return LayoutResources.forStableId(stable_layout_id);
    }

    public int getScreenshot() {
        return screenshot;
    }

    public int getSoft_color() {
        return soft_color;
    }

    public int getStableLayoutId() {
        return stable_layout_id;
    }

    public String getTitle() {
        return title;
    }

    public int getVibrant_color() {
        return vibrant_color;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the stable id.
        return Integer.hashCode(stable_layout_id);
    }

    public void setBg_color(int bg_color) {
        this.bg_color = bg_color;
    }

    public void setScreenshot(int screenshot) {
        this.screenshot = screenshot;
    }

    public void setSoft_color(int soft_color) {
        this.soft_color = soft_color;
    }

    /**
     * Changing the id changes equals and hashCode, so don't call this while the object is a key in
     * a hash-based set or map.
     */
    public void setStableLayoutId(int stable_layout_id) {
        this.stable_layout_id = stable_layout_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVibrant_color(int vibrant_color) {
        this.vibrant_color = vibrant_color;
    }
}
