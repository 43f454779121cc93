/*
 * A plain mutable holder that pairs a ModelBasic spec with a chosen value, a display name and a
 * selection flag. It does no checks, and a new instance starts unselected with null fields.
 */
package com.galrenex.business.device.group.model;

import com.galrenex.app.device.bean.ModelBasic;

/** One attribute of a struct being edited: its spec, the value chosen and its shown name. */
public class StructModelBasic {
    private ModelBasic modelBasic;
    private boolean selected;
    private String attributeName;
    private String value;

    public ModelBasic getModelBasic() { return modelBasic; }
    public void setModelBasic(ModelBasic modelBasic) { this.modelBasic = modelBasic; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public String getAttributeName() { return attributeName; }
    public void setAttributeName(String attributeName) { this.attributeName = attributeName; }
    /**
     * The value is kept as a String, whatever data type the spec describes.
     */
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
