// Stands in for Boxing's BoxingConfig (com.bilibili.boxing.model.config): the picker's mode and
// how many images it may return. isNeedLoading() and isNeedEdit() follow the mode here.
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
    public boolean isNeedLoading() {
        return mode == Mode.SINGLE_IMG;
    }

    /** Whether images can be selected (and so the preview offers selecting). */
    public boolean isNeedEdit() {
        return mode == Mode.MULTI_IMG;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** The gif switch and the setters of the camera tile, placeholder and checked art keep the chain; the list draws no art. */
    public BoxingConfig needGif() {
        return this;
    }

    public BoxingConfig needCamera(int cameraRes) {
        return this;
    }

    public BoxingConfig withMediaPlaceHolderRes(int placeholderRes) {
        return this;
    }

    public BoxingConfig withMediaCheckedRes(int checkedRes) {
        return this;
    }

    /** The most images one pick returns. */
    public BoxingConfig withMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }
}
