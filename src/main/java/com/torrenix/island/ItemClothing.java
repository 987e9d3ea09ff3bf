/*
 * Holds one clothing entry's catalogue data and four player-state flags: equipped, owned, unlocked
 * and unlocked by payment. The catalogue data is the id, button image name, coin cost, unlock
 * level, skin name and an optional SpecialItemConfiguration. The catalogue data is fixed at
 * construction, and only the flags have setters. The comparator classes sort lists of these by
 * cost, unlock level and skin.
 */
package com.torrenix.island;

public class ItemClothing 
{
	/**
	 * Boxed so the comparators can call compareTo. Every constructor fills this and levelUnlock
	 * from an int, so they are never null.
	 */
	private Integer costCoins;
	private int id;
	private String imgBtn;
	private Integer levelUnlock;
	private String skin;
	/**
	 * All four flags start false and change only through their setters.
	 */
	private boolean equiped;
	private boolean owned;
	private boolean unlocked;
	private boolean unlockedPaid;
	private SpecialItemConfiguration specialConfig;
	
	public ItemClothing(int id, String imgBtn, int costCoins, int levelUnlock, String skin)
	{
		this.id = id;
		this.imgBtn = imgBtn;
		this.costCoins = costCoins;
		this.levelUnlock = levelUnlock;
		this.skin = skin;
		this.specialConfig = null;
	}
	
	public Integer getCostCoins() 
	{
		return costCoins;
	}
	
	public boolean getEquiped() 
	{
		return equiped;
	}
	
	public int getId() 
	{
		return id;
	}
	
	public String getImgBtn() 
	{
		return imgBtn;
	}
	
	/**
	 * Returns the unlock level from levelUnlock, despite the past-tense name.
	 */
	public Integer getLevelUnlocked() 
	{
		return levelUnlock;
	}
	
	public boolean getOwned() 
	{
		return owned;
	}
	
	public String getSkin() 
	{
		return skin;
	}
	
	public SpecialItemConfiguration getSpecialConfig() 
	{
		return specialConfig;
	}
	
	public boolean getUnlocked() 
	{
		return unlocked;
	}
	
	public boolean getUnlockedPaid() 
	{
		return unlockedPaid;
	}
	
	public void setEquiped(boolean equiped) 
	{
		this.equiped = equiped;
	}
	
	public void setOwned(boolean owned) 
	{
		this.owned = owned;
	}
	
	public void setUnlocked(boolean unlocked) 
	{
		this.unlocked = unlocked;
	}
	
	public void setUnlockedPaid(boolean unlockedPaid) 
	{
		this.unlockedPaid = unlockedPaid;
	}
	
	public ItemClothing(int id, String imgBtn, int costCoins, int levelUnlock, String skin, SpecialItemConfiguration specialConfig)
	{
		this.id = id;
		this.imgBtn = imgBtn;
		this.costCoins = costCoins;
		this.levelUnlock = levelUnlock;
		this.skin = skin;
		this.specialConfig = specialConfig;
	}
	
	/**
	 * Copies only the catalogue fields. The copy starts with all four flags false and
	 * specialConfig null, whatever the source holds.
	 */
	public ItemClothing(ItemClothing clothingToCopy)
	{
		id = clothingToCopy.id;
		imgBtn = clothingToCopy.imgBtn;
		costCoins = clothingToCopy.costCoins;
		levelUnlock = clothingToCopy.levelUnlock;
		skin = clothingToCopy.skin;
	}
}
