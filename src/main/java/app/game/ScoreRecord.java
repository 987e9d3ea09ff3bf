/*
 * Holds one score entry: key, name, owner, avatar URL, boxed score, rank, online flag, hidden flag
 * and timestamp. Every field except hidden, which starts false, comes from the constructor. Rank,
 * timestamp, hidden, score and key can be changed later; name, owner, avatarUrl and online cannot.
 */
package app.game;

public class ScoreRecord {
    private String key;
    private String name;
    private String owner;
    private String avatarUrl;
    private Integer score;
    private int rank;
    private boolean online = false;
    private boolean hidden = false;
    private long timestamp;

    /**
     * The argument order differs from the field order: online and timestamp come before rank.
     */
    public ScoreRecord(String key, String name, String owner, String avatarUrl, Integer score, boolean online, long timestamp, int rank){
        this.key = key;
        this.name = name;
        this.owner = owner;
        this.avatarUrl = avatarUrl;
        this.score = score;
        this.rank = rank;
        this.online = online;
        this.timestamp = timestamp;
    }

    public String getName(){
        return this.name;
    }

    public int getRank(){
        return this.rank;
    }

    public long getTimestamp(){
        return this.timestamp;
    }

    public String getOwner(){
        return this.owner;
    }

    /**
     * score is a boxed Integer and can be null; unboxing a null result throws
     * NullPointerException.
     */
    public Integer getScore(){
        return this.score;
    }

    public String getKey(){
        return key;
    }

    /**
     * Returns a boxed Boolean from the primitive field, so the result is never null.
     */
    public Boolean isOnline(){
        return this.online;
    }

    public boolean isHidden(){
        return this.hidden;
    }

    public void setRank(int rank){
        this.rank = rank;
    }

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    public void setHidden(boolean hidden){
        this.hidden = hidden;
    }

    public void setScore(Integer score){
        this.score = score;
    }

    public void setKey(String key){
        this.key = key;
    }
}
