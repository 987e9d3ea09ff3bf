/*
 * Holds one leaderboard entry: identity fields, score, a NONE or ME marker, and gift state, filled
 * in through the constructor and later changed through the setters.
 */
package com.torrenix.island;

public class LeaderboardUser {

    // == constants ==
    public static final int NONE = 0;
    /**
     * Values for flag; ME marks an entry as belonging to the current user.
     */
    public static final int ME = 1;

    /**
     * The constructor never sets this, so every entry starts unpopulated until setPopulated(true)
     * is called.
     */
    private boolean populated = false;
    private String uid;
    private String fbid;
    private String name;
    private String email;
    /**
     * Boxed, so it may be null; LeaderboardUserComparator unboxes it and would throw on a null
     * score.
     */
    private Integer SP;
    private int flag; // NONE or ME
    private boolean isGiftable;
    private long lastGiftTimestamp;

    public LeaderboardUser(String uid, String fbid, String name, String email,
                           Integer SP, boolean isGiftable, long lastGiftTimestamp, int flag) {
        super();

        this.uid = uid;
        this.fbid = fbid;
        this.name = name;
        this.email = email;
        this.SP = SP;
        this.flag = flag;
        this.isGiftable = isGiftable;
        this.lastGiftTimestamp = lastGiftTimestamp;
    }

    // == getters and setters ==
    public String getEmail() {
        return email;
    }

    public String getFBID() {
        return fbid;
    }

    public int getFlag() {
        return flag;
    }

    public long getLastGiftTimestamp() {
        return lastGiftTimestamp;
    }

    public String getName() {
        return name;
    }

    public Integer getSP() {
        return SP;
    }

    public String getUID() {
        return uid;
    }

    /**
     * Returns a boxed Boolean, autoboxed from the primitive field, so it is never null.
     */
    public Boolean isGiftable() {
        return isGiftable;
    }

    public boolean isPopulated() {
        return populated;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGiftable(boolean isGiftable) {
        this.isGiftable = isGiftable;
    }

    public void setLastGiftTimestamp(long lastGiftTimestamp) {
        this.lastGiftTimestamp = lastGiftTimestamp;
    }

    public void setPopulated(boolean populated) {
        this.populated = populated;
    }

    public void setSP(Integer SP) {
        this.SP = SP;
    }

    /**
     * The only identity field with a setter; fbid, name and email stay as given to the
     * constructor.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
}
