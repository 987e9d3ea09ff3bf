/*
 * Holds one shop entry's fixed data (slot, title, price, max count, description and an optional
 * reward) plus four mutable flags for owned, locked, selected and visible, which are false until
 * set.
 */
package app.game;

public class ShopItem {
    private int slot;
    private String title;
    /**
     * Boxed from an int constructor argument or copied from another item, so it is never null, and
     * ShopItemComparator calls compareTo on it.
     */
    private Integer price;
    private Integer maxCount;
    private String description;
    private ItemDescriptor reward;
    private boolean owned;

    private boolean locked;
    private boolean selected;
    private boolean visible;

    public ShopItem(int slot, String title, int price, int maxCount, String description) {
        this.slot = slot;
        this.title = title;
        this.price = price;
        this.maxCount = maxCount;
        this.description = description;
        // Items built with this constructor return null from getReward.
        this.reward = null;
    }
    public Integer getPrice() { return price; }
    public boolean isOwned() { return owned; }

    public int getSlot() { return slot; }

    public String getTitle() { return title; }

    public Integer getMaxCount() { return maxCount; }

    public boolean isLocked() { return locked; }

    public String getDescription() { return description; }

    public ItemDescriptor getReward() { return reward; }

    public boolean isSelected() { return selected; }

    public boolean isVisible() { return visible; }

    public void setOwned(boolean owned) { this.owned = owned; }

    public void setLocked(boolean locked) { this.locked = locked; }

    public void setSelected(boolean selected) { this.selected = selected; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public ShopItem(int slot, String title, int price, int maxCount, String description, ItemDescriptor reward) {
        this.slot = slot;
        this.title = title;
        this.price = price;
        this.maxCount = maxCount;
        this.description = description;
        this.reward = reward;
    }
    /**
     * Copies only slot, title, price, maxCount and description; reward stays null and the four
     * flags start false, whatever the source item had.
     */
    ShopItem(ShopItem existingItem){
        this.slot = existingItem.slot;
        this.title = existingItem.title;
        this.price = existingItem.price;
        this.maxCount = existingItem.maxCount;
        this.description = existingItem.description;
    }

}
