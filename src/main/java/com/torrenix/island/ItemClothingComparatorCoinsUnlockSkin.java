/*
 * Sorts clothing ascending by coin cost, then unlock level, then skin name. A later key is read
 * only when all earlier keys tie.
 */
package com.torrenix.island;

import java.util.Comparator;

public class ItemClothingComparatorCoinsUnlockSkin implements Comparator<ItemClothing>{

	@Override
	public int compare(ItemClothing o1, ItemClothing o2) 
	{
		int compareValue = 0;
		
		compareValue = o1.getCostCoins().compareTo(o2.getCostCoins());
		if (compareValue == 0) 
		{
			compareValue = o1.getLevelUnlocked().compareTo(o2.getLevelUnlocked());
			if (compareValue == 0) 
			{
				// Reached only when both cost and level tie. Strings compare by character code, so
				// "Zebra" sorts before "apple".
				compareValue = o1.getSkin().compareTo(o2.getSkin());
			}
		}
		
		return compareValue;
	}
}
