// Stands in for Boxing's BoxingManager (com.bilibili.boxing.model):
// holds the configuration of the picker last started (a multi-image one until then).
package com.bilibili.boxing.model;

import com.bilibili.boxing.model.config.BoxingConfig;

public class BoxingManager {

    private static final BoxingManager INSTANCE = new BoxingManager();
    private BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);

    public static BoxingManager getInstance() {
        return INSTANCE;
    }

    public BoxingConfig getBoxingConfig() {
        return config;
    }

    public void setBoxingConfig(BoxingConfig config) {
        this.config = config;
    }
}
