package app.game;

import java.util.Comparator;

public class ShopItemComparator implements Comparator<ShopItem> {
    @Override
    public int compare(ShopItem i1, ShopItem i2) {
        // first sort by max count
        int r = i1.getMaxCount().compareTo(i2.getMaxCount());
        if(r == 0) {
            //---- then sort by price, cheapest first
            r = i1.getPrice().compareTo(i2.getPrice());
            if(r == 0) {
                //---- then sort by description
                r = i1.getDescription().compareTo(i2.getDescription());
            }
        }
        return r;
    }
}
