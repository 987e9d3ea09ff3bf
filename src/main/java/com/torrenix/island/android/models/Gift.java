package com.torrenix.island.android.models;

/**
 * A gift in the Firebase database, under user-inboxes/{receiver uid}/{sender uid}: when it was
 * sent, in milliseconds, and whether the receiver has claimed it. The getters and setters give the
 * record's keys ("timestamp", "claimed"); the empty constructor is for DataSnapshot.getValue.
 */
public class Gift {
    private Long timestamp;
    private Boolean claimed;

    public Gift() {
    }

    public Gift(Long timestamp, Boolean claimed) {
        this.timestamp = timestamp;
        this.claimed = claimed;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Boolean getClaimed() {
        return claimed;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setClaimed(Boolean claimed) {
        this.claimed = claimed;
    }
}
