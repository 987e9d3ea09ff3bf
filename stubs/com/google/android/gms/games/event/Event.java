/*
 * Stand-in for a Play Games event: its name and count.
 */
package com.google.android.gms.games.event;

public class Event {
    private final String name;
    private final long value;

    public Event(String name, long value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }
}
