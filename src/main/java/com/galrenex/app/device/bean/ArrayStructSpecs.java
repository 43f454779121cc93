package com.galrenex.app.device.bean;

import java.util.List;

/** Spec of an ARRAY whose elements are STRUCTs: the fields of each element. */
public class ArrayStructSpecs extends ArraySpecs {
    private List<ModelBasic> specs;

    public List<ModelBasic> getSpecs() { return specs; }
    public void setSpecs(List<ModelBasic> specs) { this.specs = specs; }
}
