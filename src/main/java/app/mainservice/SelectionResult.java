/*
 * A serializable map-backed result whose "selected" key holds the integer type given to the
 * constructor.
 */
package app.mainservice;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SelectionResult implements Serializable {
    private Map<String, Object> map = new HashMap<>();

    public SelectionResult(int type) {
        map.put("selected", type);
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
