package com.iqiyi.hcim.entity;

/**
 * A starred span of a message: where it starts, its length, and the star and star wall it belongs to.
 */
public class MsgStarArray {
    private final int location;
    private final int length;
    private final long starId;
    private final long starWallId;

    public MsgStarArray(int location, int length, long starId, long starWallId) {
        this.location = location;
        this.length = length;
        this.starId = starId;
        this.starWallId = starWallId;
    }

    public int getLocation() {
        return location;
    }

    public int getLength() {
        return length;
    }

    public long getStarId() {
        return starId;
    }

    public long getStarWallId() {
        return starWallId;
    }
}
