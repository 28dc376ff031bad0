// Stands in for Boxing's BoxingConfig (com.bilibili.boxing.model.config): the picker's mode and
// how many images it may return.
package com.bilibili.boxing.model.config;

public class BoxingConfig {

    public enum Mode {
        SINGLE_IMG, MULTI_IMG, VIDEO
    }

    private final Mode mode;
    private int maxCount = 9;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    /** The mode. */
    public Mode getMode() {
        return mode;
    }

    /** Whether the preview pages through the whole album rather than the selection. */
    public boolean l() {
        return mode == Mode.SINGLE_IMG;
    }

    /** Whether images can be selected (and so the preview offers selecting). */
    public boolean m() {
        return mode == Mode.MULTI_IMG;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** The setters of the camera tile, placeholder and error art keep the chain; the list draws no art. */
    public BoxingConfig r() {
        return this;
    }

    public BoxingConfig a(int cameraRes) {
        return this;
    }

    public BoxingConfig c(int placeholderRes) {
        return this;
    }

    public BoxingConfig d(int errorRes) {
        return this;
    }

    /** The most images one pick returns. */
    public BoxingConfig b(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }
}
