package matterdata;

import java.io.Serializable;

/** One CASE authenticated tag of a device: the tag and the privilege it grants. */
public class MatterCatEntry implements Serializable {
    public int privilege;
    public String cat;
}
