/*
 * Sorts clothing ascending by unlock level, then coin cost, then skin name. Each later key breaks
 * ties left by the earlier ones.
 */
package com.torrenix.island;

import java.util.Comparator;

public class ItemClothingComparatorUnlockCoinsSkin implements Comparator<ItemClothing>{

	@Override
	public int compare(ItemClothing o1, ItemClothing o2) 
	{
		int compareValue = 0;
		
		compareValue = o1.getLevelUnlocked().compareTo(o2.getLevelUnlocked());
		if (compareValue == 0) 
		{
			compareValue = o1.getCostCoins().compareTo(o2.getCostCoins());
			if (compareValue == 0) 
			{
				// Reached only when level and cost tie. Example: two level-2 items costing 50 each
				// fall back to case-sensitive order on their skin names.
				compareValue = o1.getSkin().compareTo(o2.getSkin());
			}
		}
		
		return compareValue;
	}
}
