// Stand-in for Mojang's blaze3d Window (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.platform;

/** The game window's handle and sizes; the host opens the real window and keeps these up to date. */
public class Window {
    private long handle;
    private int width;
    private int height;
    private int guiScale = 1;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(long handle, int width, int height) {
        this.handle = handle;
        this.setSize(width, height);
    }

    public long handle() {
        return this.handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.setGuiScale(this.guiScale);
    }

    public void setGuiScale(int guiScale) {
        this.guiScale = Math.max(1, guiScale);
        this.guiScaledWidth = (int) Math.ceil(this.width / (double) this.guiScale);
        this.guiScaledHeight = (int) Math.ceil(this.height / (double) this.guiScale);
    }

    public int getGuiScale() {
        return this.guiScale;
    }

    public int getGuiScaledWidth() {
        return this.guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return this.guiScaledHeight;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getScreenWidth() {
        return this.width;
    }

    public int getScreenHeight() {
        return this.height;
    }
}
