/*
 * Holds one save slot's name, label, summary, timestamp and unlocked flag, all set in the
 * constructor. Only unlocked can change afterward. Because the fields are boxed Long and Boolean,
 * any of them can hold null if constructed that way.
 */
package app.game;

public class SaveSlot {
    private String name;
    private String label;
    private String summary;
    private Long timestamp;
    private Boolean unlocked;

    public SaveSlot(String name, String label, String summary, Long timestamp, Boolean unlocked) {
        this.name = name;
        this.label = label;
        this.summary = summary;
        this.timestamp = timestamp;
        this.unlocked = unlocked;
    }

    public String getLabel() {
        return label;
    }

    public String getSummary() {
        return summary;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public Boolean getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(Boolean unlocked) {
        this.unlocked = unlocked;
    }
}
