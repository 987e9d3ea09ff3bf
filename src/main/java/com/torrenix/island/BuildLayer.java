/*
 * A scene2d Group that only stores a Y sort position, which is 0 unless one is given; no code here
 * orders children by it.
 */
package com.torrenix.island;

import com.badlogic.gdx.scenes.scene2d.Group;

public class BuildLayer extends Group
{

	private float YSortPos = 0f;
	
	public BuildLayer()
	{
		
	}
	
	public BuildLayer(float YSortPos)
	{
		this.YSortPos = YSortPos;
	}
	
	public float getYSortPos()
	{
		return YSortPos;
	}
	
	public void setYSortPos(float YSortPos)
	{
		this.YSortPos = YSortPos;		
	}
}
