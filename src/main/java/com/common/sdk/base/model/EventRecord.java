/*
 * A mutable record that EventDatabase.getEvents fills from a table row, that EventDatabase.insert
 * reads to write a row, and that Controller turns into one JSON item for upload; no value is
 * checked.
 */
package com.common.sdk.base.model;

/**
 * One logged event; times are in seconds, params is JSON text. id is the database row.
 */
public class EventRecord {

    /**
     * Set only when a row is read back; insert leaves it out and the table assigns the id.
     */
    private long id;
    private String name;
    private long startTime;
    private long endTime;
    private boolean pending;
    private String params;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
