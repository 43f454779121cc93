package com.galrenex.app.device.bean;

import java.io.Serializable;

/** Spec of an INT, FLOAT or DOUBLE property: its range, step and unit, as text. */
public class NumSpecs implements Serializable {
    private String min;
    private String max;
    private String step;
    private String unit;

    public String getMin() { return min; }
    public void setMin(String min) { this.min = min; }
    public String getMax() { return max; }
    public void setMax(String max) { this.max = max; }
    public String getStep() { return step; }
    public void setStep(String step) { this.step = step; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
}
