/*
 * Sorts clothing by skin name with String.compareTo, which is ascending and case-sensitive.
 */
package com.torrenix.island;

import java.util.Comparator;

public class ItemClothingSkinComparator implements Comparator<ItemClothing>{

	@Override
	public int compare(ItemClothing o1, ItemClothing o2) 
	{
		return o1.getSkin().compareTo(o2.getSkin());
	}
}
