/*
 * Orders BuildableObject values by the intValue of getMaxPhase, lowest first; equal phases compare
 * as 0.
 */
package com.torrenix.island;

import java.util.Comparator;

public class BuildableObjectComparator implements Comparator<BuildableObject>
{
	public int compare(BuildableObject object1, BuildableObject object2)  
	{
		return object1.getMaxPhase().intValue() < object2.getMaxPhase().intValue() ? -1 : object1.getMaxPhase().intValue() == object2.getMaxPhase().intValue() ? 0 : 1;
	}
}
