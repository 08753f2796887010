package com.telsalor.dbmodels;

/**
 * Direction of a recorded call, stored in the calls table as its int value.
 */
public enum CallType {
    INCOMING(1),
    OUTGOING(2);

    private final int type;

    CallType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
