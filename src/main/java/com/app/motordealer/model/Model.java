package com.app.motordealer.model;

/**
 * Model year with its id; id 0 stands for "Any".
 */
public class Model {
    /**
     * A fresh Model has id 0, which is the "Any" entry.
     */
    private int modelId = 0;
    private int model = 0;

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setModel(int model) {
        this.model = model;
    }
}
