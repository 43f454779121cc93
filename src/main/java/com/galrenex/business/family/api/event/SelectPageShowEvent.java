package com.galrenex.business.family.api.event;

/** Posted when the device list enters or leaves its multi-select page. */
public class SelectPageShowEvent {
    private final boolean selectPageShow;

    public SelectPageShowEvent(boolean selectPageShow) {
        this.selectPageShow = selectPageShow;
    }

    public boolean getSelectPageShow() {
        return selectPageShow;
    }
}
