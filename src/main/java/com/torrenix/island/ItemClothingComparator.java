/*
 * Compares nothing: every pair returns 0, so a stable sort keeps the input order.
 */
package com.torrenix.island;

import java.util.Comparator;

public class ItemClothingComparator implements Comparator<ItemClothing>{

	@Override
	public int compare(ItemClothing o1, ItemClothing o2) 
	{
		int comparison = 0;
		
		return comparison;
	}
}
