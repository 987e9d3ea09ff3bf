/*
 * Sorts clothing by unlock level, ascending. Level 3 against level 5 returns -2, so level 3 comes
 * first.
 */
package com.torrenix.island;

import java.util.Comparator;

public class ItemClothingLevelUnlockedComparator  implements Comparator<ItemClothing>{

	@Override
	public int compare(ItemClothing o1, ItemClothing o2) 
	{
		return o1.getLevelUnlocked() - o2.getLevelUnlocked();
	}
}
