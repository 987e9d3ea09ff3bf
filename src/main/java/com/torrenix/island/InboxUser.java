/*
 * Holds one inbox entry: the sender's ids, name, timestamp and whether its gift was claimed, with
 * plain getters and setters.
 */
package com.torrenix.island;

public class InboxUser {

    private String UID;
    private String FBID;
    private String name;
    private Long timestamp;
    /**
     * This is a boxed Boolean. Callers that test isClaimed in an if, as the inbox dialog does,
     * need it set to a non-null value.
     */
    private Boolean claimed;


    public InboxUser(String UID, String FBID, String name, Long timestamp, Boolean claimed) {
        this.UID = UID;
        this.FBID = FBID;
        this.name = name;
        this.timestamp = timestamp;
        this.claimed = claimed;

    }

    public Boolean getClaimed() { return claimed; }

    public String getFBID() { return FBID; }

    public String getName() {
        return name;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getUID() {
        return UID;
    }

    public Boolean isClaimed(){
        return claimed;
    }

    public void setClaimed(Boolean claimed) { this.claimed = claimed; }

    public void setFBID(String FBID) { this.FBID = FBID; }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }
}
