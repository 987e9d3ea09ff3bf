/*
 * Sorts clothing by coin cost, ascending. A cost of 50 against 120 gives -70, so 50 comes first.
 */
package com.torrenix.island;

import java.util.Comparator;

public class ItemClothingCostCoinsComparator  implements Comparator<ItemClothing>{

	@Override
	public int compare(ItemClothing o1, ItemClothing o2) 
	{
		return o1.getCostCoins() - o2.getCostCoins();
	}
}
