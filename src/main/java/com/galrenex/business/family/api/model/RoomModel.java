/*
 * A room of a family kept as a Serializable bean, so it can ride in Intent extras, as the room
 * picker's result does.
 */
package com.galrenex.business.family.api.model;

import java.io.Serializable;

/** A room of a family: its id (frid), name and sort order. */
public class RoomModel implements Serializable {
    private String frid;
    private String roomName;
    /**
     * GroupSetRoomActivity fills only frid and name, so this stays 0 in the rooms it returns.
     */
    private int roomSort;

    public String getFrid() {
        return frid;
    }

    public void setFrid(String frid) {
        this.frid = frid;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRoomSort() {
        return roomSort;
    }

    public void setRoomSort(int roomSort) {
        this.roomSort = roomSort;
    }
}
