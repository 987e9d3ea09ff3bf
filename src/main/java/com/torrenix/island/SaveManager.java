/*
 * Holds every persisted value of the game in one object: counters, survival stats kept separately
 * per game mode, hut progress, achievements, a clothing catalog and serialized island state, all
 * read from and written to one libGDX Preferences store. The constructor builds the clothing
 * catalog, then loadFromPrefs fills the fields and marks clothing flags; saveToFile writes them
 * back. A Base64-encoded float sum of nearly all values is refreshed by setChecksum after each
 * change, and most getters compare against it through isCheckSumValid. Mode-aware accessors pick
 * escape or endurance fields from islandGame.gameMode. Islands travel as JSON strings that
 * loadIslands rebuilds and commitIslandChanges reserializes.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements Serializable with a fixed serialVersionUID, but everything shown persists through
 * Preferences keys rather than Java serialization. A new field that must survive a restart needs a
 * put in saveToFile and a get in loadFromPrefs under the same key string. If the checksum should
 * cover it, it also needs a term in calcCheckSumNumeric and a setChecksum call in its setter.
 */
public class SaveManager implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Written as the "version" key on every save. loadFromPrefs compares the stored value against
	 * 34 to decide whether the older-save path runs. A store with no version key reads 0 and also
	 * takes that path on its first load; after one saveToFile it no longer does.
	 */
	private static final int CURRENT_VERSION = 57;

	//Populated via prefs file
	private Integer version = 0;
	/**
	 * Base64 text of the float sum from calcCheckSumNumeric, formatted by String.valueOf before
	 * encoding, so a sum of 150 is encoded from the text "150.0". Only setChecksum assigns it,
	 * apart from loadFromPrefs reading it from the store; isCheckSumValid compares it with a fresh
	 * encoding.
	 */
	private String checkSum = "";
	/**
	 * Score points. syncAchievements and syncUnlockables turn this into a level through
	 * islandGame.getLevel, and that level decides which clothing is unlocked and whether a
	 * level-up is shown.
	 */
	private Integer SP = 0;
	private Integer coins = 0;
	private Float curWater = 0f;
	/**
	 * Escape-mode day counter. It and the other plain survival fields below have *Endurance twins,
	 * and the mode-aware getters and setters choose between them, so callers use getCurDay and
	 * setCurDay rather than picking a field.
	 */
	private Integer curDay = 0;
	private Integer curWeatherIndex = 0;
	private Integer prevWeatherIndex = 0;
	private Float curFishKG = 0f;
	private Integer curLogs = 0;
	private Integer daysWithoutSleep = 0;
	private Integer curDaysBeardGrowth = 0;
	private Integer curDayEndurance = 0; //endurance only
	private Float curFishKGEndurance = 0f; //endurance only
	private Float curWaterEndurance = 0f; //endurance only
	private Integer daysWithoutSleepEndurance = 0; //endurance only
	private Integer curWeatherIndexEndurance = 0; //endurance only
	private Integer prevWeatherIndexEndurance = 0; //endurance only
	private Integer curLogsEndurance = 0; //endurance only
	private Integer curDaysBeardGrowthEndurance = 0; //endurance only

	private Integer milestoneWoodProgression = 0;
	private Integer curBottleSOS = 0;
	private Integer curBottleRescueMe = 0;
	private Integer curBottleHelp = 0;
	/**
	 * Lifetime totals shared by both modes. incrementDay bumps totalDays in every mode, and the
	 * achievement progress methods divide totalWater, totalFishKG, totalLogs, totalSleeps and the
	 * three bottle totals by fixed targets.
	 */
	private Integer totalDays = 0;
	private Float totalWater = 0f;
	private Float totalFishKG =0f;
	private Integer totalLogs = 0;
	private Integer totalBottleSOS = 0;
	private Integer totalBottleRescueMe = 0;
	private Integer totalBottleHelp = 0;
	private Integer totalSleeps = 0;
	private Integer totalWhoppers = 0;
	private Integer totalSmallest = 0;
	private Integer totalWilsons = 0;
	private Integer totalImSorryWilsons = 0;
	private Integer totalHereWeGoWilsons = 0;
	private Integer deathsHurricane = 0;
	private Integer deathsNoFood = 0;
	private Integer deathsNoSleep = 0;
	private Integer deathsNoFire = 0;
	private Integer deathsNoWater = 0;
	private Integer deathsShark = 0;
	private Integer rescuedShip = 0;
	private Integer rescuedPirates = 0;
	private Integer rescuedAliens = 0;
	private Integer rescuedMermaid = 0;
	private Integer rescuedKraken = 0;
	private Integer rescuedLuckDragon = 0;
	private Integer rescuedRaft = 0;
	private Integer mailReadCount = 0; //the total mail read so far
	private Integer lastGameOver = 0;
	private Integer numSpears = 0;
	private Integer numBottles = 0;
	private Integer numDynamite = 0;
	private Integer numGifts = 0;
	private Integer numPoisonBottles = 0;
	private Integer numDreams = 0;
	private Integer numPoisonFish = 0;
	private Integer numCoconuts = 0;
	private Integer numStarfish = 0;
	private Integer numSeashells = 0;
	private Integer numPoisonFishEndurance = 0; //endurance only
	private Integer numCoconutsEndurance = 0; //endurance only
	private Integer numStarfishEndurance = 0; //endurance only
	private Integer numSeashellsEndurance = 0; //endurance only
	private Integer numBeardGrowBottles = 0;
	private Integer numRafts = 0;
	private Float curRaftHP = 0f;
	
	/**
	 * The single-argument hut accessors (getHutBuildPhase, getHasHutmail, getAlreadyCompletedHut
	 * and their setters) act on the hut at this index. For any value outside 0 to 3 those getters
	 * return their default and those setters change nothing but the checksum.
	 */
	private Integer selectedHut = 0; //0, 1, 2 or 3
	/**
	 * Per-hut build phases from the index-based hut model. portOverOldHutSaves moves phases 0 to 2
	 * into island hut objects and then sets them to zero; buildPhaseHut3 is not part of that move.
	 */
	private Integer buildPhaseHut0 = 0;
	private Integer buildPhaseHut1 = 0;
	private Integer buildPhaseHut2 = 0;
	private Integer buildPhaseHut3 = 0;
	private Boolean completedHut0 = false;
	private Boolean completedHut1 = false;
	private Boolean completedHut2 = false;
	private Boolean completedHut3 = false;
	/**
	 * Comma-joined hut ids such as "hut00,hut02". setHutCompleted appends to it, and
	 * isHutAlreadyCompleted matches against it after splitting on commas with optional spaces.
	 */
	private String completedHuts = ""; //A string of unique ids for huts
	/**
	 * Per-hut mail flags. getHasHutmail and setHasHutmail select one by selectedHut, while
	 * getHasMail takes an explicit index.
	 */
	private Boolean hutmail0 = false;
	private Boolean hutmail1 = false;
	private Boolean hutmail2 = false;
	private Boolean hutmail3 = false;
	private Boolean foundWilson = false; //escape
	private Boolean foundWilsonEndurance = false; //endurance
	private Boolean unlockedEnduranceMode = false;
	private Boolean vibration = false; //Does the user want vibration on?
	private Boolean wilsonWiggleReward = false; //did the user earn the free wiggle from Wilson?
	private Boolean sharedToFacebook = false;
	private Boolean optOutOfFBPublish = false; //The user does not want to be asked for FB publish permissions anymore
	private Boolean adFree = false; //Did the player pay to remove ads
	/**
	 * Per-dream coin records. They are saved, loaded and added into the checksum, and are reached
	 * only through plain get and set methods.
	 */
	private Integer dream2MaxCoins = 0;
	private Integer dream3MaxCoins = 0;
	private Integer dream4MaxCoins = 0;
	/**
	 * Fire level. incrementDay lowers it by consumeFireAmt only in endurance mode, and nothing
	 * here clamps it, so it can fall below zero.
	 */
	private Float firePercent = 0f;
	private Integer enduranceStreak = 0;
	
	//Achievements
	private Boolean achievementLiquidator = false;
	private Boolean achievementRainMan = false;
	private Boolean achievementAquaMan = false;
	private Boolean achievementWaterBender = false;
	private Boolean achievementSushiChef = false;
	private Boolean achievementSharpshooter = false;
	private Boolean achievementFisherKing = false;
	private Boolean achievementPoseidon = false;
	private Boolean achievementMemoWriter = false;
	private Boolean achievementScribe = false;
	private Boolean achievementMessenger = false;
	private Boolean achievementMailman = false;
	private Boolean achievementWoodCollector = false;
	private Boolean achievementBusyBeaver = false;
	private Boolean achievementLumberjack = false;
	private Boolean achievementLogDriver = false;
	private Boolean achievementLazyBones = false;
	private Boolean achievementSlacker = false;
	private Boolean achievementBeachBum = false;
	private Boolean achievementNarcoleptic = false;
	private Boolean achievementWilson = false;
	private Boolean achievementImSorryWilson = false;
	private Boolean achievementHereWeGoWilson = false;
	private Boolean achievementShip = false;
	private Boolean achievementPirates = false;
	private Boolean achievementUFO = false;
	private Boolean achievementKraken = false;
	private Boolean achievementRaft = false;
	private Boolean achievementWhopper = false;
	private Boolean achievementSmallest = false;
		
	//Populated on load and saved in prefs file
	List<ItemClothing> hats = new ArrayList<ItemClothing>();
	/**
	 * Catalog lists filled by loadClothing with new ItemClothing objects whose flags
	 * loadClothingPrefs then sets. These objects hold the live state. The buy, equip and unlock
	 * methods flip their flags and rebuild the matching id strings from them, and
	 * getClothingSumNumeric reads the flags for the checksum. As loadClothing stands, eyewear and
	 * footwear receive no items.
	 */
	List<ItemClothing> shirts = new ArrayList<ItemClothing>();
	List<ItemClothing> pants = new ArrayList<ItemClothing>();
	List<ItemClothing> eyewear = new ArrayList<ItemClothing>();
	List<ItemClothing> footwear = new ArrayList<ItemClothing>();
	List<ItemClothing> misc = new ArrayList<ItemClothing>();
	
	//populated via prefs file and needs to be saved back to the file
	private String equipedHatSkin = "";
	/**
	 * Skin names of the equipped items are derived rather than stored. loadClothingPrefs and the
	 * equip methods copy the skin from the item whose id matches the equipped id, so an id that
	 * matches no item leaves the skin empty.
	 */
	private String equipedShirtSkin = "";
	private String equipedPantsSkin = "";
	private String equipedEyewearSkin = "";
	private String equipedFootwearSkin = "";
	/**
	 * Equipped id per single-slot category. 0 means nothing is equipped, because no catalog id is
	 * 0. saveToFile stores these ids, not the skin names.
	 */
	private Integer equipedHatId = 0;
	private Integer equipedShirtId = 0;
	private Integer equipedPantsId = 0;
	private Integer equipedEyewearId = 0;
	private Integer equipedFootwearId = 0;
	/**
	 * Several misc items can be worn at once, so this is a comma-joined id string rather than one
	 * id.
	 */
	private String equipedMisc = "";
	/**
	 * Comma-joined ids of owned items, rebuilt by the buy methods in the order of the sorted
	 * catalog list; an empty string means nothing in that category is owned.
	 */
	private String ownedHats = "";
	private String ownedShirts = "";
	private String ownedPants = "";
	private String ownedEyewear = "";
	private String ownedFootwear = "";
	private String ownedMisc = "";
	/**
	 * Ids unlocked by level. syncUnlockables rebuilds these strings each time it runs and removes
	 * an id when the level is below that item's requirement.
	 */
	private String unlockedHats = "";
	private String unlockedShirts = "";
	private String unlockedPants = "";
	private String unlockedEyewear = "";
	private String unlockedFootwear = "";
	private String unlockedMisc = "";
	/**
	 * Ids unlocked through the paid path, the unlock* methods. syncUnlockables never touches these
	 * flags, so a paid unlock stays when the level-based unlock is withdrawn.
	 */
	private String unlockedHatsPaid = "";
	private String unlockedShirtsPaid = "";
	private String unlockedPantsPaid = "";
	private String unlockedEyewearPaid = "";
	private String unlockedFootwearPaid = "";
	private String unlockedMiscPaid = "";
	
	/**
	 * Daily consumption applied by incrementDay to the active mode. Each day removes 1 kg of fish
	 * and 0.3 water: curWater 1.0 becomes 0.7, then about 0.4, since float subtraction is not
	 * exact. These rates are public and not saved, so a change lasts only for the running session.
	 */
	public float consumeFoodAmt = 1f; //how many KG of fish to consume per cycle day
	public float consumeWaterAmt = 0.3f; //how many H20 to consume per cycle day
	public float consumeFireAmt = 0.15f; //how much of the fire to consume per cycle day
	
	/**
	 * While true, isCheckSumValid accepts any stored checksum. Only loadFromPrefs sets it, for
	 * stores below version 34 or with an empty island string. setChecksum clears it, so the first
	 * change after such a load turns checking back on.
	 */
	private boolean ignoreChecksum = false;
	
	/**
	 * Source of the game mode, random generator, level calculation, getUnicodeSum, heads-up
	 * displays and current level. Many methods read it, including the checksum itself, so it must
	 * be set before anything else runs.
	 */
	private IslandGame islandGame;
	/**
	 * Store opened from Gdx.app under the name IslandGameSave.xml. Puts made through libGDX
	 * Preferences stay in memory until flush, which saveToFile calls at its end.
	 */
	public Preferences prefs;
	
	/**
	 * loadFromPrefs is called with resetCheckSum false, so the stored checksum is kept and tested
	 * by later getters rather than recomputed. Island objects are not built here; they stay as
	 * JSON strings until loadIslands runs, for example through getCurIsland.
	 */
	public SaveManager(IslandGame islandGame){
		this.islandGame = islandGame;

		prefs = Gdx.app.getPreferences("IslandGameSave.xml");
		
		//create all the clothes, then unlock them on load
		loadClothing();
		//now load in the data and unlock the clothes
		loadFromPrefs(false);
	}

	/**
	 * Adds an item's id once for each of its four flags that is true, across all six lists, so the
	 * checksum moves whenever clothing state changes. For example, hat 1000 that is owned,
	 * unlocked and equipped but not paid-unlocked contributes 3000. The ids are small, so this
	 * Integer sum stays far from overflow.
	 */
	private Integer getClothingSumNumeric(){
		Integer clothingSum = 0;
		
		for(ItemClothing tempClothing : hats){
			if(tempClothing.getEquiped()) clothingSum += tempClothing.getId();
			if(tempClothing.getOwned()) clothingSum += tempClothing.getId();
			if(tempClothing.getUnlocked()) clothingSum += tempClothing.getId();
			if(tempClothing.getUnlockedPaid()) clothingSum += tempClothing.getId();
		}
		for(ItemClothing tempClothing : shirts){
			if(tempClothing.getEquiped()) clothingSum += tempClothing.getId();
			if(tempClothing.getOwned()) clothingSum += tempClothing.getId();
			if(tempClothing.getUnlocked()) clothingSum += tempClothing.getId();
			if(tempClothing.getUnlockedPaid()) clothingSum += tempClothing.getId();
		}
		for(ItemClothing tempClothing : pants){
			if(tempClothing.getEquiped()) clothingSum += tempClothing.getId();
			if(tempClothing.getOwned()) clothingSum += tempClothing.getId();
			if(tempClothing.getUnlocked()) clothingSum += tempClothing.getId();
			if(tempClothing.getUnlockedPaid()) clothingSum += tempClothing.getId();
		}
		for(ItemClothing tempClothing : eyewear){
			if(tempClothing.getEquiped()) clothingSum += tempClothing.getId();
			if(tempClothing.getOwned()) clothingSum += tempClothing.getId();
			if(tempClothing.getUnlocked()) clothingSum += tempClothing.getId();
			if(tempClothing.getUnlockedPaid()) clothingSum += tempClothing.getId();
		}
		for(ItemClothing tempClothing : footwear){
			if(tempClothing.getEquiped()) clothingSum += tempClothing.getId();
			if(tempClothing.getOwned()) clothingSum += tempClothing.getId();
			if(tempClothing.getUnlocked()) clothingSum += tempClothing.getId();
			if(tempClothing.getUnlockedPaid()) clothingSum += tempClothing.getId();
		}
		for(ItemClothing tempClothing : misc){
			if(tempClothing.getEquiped()) clothingSum += tempClothing.getId();
			if(tempClothing.getOwned()) clothingSum += tempClothing.getId();
			if(tempClothing.getUnlocked()) clothingSum += tempClothing.getId();
			if(tempClothing.getUnlockedPaid()) clothingSum += tempClothing.getId();
		}
		return clothingSum;
	}

	//returns an INT of the summed values
	private int getNumericSumOfIslandData(){
		// Folds the three island strings into the checksum through islandGame.getUnicodeSum,
		// skipping empty ones, so a store with no island data adds 0. Only the strings count, not
		// the live island objects, so changes to an island reach the checksum only after
		// commitIslandChanges reserializes it.
		int localSum = 0;
		if(!currentIslandID.isEmpty()) localSum = islandGame.getUnicodeSum(currentIslandID);
		if(!discoveredIslandsJSON.isEmpty()) localSum += islandGame.getUnicodeSum(discoveredIslandsJSON);
		if(!escapeIslandJSON.isEmpty()) localSum += islandGame.getUnicodeSum(escapeIslandJSON);
		return localSum;
	}
	
	/**
	 * Rebuilds the fixed clothing catalog. Each category uses its own id block: hats from 1000,
	 * shirts from 2000, pants from 3000, misc from 9000. The store holds only ids, so changing an
	 * existing id drops saved ownership of it, and no id may be 0 because 0 means nothing
	 * equipped.
	 */
	private void loadClothing(){
		// Clearing first keeps a repeated call from duplicating entries. It also drops every flag,
		// so loadClothingPrefs has to run again afterwards to restore ownership and unlocks.
		hats.clear();
		shirts.clear();
		pants.clear();
		footwear.clear();
		eyewear.clear();
		misc.clear();
		
		//Hats
		hats.add(new ItemClothing(1000, "imgItemBtnHatBucket", 300, 3, "hat_bucket_white"));
		hats.add(new ItemClothing(1001, "imgItemBtnHatFedora", 500, 5, "hat_fedora"));
		hats.add(new ItemClothing(1002, "imgItemBtnHatBigCheese", 800, 50, "hat_bigcheese"));
		hats.add(new ItemClothing(1003, "imgItemBtnHatBowler", 450, 15, "hat_bowler"));
		hats.add(new ItemClothing(1004, "imgItemBtnHatTopHat", 500, 10, "hat_tophat"));
		hats.add(new ItemClothing(1005, "imgItemBtnHatPirate", 900, 40, "hat_pirate"));
		hats.add(new ItemClothing(1006, "imgItemBtnHatStraw", 500, 20, "hat_straw"));
		hats.add(new ItemClothing(1007, "imgItemBtnHatYellow", 450, 25, "hat_yellow"));
		hats.add(new ItemClothing(1008, "imgItemBtnHatSkipper", 1500, 50, "hat_skipper"));
		hats.add(new ItemClothing(1009, "imgItemBtnHatSeuss", 1200, 60, "hat_seuss"));
		hats.add(new ItemClothing(1010, "imgItemBtnHatPropeller", 500, 40, "hat_propeller"));
		hats.add(new ItemClothing(1011, "imgItemBtnHatSailor", 800, 25, "hat_sailor"));
		hats.add(new ItemClothing(1012, "imgItemBtnHatCowboy", 500, 45, "hat_cowboy"));
		hats.add(new ItemClothing(1013, "imgItemBtnHatSanta", 800, 55, "hat_santa"));
		hats.add(new ItemClothing(1014, "imgItemBtnHatCartman", 600, 20, "hat_cartman"));
		hats.add(new ItemClothing(1015, "imgItemBtnHatCrown", 2100, 65, "hat_crown"));
		hats.add(new ItemClothing(1016, "imgItemBtnHatWaldo", 600, 35, "hat_waldo"));
		hats.add(new ItemClothing(1017, "imgItemBtnHatViking", 1500, 60, "hat_viking"));
		hats.add(new ItemClothing(1018, "imgItemBtnHatPylon", 1000, 55, "hat_pylon"));
		hats.add(new ItemClothing(1019, "imgItemBtnHatWizard", 2000, 60, "hat_wizard"));
		hats.add(new ItemClothing(1020, "imgItemBtnHatBallcapRed", 400, 4, "hat_ballcap_red"));
		hats.add(new ItemClothing(1021, "imgItemBtnHatChef", 450, 45, "hat_chef"));
		hats.add(new ItemClothing(1022, "imgItemBtnHatSafety", 500, 30, "hat_safety"));
		hats.add(new ItemClothing(1023, "imgItemBtnHatFireman", 1000, 30, "hat_fireman"));
		hats.add(new ItemClothing(1024, "imgItemBtnHatPimp", 800, 35, "hat_pimp"));
		//Shirts
		shirts.add(new ItemClothing(2000, "imgItemBtnShirtLongGilligan", 300, 3, "shirtlong_gilligan"));
		// Shirt ids follow the 2000 block; an id only has to be unique within its own list, since
		// loads, buys and equips match within one category.
		shirts.add(new ItemClothing(2001, "imgItemBtnShirtLongWhite", 400, 4, "shirtlong_white"));
		shirts.add(new ItemClothing(2002, "imgItemBtnShirtShortWhite", 400, 4, "shirtshort_white"));
		shirts.add(new ItemClothing(2003, "imgItemBtnShirtLongFreddy", 500, 5, "shirtlong_freddy"));
		shirts.add(new ItemClothing(2004, "imgItemBtnShirtShortCharlieBrown", 500, 12, "shirtshort_charliebrown"));
		shirts.add(new ItemClothing(2005, "imgItemBtnShirtShortLogoSmiley", 500, 40, "shirtshort_logo_smiley"));
		shirts.add(new ItemClothing(2006, "imgItemBtnShirtShortLogoRainbow", 500, 40, "shirtshort_logo_rainbow"));
		shirts.add(new ItemClothing(2007, "imgItemBtnShirtShortLogoSkull", 500, 40, "shirtshort_logo_skull"));
		shirts.add(new ItemClothing(2008, "imgItemBtnShirtLongWaldo", 500, 35, "shirtlong_waldo"));
		shirts.add(new ItemClothing(2009, "imgItemBtnShirtLongBluesClues", 500, 20, "shirtlong_bluesclues"));
		shirts.add(new ItemClothing(2010, "imgItemBtnShirtLongPlaid", 500, 20, "shirtlong_plaid"));
		shirts.add(new ItemClothing(2011, "imgItemBtnShirtShortAlohaRed", 600, 50, "shirtshort_aloha_red"));
		shirts.add(new ItemClothing(2012, "imgItemBtnShirtShortAlohaBlue", 600, 50, "shirtshort_aloha_blue"));
		shirts.add(new ItemClothing(2013, "imgItemBtnShirtShortAlohaPink", 600, 50, "shirtshort_aloha_pink"));
		shirts.add(new ItemClothing(2014, "imgItemBtnShirtTankWhite", 400, 25, "shirttank_white"));
		shirts.add(new ItemClothing(2015, "imgItemBtnShirtTankBlack", 400, 30, "shirttank_black"));
		//Pants
		pants.add(new ItemClothing(3000, "imgItemBtnPantsBluejeans", 450, 3, "pants_bluejeans"));
		// Pants ids follow the 3000 block.
		pants.add(new ItemClothing(3001, "imgItemBtnShortsBluejeans", 400, 12, "shorts_bluejeans"));
		pants.add(new ItemClothing(3002, "imgItemBtnPantsGray", 450, 10, "pants_gray"));
		pants.add(new ItemClothing(3003, "imgItemBtnShortsGray", 400, 35, "shorts_gray"));
		pants.add(new ItemClothing(3004, "imgItemBtnPantsOlive", 450, 20, "pants_olive"));
		pants.add(new ItemClothing(3005, "imgItemBtnPantsKhaki", 450, 5, "pants_khaki"));
		pants.add(new ItemClothing(3006, "imgItemBtnShortsOlive", 400, 40, "shorts_olive"));
		pants.add(new ItemClothing(3007, "imgItemBtnShortsKhaki", 400, 45, "shorts_khaki"));
		pants.add(new ItemClothing(3008, "imgItemBtnShortsPlaid", 500, 50, "shorts_plaid"));
		pants.add(new ItemClothing(3009, "imgItemBtnBriefsLeopard", 600, 55, "briefs_leopard"));
		pants.add(new ItemClothing(3010, "imgItemBtnShortsBoxersWhite", 0, 2, "shorts_boxers_white"));
		//Misc
		misc.add(new ItemClothing(9000, "imgBtnPointNShoot", 0, 7, "", new SpecialItemConfiguration("Point N Shoot", "", "")));
		
		// The buy, equip and unlock methods walk these lists when they rebuild id strings, so this
		// comparator's order is also the order of ids in the saved strings.
		Collections.sort(hats, new ItemClothingComparatorUnlockCoinsSkin());
		Collections.sort(shirts, new ItemClothingComparatorUnlockCoinsSkin());
		Collections.sort(pants, new ItemClothingComparatorUnlockCoinsSkin());
		Collections.sort(eyewear, new ItemClothingComparatorUnlockCoinsSkin());
		Collections.sort(footwear, new ItemClothingComparatorUnlockCoinsSkin());
		Collections.sort(misc, new ItemClothingComparatorUnlockCoinsSkin());
	}
	
	/**
	 * Reads the saved id strings and equipped ids, then marks flags on the catalog items. It only
	 * ever sets flags to true, so it depends on loadClothing having just created items with every
	 * flag clear. Ids are matched within one category only, so a hat id in the shirt list is
	 * ignored.
	 */
	private void loadClothingPrefs(){
		// Missing keys read as 0 or an empty string through the libGDX defaults. On a fresh store
		// that leaves nothing equipped, owned or unlocked.
		equipedHatId = prefs.getInteger("equipedHatId");
		equipedShirtId = prefs.getInteger("equipedShirtId");
		equipedPantsId = prefs.getInteger("equipedPantsId");
		equipedEyewearId = prefs.getInteger("equipedEyewearId");
		equipedFootwearId = prefs.getInteger("equipedFootwearId");
		equipedMisc = prefs.getString("equipedMisc");
		ownedHats = prefs.getString("ownedHats");
		ownedShirts = prefs.getString("ownedShirts");
		ownedPants = prefs.getString("ownedPants");
		ownedEyewear = prefs.getString("ownedEyewear");
		ownedFootwear = prefs.getString("ownedFootwear");
		ownedMisc = prefs.getString("ownedMisc");
		unlockedHats = prefs.getString("unlockedHats");
		unlockedShirts = prefs.getString("unlockedShirts");
		unlockedPants = prefs.getString("unlockedPants");
		unlockedEyewear = prefs.getString("unlockedEyewear");
		unlockedFootwear = prefs.getString("unlockedFootwear");
		unlockedMisc = prefs.getString("unlockedMisc");
		unlockedHatsPaid = prefs.getString("unlockedHatsPaid");
		unlockedShirtsPaid = prefs.getString("unlockedShirtsPaid");
		unlockedPantsPaid = prefs.getString("unlockedPantsPaid");
		unlockedEyewearPaid = prefs.getString("unlockedEyewearPaid");
		unlockedFootwearPaid = prefs.getString("unlockedFootwearPaid");
		unlockedMiscPaid = prefs.getString("unlockedMiscPaid");
		
		//Master lists only contain Status identifiers. Actual status decisions happen next
		List<String> dataList;
		// Splitting on a comma with optional spaces around it turns "1000, 1003" into two entries.
		// An empty string yields a single empty entry, which the isEmpty checks below skip.
		// dataList holds the owned hats.
		dataList = Arrays.asList(ownedHats.split("\\s*,\\s*"));
		List<String> ownedShirtsList  = Arrays.asList(ownedShirts.split("\\s*,\\s*"));
		List<String> ownedPantsList  = Arrays.asList(ownedPants.split("\\s*,\\s*"));
		List<String> ownedEyewearList = Arrays.asList(ownedEyewear.split("\\s*,\\s*"));
		List<String> ownedFootwearList  = Arrays.asList(ownedFootwear.split("\\s*,\\s*"));
		List<String> ownedMiscList  = Arrays.asList(ownedMisc.split("\\s*,\\s*"));
		List<String> unlockedHatsList  = Arrays.asList(unlockedHats.split("\\s*,\\s*"));
		List<String> unlockedShirtsList  = Arrays.asList(unlockedShirts.split("\\s*,\\s*"));
		List<String> unlockedPantsList  = Arrays.asList(unlockedPants.split("\\s*,\\s*"));
		List<String> unlockedEyewearList  = Arrays.asList(unlockedEyewear.split("\\s*,\\s*"));
		List<String> unlockedFootwearList  = Arrays.asList(unlockedFootwear.split("\\s*,\\s*"));
		List<String> unlockedMiscList  = Arrays.asList(unlockedMisc.split("\\s*,\\s*"));
		List<String> unlockedHatsPaidList  = Arrays.asList(unlockedHatsPaid.split("\\s*,\\s*"));
		List<String> unlockedShirtsPaidList  = Arrays.asList(unlockedShirtsPaid.split("\\s*,\\s*"));
		List<String> unlockedPantsPaidList  = Arrays.asList(unlockedPantsPaid.split("\\s*,\\s*"));
		List<String> unlockedEyewearPaidList  = Arrays.asList(unlockedEyewearPaid.split("\\s*,\\s*"));
		List<String> unlockedFootwearPaidList  = Arrays.asList(unlockedFootwearPaid.split("\\s*,\\s*"));
		List<String> unlockedMiscPaidList  = Arrays.asList(unlockedMiscPaid.split("\\s*,\\s*"));
		List<String> equipedMiscList  = Arrays.asList(equipedMisc.split("\\s*,\\s*"));

		//Hats
		for(ItemClothing tempClothing : hats){
			//Owned List
			for(String ownedHat : dataList){
				// Each entry goes through Integer.parseInt, so an entry that is not a plain
				// integer throws NumberFormatException and stops the load at that point.
				if(!ownedHat.isEmpty() && Integer.parseInt(ownedHat) == tempClothing.getId()){
					tempClothing.setOwned(true);
				}
			}
			//unlocked List
			for(String unlockedHat : unlockedHatsList){
				// Level-unlocked and paid-unlocked ids are separate lists, so an item can carry
				// either flag, both, or neither.
				if(!unlockedHat.isEmpty() && Integer.parseInt(unlockedHat) == tempClothing.getId()){
					tempClothing.setUnlocked(true);
				}
			}
			//unlocked Paid List
			for(String unlockedHatPaid : unlockedHatsPaidList){
				if(!unlockedHatPaid.isEmpty() && Integer.parseInt(unlockedHatPaid) == tempClothing.getId()){
					tempClothing.setUnlockedPaid(true);
				}
			}
			//Equiped Skin
			if(tempClothing.getId() == equipedHatId){
				// The equipped skin is looked up in the catalog, not read from the store, so
				// renaming a skin in loadClothing changes what an existing save shows.
				equipedHatSkin = tempClothing.getSkin();
				tempClothing.setEquiped(true);
			}
		}
		//Shirts
		for(ItemClothing tempClothing : shirts){
			//Owned List
			for(String ownedShirt : ownedShirtsList){
				if(!ownedShirt.isEmpty() && Integer.parseInt(ownedShirt) == tempClothing.getId()){
					tempClothing.setOwned(true);
				}
			}
			//unlocked List
			for(String unlockedShirt : unlockedShirtsList){
				if(!unlockedShirt.isEmpty() && Integer.parseInt(unlockedShirt) == tempClothing.getId()){
					tempClothing.setUnlocked(true);
				}
			}
			//unlocked Paid List
			for(String unlockedShirtPaid : unlockedShirtsPaidList){
				if(!unlockedShirtPaid.isEmpty() && Integer.parseInt(unlockedShirtPaid) == tempClothing.getId()){
					tempClothing.setUnlockedPaid(true);
				}
			}
			//Equiped Skin
			if(tempClothing.getId() == equipedShirtId){
				equipedShirtSkin = tempClothing.getSkin();
				tempClothing.setEquiped(true);
			}
		}
		//Pants
		for(ItemClothing tempClothing : pants){
			//Owned List
			for(String ownedPant : ownedPantsList){
				if(!ownedPant.isEmpty() && Integer.parseInt(ownedPant) == tempClothing.getId()){
					tempClothing.setOwned(true);
				}
			}
			//unlocked List
			for(String unlockedPant : unlockedPantsList){
				if(!unlockedPant.isEmpty() && Integer.parseInt(unlockedPant) == tempClothing.getId()){
					tempClothing.setUnlocked(true);
				}
			}
			//unlocked Paid List
			for(String unlockedPantPaid : unlockedPantsPaidList){
				if(!unlockedPantPaid.isEmpty() && Integer.parseInt(unlockedPantPaid) == tempClothing.getId()){
					tempClothing.setUnlockedPaid(true);
				}
			}
			//Equiped Skin
			if(tempClothing.getId() == equipedPantsId){
				equipedPantsSkin = tempClothing.getSkin();
				tempClothing.setEquiped(true);
			}
		}
		//Eyewear
		for(ItemClothing tempClothing : eyewear){
			//Owned List
			for(String ownedEyewearStr : ownedEyewearList){
				if(!ownedEyewearStr.isEmpty() && Integer.parseInt(ownedEyewearStr) == tempClothing.getId()){
					tempClothing.setOwned(true);
				}
			}
			//unlocked List
			for(String unlockedEyewearStr : unlockedEyewearList){
				if(!unlockedEyewearStr.isEmpty() && Integer.parseInt(unlockedEyewearStr) == tempClothing.getId()){
					tempClothing.setUnlocked(true);
				}
			}
			//unlocked Paid List
			for(String unlockedEyewearPaidStr : unlockedEyewearPaidList){
				if(!unlockedEyewearPaidStr.isEmpty() && Integer.parseInt(unlockedEyewearPaidStr) == tempClothing.getId()){
					tempClothing.setUnlockedPaid(true);
				}
			}
			//Equiped Skin
			if(tempClothing.getId() == equipedEyewearId){
				equipedEyewearSkin = tempClothing.getSkin();
				tempClothing.setEquiped(true);
			}
		}
		//Footwear
		for(ItemClothing tempClothing : footwear){
			//Owned List
			for(String ownedFootwearStr : ownedFootwearList){
				if(!ownedFootwearStr.isEmpty() && Integer.parseInt(ownedFootwearStr) == tempClothing.getId()){
					tempClothing.setOwned(true);
				}
			}
			//unlocked List
			for(String unlockedFootwearStr : unlockedFootwearList){
				if(!unlockedFootwearStr.isEmpty() && Integer.parseInt(unlockedFootwearStr) == tempClothing.getId()){
					tempClothing.setUnlocked(true);
				}
			}
			//unlocked Paid List
			for(String unlockedFootwearPaidStr : unlockedFootwearPaidList){
				if(!unlockedFootwearPaidStr.isEmpty() && Integer.parseInt(unlockedFootwearPaidStr) == tempClothing.getId()){
					tempClothing.setUnlockedPaid(true);
				}
			}
			//Equiped Skin
			if(tempClothing.getId() == equipedFootwearId){
				equipedFootwearSkin = tempClothing.getSkin();
				tempClothing.setEquiped(true);
			}
		}
		//Misc
		for(ItemClothing tempClothing : misc){
			//Owned List
			for(String ownedMiscStr : ownedMiscList){
				if(!ownedMiscStr.isEmpty() && Integer.parseInt(ownedMiscStr) == tempClothing.getId()){
					tempClothing.setOwned(true);
				}
			}
			//unlocked List
			for(String unlockedMiscStr : unlockedMiscList){
				if(!unlockedMiscStr.isEmpty() && Integer.parseInt(unlockedMiscStr) == tempClothing.getId()){
					tempClothing.setUnlocked(true);
				}
			}
			//unlocked Paid List
			for(String unlockedMiscPaidStr : unlockedMiscPaidList){
				if(!unlockedMiscPaidStr.isEmpty() && Integer.parseInt(unlockedMiscPaidStr) == tempClothing.getId()){
					tempClothing.setUnlockedPaid(true);
				}
			}
			//Equiped Skins - Equiped misc is a list
			for(String equipedMiscStr : equipedMiscList){
				// Every id in the misc list is marked equipped, and no skin field is set for misc.
				if(!equipedMiscStr.isEmpty() && Integer.parseInt(equipedMiscStr) == tempClothing.getId()){
					tempClothing.setEquiped(true);
				}
			}
		}
	}

	/**
	 * Marks the given id owned, then rebuilds ownedEyewear from every owned flag rather than
	 * appending. Duplicates can't appear, and an unknown id leaves the string as it was.
	 * setChecksum follows because ownership feeds getClothingSumNumeric. The other buy methods
	 * work the same way on their own lists.
	 */
	public void buyEyewear(int id){
		ownedEyewear = "";
		for(ItemClothing tempClothing : eyewear){
			if(tempClothing.getId() == id) tempClothing.setOwned(true);
			if(tempClothing.getOwned()){
				if(!ownedEyewear.isEmpty()) ownedEyewear = ownedEyewear + "," + tempClothing.getId();
				else ownedEyewear = ownedEyewear + tempClothing.getId();
			}
		}
		setChecksum();
	}
	/**
	 * Same rebuild as buyEyewear over footwear; with the catalog as loadClothing builds it, the
	 * list is empty and ownedFootwear stays empty.
	 */
	public void buyFootwear(int id){
		ownedFootwear = "";
		for(ItemClothing tempClothing : footwear){
			if(tempClothing.getId() == id) tempClothing.setOwned(true);
			if(tempClothing.getOwned()){
				if(!ownedFootwear.isEmpty()) ownedFootwear = ownedFootwear + "," + tempClothing.getId();
				else ownedFootwear = ownedFootwear + tempClothing.getId();
			}
		}
		setChecksum();
	}
	/**
	 * The rebuilt string follows the sorted hats list, so ids appear in catalog order rather than
	 * purchase order. A repeated purchase of an owned hat leaves the string unchanged.
	 */
	public void buyHat(int id){
		ownedHats = "";
		for(ItemClothing tempClothing : hats){
			if(tempClothing.getId() == id) tempClothing.setOwned(true);
			if(tempClothing.getOwned()){
				if(!ownedHats.isEmpty()) ownedHats = ownedHats + "," + tempClothing.getId();
				else ownedHats = ownedHats + tempClothing.getId();
			}
		}
		setChecksum();
	}
	/**
	 * Besides direct purchases, syncUnlockables and unlockMisc call this to grant misc items that
	 * cost zero coins.
	 */
	public void buyMisc(int id){
		ownedMisc = "";
		for(ItemClothing tempClothing : misc){
			if(tempClothing.getId() == id) tempClothing.setOwned(true);
			if(tempClothing.getOwned()){
				if(!ownedMisc.isEmpty()) ownedMisc = ownedMisc + "," + tempClothing.getId();
				else ownedMisc = ownedMisc + tempClothing.getId();
			}
		}
		setChecksum();
	}
	/**
	 * Same owned-flag rebuild over the pants list.
	 */
	public void buyPants(int id){
		ownedPants = "";
		for(ItemClothing tempClothing : pants){
			if(tempClothing.getId() == id) tempClothing.setOwned(true);
			if(tempClothing.getOwned()){
				if(!ownedPants.isEmpty()) ownedPants = ownedPants + "," + tempClothing.getId();
				else ownedPants = ownedPants + tempClothing.getId();
			}
		}
		setChecksum();
	}
	/**
	 * Same owned-flag rebuild over the shirts list.
	 */
	public void buyShirt(int id){
		ownedShirts = "";
		for(ItemClothing tempClothing : shirts){
			if(tempClothing.getId() == id) tempClothing.setOwned(true);
			if(tempClothing.getOwned()){
				if(!ownedShirts.isEmpty()) ownedShirts = ownedShirts + "," + tempClothing.getId();
				else ownedShirts = ownedShirts + tempClothing.getId();
			}
		}
		setChecksum();
	}
	
	/**
	 * Adds every counter and float stat, and every listed boolean as 1 or 0, into one float. The
	 * unicode sums of completedHuts and the island strings and the clothing id sum come last. With
	 * coins 100, SP 50 and every other term zero, it returns 150.0. Keep the term order fixed,
	 * because float rounding depends on it and a stored checksum is compared with this result on
	 * the next load. A new term leaves old saves valid only while its value is 0.
	 */
	public Float calcCheckSumNumeric(){
		float localSum = 0;
		localSum = SP;
		localSum += coins;
		localSum += curDay;
		localSum += curWeatherIndex;
		localSum += prevWeatherIndex;
		localSum += curWater;
		localSum += curFishKG;
		localSum += curLogs;
		localSum += daysWithoutSleep;
		localSum += curDayEndurance;
		localSum += curWeatherIndexEndurance;
		localSum += prevWeatherIndexEndurance;
		localSum += curWaterEndurance;
		localSum += curFishKGEndurance;
		localSum += curLogsEndurance;
		localSum += daysWithoutSleepEndurance;
		localSum += firePercent;
		localSum += enduranceStreak;
		localSum += dream2MaxCoins;
		localSum += dream3MaxCoins;
		localSum += dream4MaxCoins;
		localSum += curDaysBeardGrowth;
		localSum += curDaysBeardGrowthEndurance;
		localSum += milestoneWoodProgression;
		localSum += curBottleSOS;
		localSum += curBottleRescueMe;
		localSum += curBottleHelp;
		localSum += totalDays;
		localSum += totalWater;
		localSum += totalFishKG;
		localSum += totalLogs;
		localSum += totalBottleSOS;
		localSum += totalBottleRescueMe;
		localSum += totalBottleHelp;
		localSum += totalSleeps;
		localSum += totalWhoppers;
		localSum += totalSmallest;
		localSum += totalWilsons;
		localSum += totalHereWeGoWilsons;
		localSum += totalImSorryWilsons;
		localSum += rescuedShip;
		localSum += rescuedPirates;
		localSum += rescuedAliens;
		localSum += rescuedMermaid;
		localSum += rescuedKraken;
		localSum += rescuedLuckDragon;
		localSum += rescuedRaft;
		localSum += deathsShark;
		localSum += deathsNoWater;
		localSum += deathsNoFood;
		localSum += deathsNoSleep;
		localSum += deathsNoFire;
		localSum += deathsHurricane;
		localSum += numSpears;
		localSum += numBottles;
		localSum += numDynamite;
		localSum += numGifts;
		localSum += numPoisonBottles;
		localSum += numPoisonFish;
		localSum += numDreams;
		localSum += numCoconuts;
		localSum += numStarfish;
		localSum += numSeashells;
		localSum += numBeardGrowBottles;
		localSum += numPoisonFishEndurance;
		localSum += numCoconutsEndurance;
		localSum += numStarfishEndurance;
		localSum += numSeashellsEndurance;
		localSum += numRafts;
		localSum += curRaftHP;
		localSum += buildPhaseHut0;
		localSum += buildPhaseHut1;
		localSum += buildPhaseHut2;
		localSum += buildPhaseHut3;
		localSum += selectedHut;
		localSum += mailReadCount;
		localSum += lastGameOver;
		// Each flag adds exactly 1 when true, so flipping one shifts the sum by 1 and changes the
		// encoded text.
		localSum += (sharedToFacebook?1.0f:0.0f);
		localSum += (adFree?1.0f:0.0f);
		localSum += (completedHut0?1.0f:0.0f);
		localSum += (completedHut1?1.0f:0.0f);
		localSum += (completedHut2?1.0f:0.0f);
		localSum += (completedHut3?1.0f:0.0f);
		localSum += (hutmail0?1.0f:0.0f);
		localSum += (hutmail1?1.0f:0.0f);
		localSum += (hutmail2?1.0f:0.0f);
		localSum += (hutmail3?1.0f:0.0f);
		localSum += (foundWilson?1.0f:0.0f);
		localSum += (foundWilsonEndurance?1.0f:0.0f);
		localSum += (unlockedEnduranceMode?1.0f:0.0f);
		localSum += (achievementLiquidator?1.0f:0.0f);
		localSum += (achievementRainMan?1.0f:0.0f);
		localSum += (achievementAquaMan?1.0f:0.0f);
		localSum += (achievementWaterBender?1.0f:0.0f);
		localSum += (achievementSushiChef?1.0f:0.0f);
		localSum += (achievementSharpshooter?1.0f:0.0f);
		localSum += (achievementFisherKing?1.0f:0.0f);
		localSum += (achievementPoseidon?1.0f:0.0f);
		localSum += (achievementMemoWriter?1.0f:0.0f);
		localSum += (achievementScribe?1.0f:0.0f);
		localSum += (achievementMessenger?1.0f:0.0f);
		localSum += (achievementMailman?1.0f:0.0f);
		localSum += (achievementWoodCollector?1.0f:0.0f);
		localSum += (achievementBusyBeaver?1.0f:0.0f);
		localSum += (achievementLumberjack?1.0f:0.0f);
		localSum += (achievementLogDriver?1.0f:0.0f);
		localSum += (achievementLazyBones?1.0f:0.0f);
		localSum += (achievementSlacker?1.0f:0.0f);
		localSum += (achievementBeachBum?1.0f:0.0f);
		localSum += (achievementNarcoleptic?1.0f:0.0f);
		localSum += (achievementWilson?1.0f:0.0f);
		localSum += (achievementImSorryWilson?1.0f:0.0f);
		localSum += (achievementHereWeGoWilson?1.0f:0.0f);
		localSum += (achievementShip?1.0f:0.0f);
		localSum += (achievementPirates?1.0f:0.0f);
		localSum += (achievementUFO?1.0f:0.0f);
		localSum += (achievementKraken?1.0f:0.0f);
		localSum += (achievementRaft?1.0f:0.0f);
		localSum += (achievementWhopper?1.0f:0.0f);
		localSum += (achievementSmallest?1.0f:0.0f);
		localSum += (wilsonWiggleReward?1.0f:0.0f);
		// completedHuts counts only when non-empty, matching the empty-string skips in
		// getNumericSumOfIslandData.
		if(!completedHuts.isEmpty()) localSum += islandGame.getUnicodeSum(completedHuts);
		localSum += getClothingSumNumeric();
		localSum += getNumericSumOfIslandData();
		
		return localSum;
	}
	
	/**
	 * Serializes the live escape island and discovered-islands array back into their JSON strings,
	 * then refreshes the checksum, which covers those strings. Call it after changing any island
	 * object, or saveToFile writes the previous JSON. escapeIsland is assigned only by
	 * loadIslands, so that must have run first.
	 */
	public void commitIslandChanges(){
		escapeIslandJSON = json.toJson(this.escapeIsland, IslandObject.class);
		// The element class is passed so that libGDX Json can read the Array back as IslandObject
		// entries in loadIslands.
		discoveredIslandsJSON = json.toJson(this.discoveredIslands, Array.class, IslandObject.class);

		// Gdx.app.debug output appears only when the application log level is set to debug.
		Gdx.app.debug("WRITE escapeIslandJSON:", escapeIslandJSON);
		Gdx.app.debug("WRITE discoveredIslandsJSON:", discoveredIslandsJSON);
		
		setChecksum();
	}
	
	/**
	 * Single-slot equip: clears the stored id and skin and unflags every other eyewear item while
	 * it searches for the match. Passing 0 or an unknown id therefore unequips the slot and stores
	 * id 0 with an empty skin. Ownership is not checked here.
	 */
	public void equipEyewear(int id){
		equipedEyewearSkin = "";
		equipedEyewearId = 0;
		for(ItemClothing tempClothing : eyewear){
			if(tempClothing.getId() == id){
				tempClothing.setEquiped(true);
				equipedEyewearSkin = tempClothing.getSkin();
				equipedEyewearId = tempClothing.getId();
			}
			else tempClothing.setEquiped(false);
		}
		setChecksum();
	}
	/**
	 * Same single-slot equip over footwear.
	 */
	public void equipFootwear(int id){
		equipedFootwearSkin = "";
		equipedFootwearId = 0;
		for(ItemClothing tempClothing : footwear){
			if(tempClothing.getId() == id){
				tempClothing.setEquiped(true);
				equipedFootwearSkin = tempClothing.getSkin();
				equipedFootwearId = tempClothing.getId();
			}
			else tempClothing.setEquiped(false);
		}
		setChecksum();
	}
	/**
	 * Same single-slot equip over hats; the caller decides whether the hat may be worn, since
	 * ownership and unlock flags are not consulted.
	 */
	public void equipHat(int id){
		equipedHatSkin = "";
		equipedHatId = 0;
		for(ItemClothing tempClothing : hats){
			if(tempClothing.getId() == id){
				tempClothing.setEquiped(true);
				equipedHatSkin = tempClothing.getSkin();
				equipedHatId = tempClothing.getId();
			}
			else tempClothing.setEquiped(false);
		}
		setChecksum();
	}
	/**
	 * Additive: marks the id equipped and rebuilds equipedMisc from every equipped misc item, so
	 * items already equipped stay equipped. unequipMisc is the reverse.
	 */
	public void equipMisc(int id){
		equipedMisc = "";
		for(ItemClothing tempClothing : misc){
			if(tempClothing.getId() == id) tempClothing.setEquiped(true);
			if(tempClothing.getEquiped()){
				if(!equipedMisc.isEmpty()) equipedMisc = equipedMisc + "," + tempClothing.getId();
				else equipedMisc = equipedMisc + tempClothing.getId();
			}
		}
		setChecksum();
	}
	/**
	 * Same single-slot equip over pants.
	 */
	public void equipPants(int id){
		equipedPantsSkin = "";
		equipedPantsId = 0;
		for(ItemClothing tempClothing : pants){
			if(tempClothing.getId() == id){
				tempClothing.setEquiped(true);
				equipedPantsSkin = tempClothing.getSkin();
				equipedPantsId = tempClothing.getId();
			}
			else tempClothing.setEquiped(false);
		}
		setChecksum();
	}
	/**
	 * Same single-slot equip over shirts.
	 */
	public void equipShirt(int id){
		equipedShirtSkin = "";
		equipedShirtId = 0;
		for(ItemClothing tempClothing : shirts){
			if(tempClothing.getId() == id){
				tempClothing.setEquiped(true);
				equipedShirtSkin = tempClothing.getSkin();
				equipedShirtId = tempClothing.getId();
			}
			else tempClothing.setEquiped(false);
		}
		setChecksum();
	}
	
	/**
	 * Every checked getter follows this pattern: it recomputes the whole sum and calls
	 * resetSaveData on a mismatch, then returns the field. Each call walks all fields and clothing
	 * lists, so reading many values in a loop repeats that work.
	 */
	public Boolean getAchievementAquaMan() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementAquaMan;
	}
	
	public Boolean getAchievementBeachBum() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementBeachBum;
	}
	
	public Boolean getAchievementBusyBeaver() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementBusyBeaver;
	}
	
	public Boolean getAchievementFisherKing() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementFisherKing;
	}
	
	public Boolean getAchievementHereWeGoWilson() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementHereWeGoWilson;
	}
	
	public Boolean getAchievementImSorryWilson() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementImSorryWilson;
	}
	
	public Boolean getAchievementKraken() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementKraken;
	}
	
	public Boolean getAchievementLazyBones() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementLazyBones;
	}
	
	public Boolean getAchievementLiquidator() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementLiquidator;
	}
	
	public Boolean getAchievementLogDriver() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementLogDriver;
	}
	
	public Boolean getAchievementLumberjack() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementLumberjack;
	}
	
	public Boolean getAchievementMailman() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementMailman;
	}
	
	public Boolean getAchievementMemoWriter() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementMemoWriter;
	}
	
	public Boolean getAchievementMessenger() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementMessenger;
	}
	
	public Boolean getAchievementNarcoleptic() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementNarcoleptic;
	}
	
	public Boolean getAchievementPirates() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementPirates;
	}
	
	public Boolean getAchievementPoseidon() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementPoseidon;
	}
	
	public Boolean getAchievementRaft() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementRaft;
	}
	
	public Boolean getAchievementRainMan() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementRainMan;
	}
	
	public Boolean getAchievementScribe() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementScribe;
	}
	
	public Boolean getAchievementSharpshooter() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementSharpshooter;
	}
	
	public Boolean getAchievementShip() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementShip;
	}
	
	public Boolean getAchievementSlacker() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementSlacker;
	}
	
	public Boolean getAchievementSmallest() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementSmallest;
	}
	
	public Boolean getAchievementSushiChef() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementSushiChef;
	}
	
	public Boolean getAchievementUFO() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementUFO;
	}
	
	public Boolean getAchievementWaterBender() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementWaterBender;
	}
	
	public Boolean getAchievementWhopper() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementWhopper;
	}
	
	public Boolean getAchievementWilson() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementWilson;
	}
	
	public Boolean getAchievementWoodCollector() {
		if(!isCheckSumValid()) resetSaveData();
		return achievementWoodCollector;
	}
	
	public Boolean getAdFree() {
		if(!isCheckSumValid()) resetSaveData();
		return adFree;
	}
	
	/**
	 * Returns the completed flag of the hut at selectedHut; an index outside 0 to 3 gives false.
	 */
	public Boolean getAlreadyCompletedHut() {
		if(!isCheckSumValid()) resetSaveData();
		Boolean alreadyCompletedHut = false;
		if(selectedHut == 0) alreadyCompletedHut = completedHut0;
		else if(selectedHut == 1) alreadyCompletedHut = completedHut1;
		else if(selectedHut == 2) alreadyCompletedHut = completedHut2;
		else if(selectedHut == 3) alreadyCompletedHut = completedHut3;
		return alreadyCompletedHut;
	}
	
	/**
	 * Progress as a rounded percentage of a fixed target, here 100 water: totalWater / 100 * 100,
	 * so 37.6 water gives 38. Results above 100 are not capped, and syncAchievements grants the
	 * achievement at 100 or more. The trailing * 1f and / 1 leave the value unchanged. Totals come
	 * through islandGame.saveManager's checked getters.
	 */
	public Integer getAquaManProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalWater() / 100f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	/**
	 * Sleep target of 100, so 42 sleeps gives 42.
	 */
	public Integer getBeachBumProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalSleeps() / 100f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	/**
	 * Maps beard days to a skin name: 4 or fewer, including negatives, gives no beard; 5 to 15
	 * gives beard01; 16 to 30 beard02; 31 to 40 beard03; 41 to 50 beard04; 51 or more beard05. For
	 * example, 20 days gives beard02. The day count is the active mode's value, and each
	 * comparison calls the checked getter again.
	 */
	public String getBeardBasedOnDaysGrowth(){
		String localReturn = "";
		if(getCurDaysBeardGrowth() <= 4) localReturn = "";
		else if(getCurDaysBeardGrowth() >= 5 && getCurDaysBeardGrowth() <= 15) localReturn = "beard01";
		else if(getCurDaysBeardGrowth() >= 16 && getCurDaysBeardGrowth() <= 30) localReturn = "beard02";
		else if(getCurDaysBeardGrowth() >= 31 && getCurDaysBeardGrowth() <= 40) localReturn = "beard03";
		else if(getCurDaysBeardGrowth() >= 41 && getCurDaysBeardGrowth() <= 50) localReturn = "beard04";
		else if(getCurDaysBeardGrowth() >= 51) localReturn = "beard05";
		return localReturn;
	}
	
	/**
	 * Always returns the fullest beard, whatever the saved day count.
	 */
	public String getBeardStaticState(){
		return "beard05";
	}
	
	/**
	 * Log target of 25, so 10 logs gives 40.
	 */
	public Integer getBusyBeaverProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalLogs() / 25f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	public Integer getCoins() {
		if(!isCheckSumValid()) resetSaveData();
		return coins;
	}

	public Integer getCurBottleHelp() {
		if(!isCheckSumValid()) resetSaveData();
		return curBottleHelp;
	}

	public Integer getCurBottleRescueMe() {
		if(!isCheckSumValid()) resetSaveData();
		return curBottleRescueMe;
	}

	public Integer getCurBottleSOS() {
		if(!isCheckSumValid()) resetSaveData();
		return curBottleSOS;
	}
	
	/**
	 * Mode-aware: endurance mode returns curDayEndurance, every other mode the escape counter. The
	 * getters below that have endurance twins follow the same rule.
	 */
	public Integer getCurDay() {
		if(!isCheckSumValid()) resetSaveData();
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) return curDayEndurance;
		return curDay;
	}
	
	public Integer getCurDayEndurance() {
		if(!isCheckSumValid()) resetSaveData();
		return curDayEndurance;
	}

	public Integer getCurDaysBeardGrowth(){
		if(!isCheckSumValid()) resetSaveData();
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) return curDaysBeardGrowthEndurance;
		return curDaysBeardGrowth;
	}
	
	public Float getCurFishKG() {
		if(!isCheckSumValid()) resetSaveData();
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) return curFishKGEndurance;
		return curFishKG;
	}
	
	/**
	 * Calls loadIslands on every call, which rebuilds all island objects from JSON and commits
	 * them again. Objects returned by earlier calls are then no longer the ones stored, and
	 * unsaved changes on them are lost, so commit island changes before calling this again.
	 */
	public IslandObject getCurIsland(){
		loadIslands();
		// An empty current id is replaced by the default id and the checksum refreshed, since
		// currentIslandID is part of the island sum.
		if(currentIslandID.equals("")){
			currentIslandID = "island127001";
			setChecksum();
		}
		if(islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) return escapeIsland;
		else if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
			//Note. The current island is bracketed within the array "discoveredIslands"
			//search through the islands looking for a uniqueID match
			System.out.println("getting current discovered island");
			// In endurance mode the current island is looked up by id among the discovered
			// islands. No match returns null, and so does any mode other than escape or endurance.
			for(int counter = 0; counter < discoveredIslands.size; counter++){
				if(discoveredIslands.get(counter).getUniqueID().equals(currentIslandID)){
					return discoveredIslands.get(counter);
				}
			}
			return null;
		}
		else return null;
	}
	
	public Integer getCurLogs() {
		if(!isCheckSumValid()) resetSaveData();
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) return curLogsEndurance;
		return curLogs;
	}
	
	public Float getCurRaftHP() {
		if(!isCheckSumValid()) resetSaveData();
		return curRaftHP;
	}
	
	public Float getCurWater() {
		if(!isCheckSumValid()) resetSaveData();
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) return curWaterEndurance;
		return curWater;
	}
	
	public Integer getCurWeatherIndex() {
		if(!isCheckSumValid()) resetSaveData();
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) return curWeatherIndexEndurance;
		return curWeatherIndex;
	}

	public Integer getDaysWithoutSleep(){
		if(!isCheckSumValid()) resetSaveData();
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) return daysWithoutSleepEndurance;
		return daysWithoutSleep;
	}
	
	public Integer getDeathsHurricane(){
		if(!isCheckSumValid()) resetSaveData();
		return deathsHurricane;
	}
	
	public Integer getDeathsNoFire(){
		if(!isCheckSumValid()) resetSaveData();
		return deathsNoFire;
	}
	
	public Integer getDeathsNoFood(){
		if(!isCheckSumValid()) resetSaveData();
		return deathsNoFood;
	}
	
	public Integer getDeathsNoSleep(){
		if(!isCheckSumValid()) resetSaveData();
		return deathsNoSleep;
	}
	
	public Integer getDeathsNoWater(){
		if(!isCheckSumValid()) resetSaveData();
		return deathsNoWater;
	}
	
	public Integer getDeathsShark(){
		if(!isCheckSumValid()) resetSaveData();
		return deathsShark;
	}
	
	public Integer getDream2MaxCoins() {
		if(!isCheckSumValid()) resetSaveData();
		return dream2MaxCoins;
	}

	public Integer getDream3MaxCoins() {
		if(!isCheckSumValid()) resetSaveData();
		return dream3MaxCoins;
	}

	public Integer getDream4MaxCoins() {
		if(!isCheckSumValid()) resetSaveData();
		return dream4MaxCoins;
	}
	
	public Integer getEnduranceStreak() {
		if(!isCheckSumValid()) resetSaveData();
		return enduranceStreak;
	}
	
	public String getEquipedEyewearSkin() {
		if(!isCheckSumValid()) resetSaveData();
		return equipedEyewearSkin;
	}
	
	public String getEquipedFootwearSkin() {
		if(!isCheckSumValid()) resetSaveData();
		return equipedFootwearSkin;
	}
	
	public String getEquipedHatSkin() {
		if(!isCheckSumValid()) resetSaveData();
		return equipedHatSkin;
	}
	
	/**
	 * Returns the equipped misc ids as strings, one per entry of equipedMisc, rather than skin
	 * names. With nothing equipped the list holds one empty string. Arrays.asList gives a
	 * fixed-size list, so callers can't add to it.
	 */
	public List<String> getEquipedMiscSkins() {
		if(!isCheckSumValid()) resetSaveData();
		return  Arrays.asList(equipedMisc.split("\\s*,\\s*"));
	}
	
	public String getEquipedPantsSkin() {
		if(!isCheckSumValid()) resetSaveData();
		return equipedPantsSkin;
	}
	
	public String getEquipedShirtSkin() {
		if(!isCheckSumValid()) resetSaveData();
		return equipedShirtSkin;
	}
	
	/**
	 * Returns the live list, not a copy. Flags changed on these items by a caller stay out of the
	 * saved id strings and the checksum until a buy, equip or unlock method rebuilds them.
	 */
	public List<ItemClothing> getEyewear() {
		if(!isCheckSumValid()) resetSaveData();
		return eyewear;
	}
	
	public Float getFirePercent() {
		if(!isCheckSumValid()) resetSaveData();
		return firePercent;
	}
	
	/**
	 * Fish target of 100 kg, so 12.4 kg gives 12.
	 */
	public Integer getFisherKingProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalFishKG() / 100f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	public List<ItemClothing> getFootwear() {
		if(!isCheckSumValid()) resetSaveData();
		return footwear;
	}

	public Boolean getFoundWilson(){
		if(!isCheckSumValid()) resetSaveData();
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) return foundWilsonEndurance;
		return foundWilson;
	}

	/**
	 * Reads the mail flag of the hut at selectedHut; an index outside 0 to 3 gives false.
	 */
	public Boolean getHasHutmail(){
		if(!isCheckSumValid()) resetSaveData();
		Boolean localHutMail = false;
		if(selectedHut == 0) localHutMail = hutmail0;
		else if(selectedHut == 1) localHutMail = hutmail1;
		else if(selectedHut == 2) localHutMail = hutmail2;
		else if(selectedHut == 3) localHutMail = hutmail3;
		return localHutMail;
	}

	/**
	 * Takes an explicit hut index and, unlike getHasHutmail, skips the checksum check; an index
	 * outside 0 to 3 gives false.
	 */
	public Boolean getHasMail(int hutID){
		Boolean localHutMail = false;
		if(hutID == 0) localHutMail = hutmail0;
		else if(hutID == 1) localHutMail = hutmail1;
		else if(hutID == 2) localHutMail = hutmail2;
		else if(hutID == 3) localHutMail = hutmail3;
		return localHutMail;
	}
	
	public List<ItemClothing> getHats() {
		if(!isCheckSumValid()) resetSaveData();
		return hats;
	}
	
	/**
	 * Build phase of the hut at selectedHut, or 0 for an index outside 0 to 3. The overload with
	 * an int argument reads any hut by its index.
	 */
	public Integer getHutBuildPhase(){
		if(!isCheckSumValid()) resetSaveData();
		Integer hutBuildPhase = 0;
		if(selectedHut == 0) hutBuildPhase = buildPhaseHut0;
		else if(selectedHut == 1) hutBuildPhase = buildPhaseHut1;
		else if(selectedHut == 2) hutBuildPhase = buildPhaseHut2;
		else if(selectedHut == 3) hutBuildPhase = buildPhaseHut3;
		return hutBuildPhase;
	}
	
	public Integer getLastGameOver(){
		if(!isCheckSumValid()) resetSaveData();
		return lastGameOver;
	}
	
	/**
	 * Sleep target of 5, so 3 sleeps gives 60.
	 */
	public Integer getLazyBonesProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalSleeps() / 5f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	/**
	 * Water target of 5, so 2.5 water gives 50.
	 */
	public Integer getLiquidatorProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalWater() / 5f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	/**
	 * Log target of 500, so 125 logs gives 25.
	 */
	public Integer getLogDriverProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalLogs() / 500f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	/**
	 * Log target of 100, so 64 logs gives 64.
	 */
	public Integer getLumberjackProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalLogs() / 100f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	public Integer getMailReadCount() {
		if(!isCheckSumValid()) resetSaveData();
		return mailReadCount;
	}
	
	/**
	 * All three bottle kinds count together against 500: 100 SOS, 50 help and 100 rescue-me
	 * bottles give 250 / 500, which is 50.
	 */
	public Integer getMailmanProgress(){
		Integer localReturn = 0;
		localReturn = Math.round((((islandGame.saveManager.getTotalBottleSOS() + islandGame.saveManager.getTotalBottleHelp() + islandGame.saveManager.getTotalBottleRescueMe()) / 500f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	/**
	 * Bottle target of 5 across the three kinds, so 2 bottles gives 40.
	 */
	public Integer getMemoWriterProgress(){
		Integer localReturn = 0;
		localReturn = Math.round((((islandGame.saveManager.getTotalBottleSOS() + islandGame.saveManager.getTotalBottleHelp() + islandGame.saveManager.getTotalBottleRescueMe()) / 5f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	/**
	 * Bottle target of 100 across the three kinds.
	 */
	public Integer getMessengerProgress(){
		Integer localReturn = 0;
		localReturn = Math.round((((islandGame.saveManager.getTotalBottleSOS() + islandGame.saveManager.getTotalBottleHelp() + islandGame.saveManager.getTotalBottleRescueMe()) / 100f) * 100f) * 1f) / 1;
		return localReturn;
	}

	public Integer getMilestoneWoodProgression(){
		if(!isCheckSumValid()) resetSaveData();
		return milestoneWoodProgression;
	}
	
	public List<ItemClothing> getMisc() {
		if(!isCheckSumValid()) resetSaveData();
		return misc;
	}
	
	/**
	 * Sleep target of 500, so 250 sleeps gives 50.
	 */
	public Integer getNarcolepticProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalSleeps() / 500f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	public Integer getNumBeardGrowBottles() {
		if(!isCheckSumValid()) resetSaveData();
		return numBeardGrowBottles;
	}

	public Integer getNumBottles() {
		if(!isCheckSumValid()) resetSaveData();
		return numBottles;
	}

	public Integer getNumCoconuts(){
		if(!isCheckSumValid()) resetSaveData();
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) return numCoconutsEndurance;
		return numCoconuts;
	}
	
	public Integer getNumDreams() {
		if(!isCheckSumValid()) resetSaveData();
		return numDreams;
	}
	
	public Integer getNumDynamite() {
		if(!isCheckSumValid()) resetSaveData();
		return numDynamite;
	}
	
	public Integer getNumGifts() {
		if(!isCheckSumValid()) resetSaveData();
		return numGifts;
	}
	
	public Integer getNumPoisonBottles() {
		if(!isCheckSumValid()) resetSaveData();
		return numPoisonBottles;
	}

	public Integer getNumPoisonFish() {
		if(!isCheckSumValid()) resetSaveData();
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) return numPoisonFishEndurance;
		return numPoisonFish;
	}
	
	public Integer getNumRafts() {
		if(!isCheckSumValid()) resetSaveData();
		return numRafts;
	}

	public Integer getNumSeashells(){
		if(!isCheckSumValid()) resetSaveData();
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) return numSeashellsEndurance;
		return numSeashells;
	}
	
	public Integer getNumSpears() {
		if(!isCheckSumValid()) resetSaveData();
		return numSpears;
	}

	public Integer getNumStarfish(){
		if(!isCheckSumValid()) resetSaveData();
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) return numStarfishEndurance;
		return numStarfish;
	}

	/**
	 * Not checksum-checked and not a term of the sum; its setter likewise skips setChecksum.
	 */
	public Boolean getOptOutOfFBPublish() {
		return optOutOfFBPublish;
	}
	
	public List<ItemClothing> getPants() {
		if(!isCheckSumValid()) resetSaveData();
		return pants;
	}
	
	/**
	 * Fish target of 500 kg.
	 */
	public Integer getPoseidonProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalFishKG() / 500f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	public Integer getPrevWeatherIndex() {
		if(!isCheckSumValid()) resetSaveData();
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) return prevWeatherIndexEndurance;
		return prevWeatherIndex;
	}
	
	/**
	 * Water target of 25, so 10 water gives 40.
	 */
	public Integer getRainManProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalWater() / 25f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	public Integer getRescuedAliens(){
		if(!isCheckSumValid()) resetSaveData();
		return rescuedAliens;
	}
	
	public Integer getRescuedKraken(){
		if(!isCheckSumValid()) resetSaveData();
		return rescuedKraken;
	}

	public Integer getRescuedLuckDragon(){
		if(!isCheckSumValid()) resetSaveData();
		return rescuedLuckDragon;
	}
	
	public Integer getRescuedMermaid(){
		if(!isCheckSumValid()) resetSaveData();
		return rescuedMermaid;
	}
	
	public Integer getRescuedPirates(){
		if(!isCheckSumValid()) resetSaveData();
		return rescuedPirates;
	}
	
	public Integer getRescuedRaft(){
		if(!isCheckSumValid()) resetSaveData();
		return rescuedRaft;
	}
	
	public Integer getRescuedShip(){
		if(!isCheckSumValid()) resetSaveData();
		return rescuedShip;
	}
	
	public Integer getSP() {
		if(!isCheckSumValid()) resetSaveData();
		return SP;
	}
	
	/**
	 * Bottle target of 25 across the three kinds, so 5 bottles gives 20.
	 */
	public Integer getScribeProgress(){
		Integer localReturn = 0;
		localReturn = Math.round((((islandGame.saveManager.getTotalBottleSOS() + islandGame.saveManager.getTotalBottleHelp() + islandGame.saveManager.getTotalBottleRescueMe()) / 25f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	public Integer getSelectedHut() {
		if(!isCheckSumValid()) resetSaveData();
		return selectedHut;
	}

	public Boolean getSharedToFacebook() {
		if(!isCheckSumValid()) resetSaveData();
		return sharedToFacebook;
	}
	
	/**
	 * Fish target of 25 kg.
	 */
	public Integer getSharpshooterProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalFishKG() / 25f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	public List<ItemClothing> getShirts() {
		if(!isCheckSumValid()) resetSaveData();
		return shirts;
	}
	
	/**
	 * Sleep target of 25.
	 */
	public Integer getSlackerProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalSleeps() / 25f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	/**
	 * Fish target of 5 kg, so 1 kg gives 20.
	 */
	public Integer getSushiChefProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalFishKG() / 5f) * 100f) * 1f) / 1;
		return localReturn;
	}

	public Integer getTotalBottleHelp() {
		if(!isCheckSumValid()) resetSaveData();
		return totalBottleHelp;
	}

	public Integer getTotalBottleRescueMe() {
		if(!isCheckSumValid()) resetSaveData();
		return totalBottleRescueMe;
	}

	public Integer getTotalBottleSOS() {
		if(!isCheckSumValid()) resetSaveData();
		return totalBottleSOS;
	}
	public Integer getTotalDays() {
		if(!isCheckSumValid()) resetSaveData();
		return totalDays;
	}
	
	public Float getTotalFishKG() {
		if(!isCheckSumValid()) resetSaveData();
		return totalFishKG;
	}
	
	public Integer getTotalHereWeGoWilsons() {
		if(!isCheckSumValid()) resetSaveData();
		return totalHereWeGoWilsons;
	}
	
	public Integer getTotalImSorryWilsons() {
		if(!isCheckSumValid()) resetSaveData();
		return totalImSorryWilsons;
	}
	
	public Integer getTotalLogs() {
		if(!isCheckSumValid()) resetSaveData();
		return totalLogs;
	}
	
	public Integer getTotalSleeps() {
		if(!isCheckSumValid()) resetSaveData();
		return totalSleeps;
	}
	
	public Integer getTotalSmallest() {
		if(!isCheckSumValid()) resetSaveData();
		return totalSmallest;
	}
	
	public Float getTotalWater() {
		if(!isCheckSumValid()) resetSaveData();
		return totalWater;
	}
	
	public Integer getTotalWhoppers() {
		if(!isCheckSumValid()) resetSaveData();
		return totalWhoppers;
	}
	
	public Integer getTotalWilsons() {
		if(!isCheckSumValid()) resetSaveData();
		return totalWilsons;
	}
	
	public Boolean getUnlockedEnduranceMode() {
		if(!isCheckSumValid()) resetSaveData();
		return unlockedEnduranceMode;
	}
	
	public Boolean getVibration() {
		if(!isCheckSumValid()) resetSaveData();
		return vibration;
	}
	
	/**
	 * Water target of 500.
	 */
	public Integer getWaterBenderProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalWater() / 500f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	public Boolean getWilsonWiggleReward() {
		if(!isCheckSumValid()) resetSaveData();
		return wilsonWiggleReward;
	}
	
	/**
	 * Log target of 5, so 4 logs gives 80.
	 */
	public Integer getWoodCollectorProgress(){
		Integer localReturn = 0;
		localReturn = Math.round(((islandGame.saveManager.getTotalLogs() / 5f) * 100f) * 1f) / 1;
		return localReturn;
	}
	
	/**
	 * Unchecked: true when any of the four completed flags is set, read straight from the fields.
	 */
	public Boolean hasCompletedAHut() {
		Boolean localReturn = false;
		if(completedHut0 || completedHut1 || completedHut2 || completedHut3) localReturn = true;
		return localReturn;
	}
	
	//Advances one day in the current game mode
	public void incrementDay(){
		// Each setter called here recomputes the checksum. The day ends with commitIslandChanges,
		// so the aged islands are serialized and the sum refreshed once more. In a mode that is
		// neither escape nor endurance, only totalDays changes before the commit.
		setTotalDays(totalDays+1);
		if(islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE){
			// The setters are mode-aware and the mode is escape here, so they write curDay and its
			// siblings. Food and water are not clamped, so curFishKG 0.5 becomes -0.5 after one
			// day.
			setCurDay(curDay+1);
			setCurFishKG(curFishKG - consumeFoodAmt);
			setCurWater(curWater - consumeWaterAmt);
			setDaysWithoutSleep(daysWithoutSleep + 1);
			// nextInt(5)+1 gives a value from 1 to 5, and setCurWeatherIndex moves the old value
			// into prevWeatherIndex.
			setCurWeatherIndex(islandGame.randomzier.nextInt(5)+1);
			setCurDaysBeardGrowth(curDaysBeardGrowth + 1);
			// escapeIsland is assigned only in loadIslands, so that must have run before the first
			// escape-mode day.
			escapeIsland.incrementDay();
		}
		else if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
			// The endurance values are read directly and passed to the same mode-aware setters,
			// which write them back to the endurance fields because the mode is endurance.
			setCurDay(curDayEndurance+1);
			setCurFishKG(curFishKGEndurance - consumeFoodAmt);
			setCurWater(curWaterEndurance - consumeWaterAmt);
			setDaysWithoutSleep(daysWithoutSleepEndurance + 1);
			setCurDaysBeardGrowth(curDaysBeardGrowthEndurance + 1);
			setCurWeatherIndex(islandGame.randomzier.nextInt(5)+1);
			// Fire burns down only in this mode: 0.15 per day takes 1.0 to about 0.85.
			setFirePercent(firePercent - consumeFireAmt);
			// Every discovered island ages, not only the current one.
			for(int counter = 0; counter < discoveredIslands.size; counter++){
				discoveredIslands.get(counter).incrementDay();
			}
		}
		commitIslandChanges();
	}

	/**
	 * Linear search by uniqueID over the live discoveredIslands. Every entry must have a non-null
	 * id, since equals is called on it.
	 */
	public boolean isAlreadyDiscoveredIsland(String uniqueID){
		//search through the discovered islands looking for a uniqueID match
		for(int counter = 0; counter < discoveredIslands.size; counter++){
			if(discoveredIslands.get(counter).getUniqueID().equals(uniqueID)) return true;
		}
		return false;
	}
	
	/**
	 * Returns true at once while ignoreChecksum is set. Otherwise it recomputes the sum, encodes
	 * it the same way setChecksum does, and requires exact equality with the stored text. Any term
	 * that changed since the last setChecksum makes it return false.
	 */
	public Boolean isCheckSumValid() {
		if(ignoreChecksum) return true;
		Float localSum = 0f;
		localSum = calcCheckSumNumeric();
		String localEncoded;
		localEncoded = Base64Coder.encodeString(String.valueOf(calcCheckSumNumeric()));
		String localDecoded;
		localDecoded = Base64Coder.decodeString(checkSum);
		if(checkSum.equals(Base64Coder.encodeString(String.valueOf(calcCheckSumNumeric())))) return true;
		else return false;
	}
	
	/**
	 * Splits completedHuts on commas with optional spaces and looks for an exact id. An empty
	 * completedHuts yields one empty entry, so an empty hutID would match; setHutCompleted rejects
	 * empty ids before calling this.
	 */
	public boolean isHutAlreadyCompleted(String hutID){
		if(!isCheckSumValid()) resetSaveData();

		//If a hut already exists in the list, then return true
		return Arrays.asList(completedHuts.split("\\s*,\\s*")).contains(hutID);
	}
	
	/**
	 * Copies every stored key into its field, using the libGDX defaults of 0, 0.0, false and the
	 * empty string for missing keys. It then sets clothing flags and stores the island JSON
	 * strings. With resetCheckSum true the checksum is recomputed from the values just read,
	 * accepting them as they are. With false, the stored checksum is kept, or the encoding of
	 * "0.0" when none exists, and getters test it.
	 */
	public void loadFromPrefs(boolean resetCheckSum){
		// Read only for the version check below; saveToFile always writes CURRENT_VERSION over it.
		version = prefs.getInteger("version");
		SP = prefs.getInteger("SP");
		coins = prefs.getInteger("coins");
		curDay = prefs.getInteger("curDay");
		curWeatherIndex = prefs.getInteger("curWeatherIndex");
		prevWeatherIndex = prefs.getInteger("prevWeatherIndex");
		curWater = prefs.getFloat("curWater");
		curFishKG =prefs.getFloat("curFishKG");
		curLogs = prefs.getInteger("curLogs");
		daysWithoutSleep = prefs.getInteger("daysWithoutSleep");

		curDayEndurance = prefs.getInteger("curDayEndurance");
		curWeatherIndexEndurance = prefs.getInteger("curWeatherIndexEndurance");
		prevWeatherIndexEndurance = prefs.getInteger("prevWeatherIndexEndurance");
		curWaterEndurance = prefs.getFloat("curWaterEndurance");
		curFishKGEndurance =prefs.getFloat("curFishKGEndurance");
		curLogsEndurance = prefs.getInteger("curLogsEndurance");
		daysWithoutSleepEndurance = prefs.getInteger("daysWithoutSleepEndurance");

		firePercent = prefs.getFloat("firePercent");
		enduranceStreak = prefs.getInteger("enduranceStreak");
		dream2MaxCoins = prefs.getInteger("dream2MaxCoins");
		dream3MaxCoins = prefs.getInteger("dream3MaxCoins");
		dream4MaxCoins = prefs.getInteger("dream4MaxCoins");

		curDaysBeardGrowth = prefs.getInteger("curDaysBeardGrowth");
		curDaysBeardGrowthEndurance = prefs.getInteger("curDaysBeardGrowthEndurance");
		milestoneWoodProgression = prefs.getInteger("milestoneWoodProgression");
		curBottleSOS = prefs.getInteger("curBottleSOS");
		curBottleRescueMe = prefs.getInteger("curBottleRescueMe");
		curBottleHelp = prefs.getInteger("curBottleHelp");
		totalDays = prefs.getInteger("totalDays");
		totalWater = prefs.getFloat("totalWater");
		totalFishKG = prefs.getFloat("totalFishKG");
		totalLogs = prefs.getInteger("totalLogs");
		totalBottleSOS = prefs.getInteger("totalBottleSOS");
		totalBottleRescueMe = prefs.getInteger("totalBottleRescueMe");
		totalBottleHelp = prefs.getInteger("totalBottleHelp");
		totalSleeps = prefs.getInteger("totalSleeps");
		totalWhoppers = prefs.getInteger("totalWhoppers");
		totalSmallest = prefs.getInteger("totalSmallest");
		totalWilsons = prefs.getInteger("totalWilsons");
		totalHereWeGoWilsons = prefs.getInteger("totalHereWeGoWilsons");
		totalImSorryWilsons = prefs.getInteger("totalImSorryWilsons");
		rescuedShip = prefs.getInteger("rescuedShip");
		rescuedPirates = prefs.getInteger("rescuedPirates");
		rescuedAliens = prefs.getInteger("rescuedAliens");
		rescuedKraken = prefs.getInteger("rescuedKraken");
		rescuedMermaid = prefs.getInteger("rescuedMermaid");
		rescuedRaft = prefs.getInteger("rescuedRaft");
		deathsShark = prefs.getInteger("deathsShark");
		deathsNoWater = prefs.getInteger("deathsNoWater");
		deathsNoFood = prefs.getInteger("deathsNoFood");
		deathsNoSleep = prefs.getInteger("deathsNoSleep");
		deathsNoFire = prefs.getInteger("deathsNoFire");
		deathsHurricane = prefs.getInteger("deathsHurricane");
		numSpears = prefs.getInteger("numSpears");
		numBottles = prefs.getInteger("numBottles");
		numDynamite = prefs.getInteger("numDynamite");
		numGifts = prefs.getInteger("numGifts");
		numPoisonBottles = prefs.getInteger("numPoisonBottles");
		numDreams = prefs.getInteger("numDreams");
		numPoisonFish = prefs.getInteger("numPoisonFish");
		numCoconuts = prefs.getInteger("numCoconuts");
		numStarfish = prefs.getInteger("numStarfish");
		numSeashells = prefs.getInteger("numSeashells");

		numPoisonFishEndurance = prefs.getInteger("numPoisonFishEndurance");
		numCoconutsEndurance = prefs.getInteger("numCoconutsEndurance");
		numStarfishEndurance = prefs.getInteger("numStarfishEndurance");
		numSeashellsEndurance = prefs.getInteger("numSeashellsEndurance");

		numBeardGrowBottles = prefs.getInteger("numBeardGrowBottles");
		numRafts = prefs.getInteger("numRafts");
		curRaftHP = prefs.getFloat("curRaftHP");
		selectedHut = prefs.getInteger("selectedHut");
		buildPhaseHut0 = prefs.getInteger("buildPhaseHut0");
		buildPhaseHut1 = prefs.getInteger("buildPhaseHut1");
		buildPhaseHut2 = prefs.getInteger("buildPhaseHut2");
		buildPhaseHut3 = prefs.getInteger("buildPhaseHut3");
		mailReadCount = prefs.getInteger("mailReadCount");
		lastGameOver = prefs.getInteger("lastGameOver");
		sharedToFacebook = prefs.getBoolean("sharedToFacebook");
		adFree = prefs.getBoolean("adFree");
		completedHut0 = prefs.getBoolean("completedHut0");
		completedHut1 = prefs.getBoolean("completedHut1");
		completedHut2 = prefs.getBoolean("completedHut2");
		completedHut3 = prefs.getBoolean("completedHut3");
		completedHuts = prefs.getString("completedHuts");
		hutmail0 = prefs.getBoolean("hutmail0");
		hutmail1 = prefs.getBoolean("hutmail1");
		hutmail2 = prefs.getBoolean("hutmail2");
		hutmail3 = prefs.getBoolean("hutmail3");
		foundWilson = prefs.getBoolean("foundWilson");
		foundWilsonEndurance = prefs.getBoolean("foundWilsonEndurance");
		wilsonWiggleReward = prefs.getBoolean("wilsonWiggleReward");
		unlockedEnduranceMode = prefs.getBoolean("unlockedEnduranceMode");
		optOutOfFBPublish = prefs.getBoolean("optOutOfFBPublish", false);
		
		achievementLiquidator = prefs.getBoolean("achievementLiquidator");
		achievementRainMan = prefs.getBoolean("achievementRainMan");
		achievementAquaMan = prefs.getBoolean("achievementAquaMan");
		achievementWaterBender = prefs.getBoolean("achievementWaterBender");
		achievementSushiChef = prefs.getBoolean("achievementSushiChef");
		achievementSharpshooter = prefs.getBoolean("achievementSharpshooter");
		achievementFisherKing = prefs.getBoolean("achievementFisherKing");
		achievementPoseidon = prefs.getBoolean("achievementPoseidon");
		achievementMemoWriter = prefs.getBoolean("achievementMemoWriter");
		achievementScribe = prefs.getBoolean("achievementScribe");
		achievementMessenger = prefs.getBoolean("achievementMessenger");
		achievementMailman = prefs.getBoolean("achievementMailman");
		achievementWoodCollector = prefs.getBoolean("achievementWoodCollector");
		achievementBusyBeaver = prefs.getBoolean("achievementBusyBeaver");
		achievementLumberjack = prefs.getBoolean("achievementLumberjack");
		achievementLogDriver = prefs.getBoolean("achievementLogDriver");
		achievementLazyBones = prefs.getBoolean("achievementLazyBones");
		achievementSlacker = prefs.getBoolean("achievementSlacker");
		achievementBeachBum = prefs.getBoolean("achievementBeachBum");
		achievementNarcoleptic = prefs.getBoolean("achievementNarcoleptic");
		achievementWilson = prefs.getBoolean("achievementWilson");
		achievementImSorryWilson = prefs.getBoolean("achievementImSorryWilson");
		achievementHereWeGoWilson = prefs.getBoolean("achievementHereWeGoWilson");
		achievementShip = prefs.getBoolean("achievementShip");
		achievementPirates = prefs.getBoolean("achievementPirates");
		achievementUFO = prefs.getBoolean("achievementUFO");
		achievementKraken = prefs.getBoolean("achievementKraken");
		achievementRaft = prefs.getBoolean("achievementRaft");
		achievementWhopper = prefs.getBoolean("achievementWhopper");
		achievementSmallest = prefs.getBoolean("achievementSmallest");

		// Clothing flags are set on the current catalog objects; loadClothingPrefs expects them to
		// have all flags clear.
		loadClothingPrefs();
		// Only the strings are read here; the island objects are rebuilt later by loadIslands.
		currentIslandID = prefs.getString("currentIslandID");
		escapeIslandJSON = prefs.getString("escapeIslandJSON");
		discoveredIslandsJSON = prefs.getString("discoveredIslandsJSON"); 
		
		//older saves skip the checksum check and get a grown beard
		if(version < 34){
			//This flag ignores the checksum until it is recalculated
			ignoreChecksum = true;
			// Only a zero count is raised to 51, which getBeardBasedOnDaysGrowth maps to beard05;
			// a saved nonzero count is kept.
			if(curDaysBeardGrowth == 0) curDaysBeardGrowth = 51;
			if(curDaysBeardGrowthEndurance == 0) curDaysBeardGrowthEndurance = 51;
		}
		//missing island data also skips the checksum check
		if(currentIslandID.equals("") || escapeIslandJSON.equals("") || discoveredIslandsJSON.equals("")) ignoreChecksum = true;
		
		// setChecksum clears ignoreChecksum, so with resetCheckSum true the checks start at once
		// even for an old or island-less store.
		if(resetCheckSum) setChecksum();
		else checkSum = prefs.getString("checkSum", Base64Coder.encodeString("0.0"));
	}
	
	/**
	 * Rebuilds the island objects from their JSON strings. Each deserialized island only supplies
	 * its id, hut id, phase and mail counter, collectible types, positions and ages, and tree
	 * ages. These are copied onto a newly constructed IslandObject. Missing data falls back to one
	 * default island. It ends with commitIslandChanges, which writes the rebuilt state back to
	 * JSON and resets the checksum, clearing ignoreChecksum.
	 */
	public void loadIslands(){
		Gdx.app.debug("READ escapeIslandJSON:", escapeIslandJSON);
		Gdx.app.debug("READ discoveredIslandsJSON:", discoveredIslandsJSON);
		
		// libGDX Json reads an Array of IslandObject. The field is replaced wholesale, so
		// references kept from earlier calls point to objects that are no longer stored.
		discoveredIslands = json.fromJson(Array.class, IslandObject.class, discoveredIslandsJSON);
		// A null or empty result becomes one default island, so the list holds at least one entry
		// afterwards.
		if(discoveredIslands == null || discoveredIslands.size <= 0){
			System.out.println("discovered islands is null or zero");
			discoveredIslands = new Array<IslandObject>();
			discoveredIslands.add(new IslandObject(islandGame, "island127001"));
		}else{
			for(int counter = 0; counter < discoveredIslands.size; counter++){
				// An island without an id stays in the list unchanged and is only logged.
				if(discoveredIslands.get(counter).getUniqueID() != null){
					// A hut with an id is built again from its id, taking only phase and mail
					// counter from the saved object, so the rest of its setup comes from the
					// BuildableObject constructor.
					if(discoveredIslands.get(counter).getHut().getUniqueID() != null){
						//Create a buildable and carry over phase, mailcounter and uniqueid
						BuildableObject tempBuildable = new BuildableObject(islandGame, discoveredIslands.get(counter).getHut().getUniqueID());
						tempBuildable.setCurPhase(discoveredIslands.get(counter).getHut().getCurPhase());
						tempBuildable.setMailCounter(discoveredIslands.get(counter).getHut().getMailCounter());
						discoveredIslands.get(counter).setHut(tempBuildable);
					}
					//create an island using the id and then store the hut over on top of the island object
					IslandObject tempIsland = new IslandObject(islandGame, discoveredIslands.get(counter).getUniqueID());
					// The hut from the saved island, rebuilt or not, is moved onto the new island.
					tempIsland.setHut(discoveredIslands.get(counter).getHut());
					if(discoveredIslands.get(counter).collectibleObjects != null){
						for(int counter2=0;counter2 < discoveredIslands.get(counter).collectibleObjects.size; counter2++){
							// Each collectible is recreated from its item type, x, y and age with
							// Color.WHITE, and added to the new island.
							CollectibleObject tempCollectible = new CollectibleObject(islandGame, discoveredIslands.get(counter).collectibleObjects.get(counter2).getItemType(), discoveredIslands.get(counter).collectibleObjects.get(counter2).getX(), discoveredIslands.get(counter).collectibleObjects.get(counter2).getY(), discoveredIslands.get(counter).collectibleObjects.get(counter2).getAge(), Color.WHITE, tempIsland);
							tempIsland.collectibleObjects.add(tempCollectible);
						}
					}
					//carry over the age of each tree
					if(discoveredIslands.get(counter).trees != null){
						for(int treeCounter = 0; treeCounter < discoveredIslands.get(counter).trees.size; treeCounter++){
							// Tree ages are copied by index, so the new island needs at least as
							// many trees as were saved; a shorter list makes get throw.
							tempIsland.trees.get(treeCounter).setAge(discoveredIslands.get(counter).trees.get(treeCounter).getAge());
						}
					}
					
					//exchange the old island for the new populated island
					discoveredIslands.set(counter, tempIsland);
				}else System.out.println("island uniqueID is null");
			}
		}
        //populate the model layers for each island
        for(int counter = 0; counter < discoveredIslands.size; counter++){
        	// Layers are populated once all islands are rebuilt, including the default island
        	// created for an empty list.
        	discoveredIslands.get(counter).populateIslandLayers();
        }
		
		// The escape island is rebuilt under the default id whatever id it was saved with; only
		// collectibles and tree ages are carried over.
		escapeIsland = json.fromJson(IslandObject.class, escapeIslandJSON);
		if(escapeIsland == null){
			System.out.println("escapeisland is null");
			escapeIsland = new IslandObject(islandGame, "island127001");

		}else{
			IslandObject tempIsland = new IslandObject(islandGame, "island127001");

			//recreate each collectible object
			if(escapeIsland.collectibleObjects != null){
				for(int counter2=0; counter2 < escapeIsland.collectibleObjects.size; counter2++){
					// The same recreation as for discovered islands, from type, position and age.
					CollectibleObject tempCollectible = new CollectibleObject(islandGame, escapeIsland.collectibleObjects.get(counter2).getItemType(), escapeIsland.collectibleObjects.get(counter2).getX(), escapeIsland.collectibleObjects.get(counter2).getY(), escapeIsland.collectibleObjects.get(counter2).getAge(), Color.WHITE, tempIsland);
					tempIsland.collectibleObjects.add(tempCollectible);
				}
			}
			
			//carry over the age of each tree
			if(escapeIsland.trees != null){
				for(int treeCounter = 0; treeCounter < escapeIsland.trees.size; treeCounter++){
					// Same index-based age copy, with the same requirement on tree counts.
					tempIsland.trees.get(treeCounter).setAge(escapeIsland.trees.get(treeCounter).getAge());
				}
			}
			//replace the island with the new one compiled from the originally deserialized island
			escapeIsland = tempIsland;
		}
		// The commit happens before populateIslandLayers runs on the escape island, so the JSON is
		// taken from the rebuilt objects first.
		commitIslandChanges();
		escapeIsland.populateIslandLayers();
	}

	/**
	 * Shared libGDX Json instance for island reads and writes. Field initializers run before the
	 * constructor body, so it exists when the constructor calls loadFromPrefs even though it is
	 * declared this far down.
	 */
	private Json json = new Json();
	
	//definitions of all the saved island data
	private String discoveredIslandsJSON = "";
	/**
	 * The JSON forms, not the live objects, are what saveToFile writes and what the checksum
	 * covers.
	 */
	private String escapeIslandJSON = "";
	/**
	 * Live discovered islands, replaced by loadIslands. setCurrentIslandID adds to it, and an
	 * addition reaches the store only after commitIslandChanges.
	 */
	private Array<IslandObject> discoveredIslands = new Array<IslandObject>();
	/**
	 * Null until loadIslands runs.
	 */
	private IslandObject escapeIsland;
	/**
	 * Id of the current island, shared by both modes; setCurrentIslandID and getCurIsland turn an
	 * empty id into the default.
	 */
	private String currentIslandID = "";
	
	/**
	 * Counts raft rescues on top of numTimesRescued; every read goes through a checked getter.
	 */
	public int numTimesEscapedIsland() {
		return this.getRescuedRaft() + numTimesRescued();
	}
	
	/**
	 * Sums six rescue counters through checked getters.
	 */
	public int numTimesRescued() {
		return this.getRescuedAliens() + this.getRescuedKraken() + this.getRescuedPirates() + this.getRescuedShip() + this.getRescuedLuckDragon() + this.getRescuedMermaid();
	}
	
	/**
	 * Moves old index-based hut progress into the hut object of the current island. The logs built
	 * into huts 0 to 2 are refunded to the endurance wood count, then the selected hut's phase is
	 * applied to the island hut and its logs taken back. Example: phases 3, 0 and 2 with
	 * selectedHut 0 refund 5, set hut00 to phase 3 and take 3 back, a net gain of 2. Zeroing the
	 * phases at the end makes a second call do nothing.
	 */
	public void portOverOldHutSaves(){
		Integer logsTotal = 0;
		// Uses the index overload, which runs the checksum check; hut 3 is not part of this total.
		logsTotal = getHutBuildPhase(0) + getHutBuildPhase(1) + getHutBuildPhase(2);
		if(logsTotal > 0){
			Gdx.app.debug("portOverOldHutSaves", "Total logs salvaged: "+logsTotal);
			
			//refund the logs
			curLogsEndurance = curLogsEndurance + logsTotal;
			
			//find the relevant island
			IslandObject foundRelevantIsland = new IslandObject();
			// loadIslands rebuilds discoveredIslands first, so the search below sees the current
			// objects.
			loadIslands();
			for(int counter = 0; counter < discoveredIslands.size; counter++){
				if(discoveredIslands.get(counter).getUniqueID().equals(currentIslandID)) foundRelevantIsland = discoveredIslands.get(counter);
			}
			// Only a matched island with a non-null id is updated; otherwise the full refund
			// stays.
			if(foundRelevantIsland.getUniqueID() != null){
				//update that island
				if(selectedHut == 0 && buildPhaseHut0 > 0){
					// If the island already has a hut with a different id, nothing is applied or
					// deducted and the whole refund stays with the player. If it has no hut, one
					// with the expected id is created and given the phase.
					if(foundRelevantIsland.getHut() != null && foundRelevantIsland.getHut().getUniqueID() != null){
						if(foundRelevantIsland.getHut().getUniqueID().equals("hut00")){
							foundRelevantIsland.getHut().setCurPhase(buildPhaseHut0);
							curLogsEndurance = curLogsEndurance - buildPhaseHut0;
							commitIslandChanges();
						}
					}else{
						foundRelevantIsland.setHut(new BuildableObject(islandGame, "hut00"));
						foundRelevantIsland.getHut().setCurPhase(buildPhaseHut0);
						curLogsEndurance = curLogsEndurance - buildPhaseHut0;
						commitIslandChanges();
					}
					Gdx.app.debug("portOverOldHutSaves", "selectedHut 0 phased to "+buildPhaseHut0);
				}else if(selectedHut == 1 && buildPhaseHut1 > 0){
					if(foundRelevantIsland.getHut() != null && foundRelevantIsland.getHut().getUniqueID() != null){
						if(foundRelevantIsland.getHut().getUniqueID().equals("hut01")){
							foundRelevantIsland.getHut().setCurPhase(buildPhaseHut1);
							curLogsEndurance = curLogsEndurance - buildPhaseHut1;
							commitIslandChanges();
						}
					}else{
						foundRelevantIsland.setHut(new BuildableObject(islandGame, "hut01"));
						foundRelevantIsland.getHut().setCurPhase(buildPhaseHut1);
						curLogsEndurance = curLogsEndurance - buildPhaseHut1;
						commitIslandChanges();						
					}
					Gdx.app.debug("portOverOldHutSaves", "selectedHut 1 phased to "+buildPhaseHut1);
				}else if(selectedHut == 2 && buildPhaseHut2 > 0){
					if(foundRelevantIsland.getHut() != null && foundRelevantIsland.getHut().getUniqueID() != null){
						if(foundRelevantIsland.getHut().getUniqueID().equals("hut02")){
							foundRelevantIsland.getHut().setCurPhase(buildPhaseHut2);
							curLogsEndurance = curLogsEndurance - buildPhaseHut2;
							commitIslandChanges();
						}
					}else{
						foundRelevantIsland.setHut(new BuildableObject(islandGame, "hut02"));
						foundRelevantIsland.getHut().setCurPhase(buildPhaseHut2);					
						curLogsEndurance = curLogsEndurance - buildPhaseHut2;
						commitIslandChanges();
					}
					Gdx.app.debug("portOverOldHutSaves", "selectedHut 2 phased to "+buildPhaseHut2);
				}else{
					Gdx.app.debug("portOverOldHutSaves", "No previous huts in progress");
				}
			}else{
				Gdx.app.debug("portOverOldHutSaves", "No previous huts in progress");
			}

			// The wood display is refreshed only in endurance mode, since the logs went to the
			// endurance count. The count was written directly, so setChecksum at the end is what
			// covers it.
			if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) islandGame.updateMainScreenToolbarWoodDescretely(curLogsEndurance);
			
			//port over hut completed flags if they exist
			if(completedHut0) setHutCompleted("hut00");
			if(completedHut1) setHutCompleted("hut01");
			if(completedHut2) setHutCompleted("hut02");

			// Clearing the old phases makes logsTotal 0 on later calls, so no second refund
			// happens. The completed flags stay set, and setHutCompleted ignores ids already
			// listed.
			buildPhaseHut0 = 0;
			buildPhaseHut1 = 0;
			buildPhaseHut2 = 0;

			setChecksum();
		}else Gdx.app.debug("portOverOldHutSaves", "No previous logs to salvage");
	}
	
	/**
	 * Debug output of both island sets as indented JSON on standard output.
	 */
	public void printOutIslands(){
		System.out.println(json.prettyPrint(escapeIsland));
		System.out.println(json.prettyPrint(discoveredIslands));
	}
	
	/**
	 * Writes every persisted field under the same keys loadFromPrefs reads, then flushes. The
	 * saved checkSum is whatever setChecksum last produced, so a field written without a following
	 * setChecksum is stored out of step and fails the check on the next load. Islands are saved
	 * only as their JSON strings, so call commitIslandChanges after island edits.
	 */
	public void saveToFile(){
		// Always the current version, so the older-save path in loadFromPrefs runs only when the
		// store was last written with a version below 34, or never written.
		prefs.putInteger("version", CURRENT_VERSION);
		prefs.putString("checkSum", checkSum);
		prefs.putInteger("SP", SP);
		prefs.putInteger("coins", coins);
		prefs.putInteger("curDay", curDay);
		prefs.putInteger("curWeatherIndex", curWeatherIndex);
		prefs.putInteger("prevWeatherIndex", prevWeatherIndex);
		prefs.putFloat("curWater", curWater);
		prefs.putFloat("curFishKG", curFishKG);
		prefs.putInteger("curLogs", curLogs);
		prefs.putInteger("daysWithoutSleep", daysWithoutSleep);

		prefs.putInteger("curDayEndurance", curDayEndurance);
		prefs.putInteger("curWeatherIndexEndurance", curWeatherIndexEndurance);
		prefs.putInteger("prevWeatherIndexEndurance", prevWeatherIndexEndurance);
		prefs.putFloat("curWaterEndurance", curWaterEndurance);
		prefs.putFloat("curFishKGEndurance", curFishKGEndurance);
		prefs.putInteger("curLogsEndurance", curLogsEndurance);
		prefs.putInteger("daysWithoutSleepEndurance", daysWithoutSleepEndurance);

		prefs.putFloat("firePercent", firePercent);
		prefs.putInteger("enduranceStreak", enduranceStreak);
		prefs.putInteger("dream2MaxCoins", dream2MaxCoins);
		prefs.putInteger("dream3MaxCoins", dream3MaxCoins);
		prefs.putInteger("dream4MaxCoins", dream4MaxCoins);

		prefs.putInteger("curDaysBeardGrowth", curDaysBeardGrowth);
		prefs.putInteger("curDaysBeardGrowthEndurance", curDaysBeardGrowthEndurance);
		prefs.putInteger("milestoneWoodProgression", milestoneWoodProgression);
		prefs.putInteger("curBottleSOS", curBottleSOS);
		prefs.putInteger("curBottleRescueMe", curBottleRescueMe);
		prefs.putInteger("curBottleHelp", curBottleHelp);
		prefs.putInteger("totalDays", totalDays);
		prefs.putFloat("totalWater", totalWater);
		prefs.putFloat("totalFishKG", totalFishKG);
		prefs.putInteger("totalLogs", totalLogs);
		prefs.putInteger("totalBottleSOS", totalBottleSOS);
		prefs.putInteger("totalBottleRescueMe", totalBottleRescueMe);
		prefs.putInteger("totalBottleHelp", totalBottleHelp);
		prefs.putInteger("totalSleeps", totalSleeps);
		prefs.putInteger("totalWhoppers", totalWhoppers);
		prefs.putInteger("totalSmallest", totalSmallest);
		prefs.putInteger("totalWilsons", totalWilsons);
		prefs.putInteger("totalHereWeGoWilsons", totalHereWeGoWilsons);
		prefs.putInteger("totalImSorryWilsons", totalImSorryWilsons);
		prefs.putInteger("rescuedShip", rescuedShip);
		prefs.putInteger("rescuedPirates", rescuedPirates);
		prefs.putInteger("rescuedAliens", rescuedAliens);
		prefs.putInteger("rescuedKraken", rescuedKraken);
		prefs.putInteger("rescuedMermaid", rescuedMermaid);
		prefs.putInteger("rescuedRaft", rescuedRaft);
		prefs.putInteger("deathsShark", deathsShark);
		prefs.putInteger("deathsNoWater", deathsNoWater);
		prefs.putInteger("deathsNoFood", deathsNoFood);
		prefs.putInteger("deathsNoSleep", deathsNoSleep);
		prefs.putInteger("deathsNoFire", deathsNoFire);
		prefs.putInteger("deathsHurricane", deathsHurricane);
		prefs.putInteger("numSpears", numSpears);
		prefs.putInteger("numBottles", numBottles);
		prefs.putInteger("numDynamite", numDynamite);
		prefs.putInteger("numGifts", numGifts);
		prefs.putInteger("numPoisonBottles", numPoisonBottles);
		prefs.putInteger("numDreams", numDreams);
		prefs.putInteger("numPoisonFish", numPoisonFish);
		prefs.putInteger("numCoconuts", numCoconuts);
		prefs.putInteger("numStarfish", numStarfish);
		prefs.putInteger("numSeashells", numSeashells);
		
		prefs.putInteger("numPoisonFishEndurance", numPoisonFishEndurance);
		prefs.putInteger("numCoconutsEndurance", numCoconutsEndurance);
		prefs.putInteger("numStarfishEndurance", numStarfishEndurance);
		prefs.putInteger("numSeashellsEndurance", numSeashellsEndurance);

		prefs.putInteger("numBeardGrowBottles", numBeardGrowBottles);
		prefs.putInteger("numRafts", numRafts);
		prefs.putFloat("curRaftHP", curRaftHP);
		prefs.putInteger("selectedHut", selectedHut);
		prefs.putInteger("buildPhaseHut0", buildPhaseHut0);
		prefs.putInteger("buildPhaseHut1", buildPhaseHut1);
		prefs.putInteger("buildPhaseHut2", buildPhaseHut2);
		prefs.putInteger("buildPhaseHut3", buildPhaseHut3);
		prefs.putInteger("mailReadCount", mailReadCount);
		prefs.putInteger("lastGameOver", lastGameOver);
		prefs.putBoolean("sharedToFacebook", sharedToFacebook);
		prefs.putBoolean("adFree", adFree);
		prefs.putBoolean("completedHut0", completedHut0);
		prefs.putBoolean("completedHut1", completedHut1);
		prefs.putBoolean("completedHut2", completedHut2);
		prefs.putBoolean("completedHut3", completedHut3);
		prefs.putString("completedHuts", completedHuts);
		prefs.putBoolean("hutmail0", hutmail0);
		prefs.putBoolean("hutmail1", hutmail1);
		prefs.putBoolean("hutmail2", hutmail2);
		prefs.putBoolean("hutmail3", hutmail3);
		prefs.putBoolean("foundWilson", foundWilson);
		prefs.putBoolean("foundWilsonEndurance", foundWilsonEndurance);
		prefs.putBoolean("wilsonWiggleReward", wilsonWiggleReward);
		prefs.putBoolean("unlockedEnduranceMode", unlockedEnduranceMode);

		//Saved clothing metadata
		prefs.putInteger("equipedHatId", equipedHatId);
		prefs.putInteger("equipedShirtId", equipedShirtId);
		prefs.putInteger("equipedPantsId", equipedPantsId);
		prefs.putInteger("equipedEyewearId", equipedEyewearId);
		prefs.putInteger("equipedFootwearId", equipedFootwearId);
		prefs.putString("equipedMisc", equipedMisc);
		prefs.putString("ownedHats", ownedHats);
		prefs.putString("ownedShirts", ownedShirts);
		prefs.putString("ownedPants", ownedPants);
		prefs.putString("ownedEyewear", ownedEyewear);
		prefs.putString("ownedFootwear", ownedFootwear);
		prefs.putString("ownedMisc", ownedMisc);
		prefs.putString("unlockedHats", unlockedHats);
		prefs.putString("unlockedShirts", unlockedShirts);
		prefs.putString("unlockedPants", unlockedPants);
		prefs.putString("unlockedEyewear", unlockedEyewear);
		prefs.putString("unlockedFootwear", unlockedFootwear);
		prefs.putString("unlockedMisc", unlockedMisc);
		prefs.putString("unlockedHatsPaid", unlockedHatsPaid);
		prefs.putString("unlockedShirtsPaid", unlockedShirtsPaid);
		prefs.putString("unlockedPantsPaid", unlockedPantsPaid);
		prefs.putString("unlockedEyewearPaid", unlockedEyewearPaid);
		prefs.putString("unlockedFootwearPaid", unlockedFootwearPaid);
		prefs.putString("unlockedMiscPaid", unlockedMiscPaid);
		prefs.putBoolean("optOutOfFBPublish", optOutOfFBPublish);
		
		prefs.putBoolean("achievementLiquidator", achievementLiquidator);
		prefs.putBoolean("achievementRainMan", achievementRainMan);
		prefs.putBoolean("achievementAquaMan", achievementAquaMan);
		prefs.putBoolean("achievementWaterBender", achievementWaterBender);
		prefs.putBoolean("achievementSushiChef", achievementSushiChef);
		prefs.putBoolean("achievementSharpshooter", achievementSharpshooter);
		prefs.putBoolean("achievementFisherKing", achievementFisherKing);
		prefs.putBoolean("achievementPoseidon", achievementPoseidon);
		prefs.putBoolean("achievementMemoWriter", achievementMemoWriter);
		prefs.putBoolean("achievementScribe", achievementScribe);
		prefs.putBoolean("achievementMessenger", achievementMessenger);
		prefs.putBoolean("achievementMailman", achievementMailman);
		prefs.putBoolean("achievementWoodCollector", achievementWoodCollector);
		prefs.putBoolean("achievementBusyBeaver", achievementBusyBeaver);
		prefs.putBoolean("achievementLumberjack", achievementLumberjack);
		prefs.putBoolean("achievementLogDriver", achievementLogDriver);
		prefs.putBoolean("achievementLazyBones", achievementLazyBones);
		prefs.putBoolean("achievementSlacker", achievementSlacker);
		prefs.putBoolean("achievementBeachBum", achievementBeachBum);
		prefs.putBoolean("achievementNarcoleptic", achievementNarcoleptic);
		prefs.putBoolean("achievementWilson", achievementWilson);
		prefs.putBoolean("achievementImSorryWilson", achievementImSorryWilson);
		prefs.putBoolean("achievementHereWeGoWilson", achievementHereWeGoWilson);
		prefs.putBoolean("achievementShip", achievementShip);
		prefs.putBoolean("achievementPirates", achievementPirates);
		prefs.putBoolean("achievementUFO", achievementUFO);
		prefs.putBoolean("achievementKraken", achievementKraken);
		prefs.putBoolean("achievementRaft", achievementRaft);
		prefs.putBoolean("achievementWhopper", achievementWhopper);
		prefs.putBoolean("achievementSmallest", achievementSmallest);
		prefs.putString("currentIslandID", currentIslandID); //escape and endurance
		prefs.putString("escapeIslandJSON", escapeIslandJSON);
		prefs.putString("discoveredIslandsJSON", discoveredIslandsJSON);
		
		// flush writes the queued puts to storage; without it they stay in memory only.
		prefs.flush();
	}

	/**
	 * Achievement setters queue a heads-up only on a change from false to true, so repeated calls
	 * from syncAchievements don't repeat the notice. Setting false clears the flag without a
	 * notice, and a null argument fails when unboxed. Every achievement setter below works this
	 * way.
	 */
	public void setAchievementAquaMan(Boolean achievementAquaMan) {
		if(achievementAquaMan && !this.achievementAquaMan) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_AQUA_MAN);
		this.achievementAquaMan = achievementAquaMan;
		setChecksum();
	}
	
	public void setAchievementBeachBum(Boolean achievementBeachBum) {
		if(achievementBeachBum && !this.achievementBeachBum) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_BEACH_BUM);
		this.achievementBeachBum = achievementBeachBum;
		setChecksum();
	}
	
	public void setAchievementBusyBeaver(Boolean achievementBusyBeaver) {
		if(achievementBusyBeaver && !this.achievementBusyBeaver) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_BUSY_BEAVER);
		this.achievementBusyBeaver = achievementBusyBeaver;
		setChecksum();
	}
	
	public void setAchievementFisherKing(Boolean achievementFisherKing) {
		if(achievementFisherKing && !this.achievementFisherKing) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_FISHER_KING);
		this.achievementFisherKing = achievementFisherKing;
		setChecksum();
	}
	
	public void setAchievementHereWeGoWilson(Boolean achievementHereWeGoWilson) {
		if(achievementHereWeGoWilson && !this.achievementHereWeGoWilson) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_HERE_WE_GO_WILSON);
		this.achievementHereWeGoWilson = achievementHereWeGoWilson;
		setChecksum();
	}
	
	public void setAchievementImSorryWilson(Boolean achievementImSorryWilson) {
		if(achievementImSorryWilson && !this.achievementImSorryWilson) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_IM_SORRY_WILSON);
		this.achievementImSorryWilson = achievementImSorryWilson;
		setChecksum();
	}
	
	public void setAchievementKraken(Boolean achievementKraken) {
		if(achievementKraken && !this.achievementKraken) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_KRAKEN);
		this.achievementKraken = achievementKraken;
		setChecksum();
	}
	
	public void setAchievementLazyBones(Boolean achievementLazyBones) {
		if(achievementLazyBones && !this.achievementLazyBones) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_LAZY_BONES);
		this.achievementLazyBones = achievementLazyBones;
		setChecksum();
	}
	
	public void setAchievementLiquidator(Boolean achievementLiquidator) {
		if(achievementLiquidator && !this.achievementLiquidator) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_LIQUIDATOR);
		this.achievementLiquidator = achievementLiquidator;
		setChecksum();
	}
	
	public void setAchievementLogDriver(Boolean achievementLogDriver) {
		if(achievementLogDriver && !this.achievementLogDriver) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_LOG_DRIVER);
		this.achievementLogDriver = achievementLogDriver;
		setChecksum();
	}
	
	public void setAchievementLumberjack(Boolean achievementLumberjack) {
		if(achievementLumberjack && !this.achievementLumberjack) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_LUMBERJACK);
		this.achievementLumberjack = achievementLumberjack;
		setChecksum();
	}
	
	public void setAchievementMailman(Boolean achievementMailman) {
		if(achievementMailman && !this.achievementMailman) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_MAILMAN);
		this.achievementMailman = achievementMailman;
		setChecksum();
	}
	
	public void setAchievementMemoWriter(Boolean achievementMemoWriter) {
		if(achievementMemoWriter && !this.achievementMemoWriter) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_MEMO_WRITER);
		this.achievementMemoWriter = achievementMemoWriter;
		setChecksum();
	}

	public void setAchievementMessenger(Boolean achievementMessenger) {
		if(achievementMessenger && !this.achievementMessenger) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_MESSENGER);
		this.achievementMessenger = achievementMessenger;
		setChecksum();
	}
	
	public void setAchievementNarcoleptic(Boolean achievementNarcoleptic) {
		if(achievementNarcoleptic && !this.achievementNarcoleptic) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_NARCOLEPTIC);
		this.achievementNarcoleptic = achievementNarcoleptic;
		setChecksum();
	}
	
	public void setAchievementPirates(Boolean achievementPirates) {
		if(achievementPirates && !this.achievementPirates) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_PIRATES);
		this.achievementPirates = achievementPirates;
		setChecksum();
	}

	public void setAchievementPoseidon(Boolean achievementPoseidon) {
		if(achievementPoseidon && !this.achievementPoseidon) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_POSEIDON);
		this.achievementPoseidon = achievementPoseidon;
		setChecksum();
	}

	public void setAchievementRaft(Boolean achievementRaft) {
		if(achievementRaft && !this.achievementRaft) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_RAFT);
		this.achievementRaft = achievementRaft;
		setChecksum();
	}
	
	public void setAchievementRainMan(Boolean achievementRainMan) {
		if(achievementRainMan && !this.achievementRainMan) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_RAIN_MAN);
		this.achievementRainMan = achievementRainMan;
		setChecksum();
	}
	
	public void setAchievementScribe(Boolean achievementScribe) {
		if(achievementScribe && !this.achievementScribe) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_SCRIBE);
		this.achievementScribe = achievementScribe;
		setChecksum();
	}
	
	public void setAchievementSharpshooter(Boolean achievementSharpshooter) {
		if(achievementSharpshooter && !this.achievementSharpshooter) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_SHARPSHOOTER);
		this.achievementSharpshooter = achievementSharpshooter;
		setChecksum();
	}
	
	public void setAchievementShip(Boolean achievementShip) {
		if(achievementShip && !this.achievementShip) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_SHIP);
		this.achievementShip = achievementShip;
		setChecksum();
	}
	
	public void setAchievementSlacker(Boolean achievementSlacker) {
		if(achievementSlacker && !this.achievementSlacker) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_SLACKER);
		this.achievementSlacker = achievementSlacker;
		setChecksum();
	}

	public void setAchievementSmallest(Boolean achievementSmallest) {
		if(achievementSmallest && !this.achievementSmallest) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_SMALLEST);
		this.achievementSmallest = achievementSmallest;
		setChecksum();
	}

	public void setAchievementSushiChef(Boolean achievementSushiChef) {
		if(achievementSushiChef && !this.achievementSushiChef) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_SUSHI_CHEF);
		this.achievementSushiChef = achievementSushiChef;
		setChecksum();
	}

	public void setAchievementUFO(Boolean achievementUFO) {
		if(achievementUFO && !this.achievementUFO) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_UFO);
		this.achievementUFO = achievementUFO;
		setChecksum();
	}

	public void setAchievementWaterBender(Boolean achievementWaterBender) {
		if(achievementWaterBender && !this.achievementWaterBender) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_WATER_BENDER);
		this.achievementWaterBender = achievementWaterBender;
		setChecksum();
	}
	
	public void setAchievementWhopper(Boolean achievementWhopper) {
		if(achievementWhopper && !this.achievementWhopper) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_WHOPPER);
		this.achievementWhopper = achievementWhopper;
		setChecksum();
	}
	
	public void setAchievementWilson(Boolean achievementWilson) {
		if(achievementWilson && !this.achievementWilson) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_WILSON);
		this.achievementWilson = achievementWilson;
		setChecksum();
	}

	public void setAchievementWoodCollector(Boolean achievementWoodCollector) {
		if(achievementWoodCollector && !this.achievementWoodCollector) islandGame.queueHeadsUpAchievement(IslandGame.ACHIEVEMENT_WOOD_COLLECTOR);
		this.achievementWoodCollector = achievementWoodCollector;
		setChecksum();
	}

	public void setAdFree(Boolean adFree) {
		this.adFree = adFree;
		setChecksum();
	}

	/**
	 * Writes the completed flag of the hut at selectedHut; an index outside 0 to 3 changes nothing
	 * but still refreshes the checksum.
	 */
	public void setAlreadyCompletedHut(Boolean alreadyCompletedHut) {
		if(selectedHut == 0) this.completedHut0 = alreadyCompletedHut;
		else if(selectedHut == 1) this.completedHut1 = alreadyCompletedHut;
		else if(selectedHut == 2) this.completedHut2 = alreadyCompletedHut;
		else if(selectedHut == 3) this.completedHut3 = alreadyCompletedHut;
		setChecksum();
	}

	/**
	 * Encodes the current sum as Base64 text and ends any ignore period left from loading. Every
	 * setter for a summed value calls this. A field assigned directly needs an explicit call
	 * afterwards, or the next checked getter sees a mismatch.
	 */
	public void setChecksum(){
		ignoreChecksum = false;
		checkSum = Base64Coder.encodeString(String.valueOf(calcCheckSumNumeric()));
	}

	/**
	 * The plain setters from here on store the value as given and refresh the checksum. They do no
	 * range checks, so negative counts are kept.
	 */
	public void setCoins(Integer coins) {
		this.coins = coins;
		setChecksum();
	}
	
	public void addCoins(int coins) {
		setCoins(getCoins() + coins);
	}
	
	public void setCurBottleHelp(Integer curBottleHelp) {
		this.curBottleHelp = curBottleHelp;
		setChecksum();
	}
	
	public void setCurBottleRescueMe(Integer curBottleRescueMe) {
		this.curBottleRescueMe = curBottleRescueMe;
		setChecksum();
	}
	
	public void setCurBottleSOS(Integer curBottleSOS) {
		this.curBottleSOS = curBottleSOS;
		setChecksum();
	}
	
	/**
	 * Mode-aware setter: endurance mode writes the endurance field, any other mode the escape
	 * field. Every setter with an endurance twin follows this rule.
	 */
	public void setCurDay(Integer curDay) {
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) this.curDayEndurance = curDay;
		else this.curDay = curDay;
		setChecksum();
	}

	public void setCurDaysBeardGrowth(Integer curDaysBeardGrowth){
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) this.curDaysBeardGrowthEndurance = curDaysBeardGrowth;
		else this.curDaysBeardGrowth = curDaysBeardGrowth;
		setChecksum();
	}
	
	public void setCurFishKG(Float curFishKG) {
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) this.curFishKGEndurance = curFishKG;
		else this.curFishKG = curFishKG;
		setChecksum();
	}

	public void setCurLogs(Integer curLogs) {
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) this.curLogsEndurance = curLogs;
		else this.curLogs = curLogs;
		setChecksum();
	}
	
	public void setCurRaftHP(Float curRaftHP) {
		this.curRaftHP = curRaftHP;
		setChecksum();
	}
	
	public void setCurWater(Float curWater) {
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) this.curWaterEndurance = curWater;
		else this.curWater = curWater;
		setChecksum();
	}
	
	/**
	 * Moves the old value into the matching prev field before storing. Setting 2 and then 4 leaves
	 * prev 2 and current 4, and setting the same value twice makes prev equal current.
	 */
	public void setCurWeatherIndex(Integer curWeatherIndex) {
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
			prevWeatherIndexEndurance = this.curWeatherIndexEndurance;
			this.curWeatherIndexEndurance = curWeatherIndex;
		}
		else{
			prevWeatherIndex = this.curWeatherIndex;
			this.curWeatherIndex = curWeatherIndex;
		}
		setChecksum();
	}
	
	/**
	 * An empty id becomes the default. An id not yet discovered adds a new island to
	 * discoveredIslands and, unless it is the default id, shows a heads-up; that addition reaches
	 * the JSON only after commitIslandChanges. The checksum changes because currentIslandID is
	 * part of the island sum.
	 */
	public void setCurrentIslandID(String currentIslandID){
		if(currentIslandID.equals("")) currentIslandID = "island127001";
		if(!isAlreadyDiscoveredIsland(currentIslandID)){
			//Not yet discovered, so create it
			discoveredIslands.add(new IslandObject(islandGame, currentIslandID)); 
			if(!currentIslandID.equals("island127001")) islandGame.showHeadsUpIslandDiscovered(currentIslandID);
		}
		this.currentIslandID = currentIslandID;
		setChecksum();
	}
	
	public void setDaysWithoutSleep(Integer daysWithoutSleep){
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) this.daysWithoutSleepEndurance = daysWithoutSleep;
		else this.daysWithoutSleep = daysWithoutSleep;
		setChecksum();
	}
	
	public void setDeathsHurricane(Integer deathsHurricane) {
		this.deathsHurricane = deathsHurricane;
		setChecksum();
	}

	public void setDeathsNoFire(Integer deathsNoFire) {
		this.deathsNoFire = deathsNoFire;
		setChecksum();
	}

	public void setDeathsNoFood(Integer deathsNoFood) {
		this.deathsNoFood = deathsNoFood;
		setChecksum();
	}

	public void setDeathsNoSleep(Integer deathsNoSleep) {
		this.deathsNoSleep = deathsNoSleep;
		setChecksum();
	}
		
	public void setDeathsNoWater(Integer deathsNoWater) {
		this.deathsNoWater = deathsNoWater;
		setChecksum();
	}
	
	public void setDeathsShark(Integer deathsShark) {
		this.deathsShark = deathsShark;
		setChecksum();
	}

	public void setDream2MaxCoins(Integer dream2MaxCoins) {
		this.dream2MaxCoins = dream2MaxCoins;
		setChecksum();
	}

	public void setDream3MaxCoins(Integer dream3MaxCoins) {
		this.dream3MaxCoins = dream3MaxCoins;
		setChecksum();
	}

	public void setDream4MaxCoins(Integer dream4MaxCoins) {
		this.dream4MaxCoins = dream4MaxCoins;
		setChecksum();
	}

	public void setEnduranceStreak(Integer enduranceStreak) {
		this.enduranceStreak = enduranceStreak;
		setChecksum();
	}

	public void setFirePercent(Float firePercent) {
		this.firePercent = firePercent;
		setChecksum();
	}

	public void setFoundWilson(Boolean foundWilson){
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) this.foundWilsonEndurance = foundWilson;
		else this.foundWilson = foundWilson;
		setChecksum();
	}

	/**
	 * Writes the mail flag of the hut at selectedHut; an index outside 0 to 3 only refreshes the
	 * checksum.
	 */
	public void setHasHutmail(Boolean hasHutmail) {
		if(selectedHut == 0) this.hutmail0 = hasHutmail;
		else if(selectedHut == 1) this.hutmail1 = hasHutmail;
		else if(selectedHut == 2) this.hutmail2 = hasHutmail;
		else if(selectedHut == 3) this.hutmail3 = hasHutmail;
		setChecksum();
	}

	/**
	 * Writes the build phase of the hut at selectedHut; an index outside 0 to 3 only refreshes the
	 * checksum.
	 */
	public void setHutBuildPhase(Integer buildPhase) {
		if(selectedHut == 0) this.buildPhaseHut0 = buildPhase;
		else if(selectedHut == 1) this.buildPhaseHut1 = buildPhase;
		else if(selectedHut == 2) this.buildPhaseHut2 = buildPhase;
		else if(selectedHut == 3) this.buildPhaseHut3 = buildPhase;
		setChecksum();
	}

	//add if there is not one and return true if it was added, otherwise return false
	public boolean setHutCompleted(String hutID){
		// Rejects an empty id and one already listed, returning false. Otherwise it appends with a
		// comma when needed and returns true, so "hut00" then "hut02" gives "hut00,hut02".
		if(hutID.isEmpty()) return false;
		//If a hut already exists in the list, then you cant add it again
		if(isHutAlreadyCompleted(hutID)) return false;
		if(!completedHuts.isEmpty()) completedHuts = completedHuts + "," + hutID;
		else completedHuts = completedHuts + hutID;
		setChecksum();
		return true;
	}

	public void setLastGameOver(Integer lastGameOver) {
		this.lastGameOver = lastGameOver;
		setChecksum();
	}

	public void setMailReadCount(Integer mailReadCount) {
		this.mailReadCount = mailReadCount;
		setChecksum();
	}
	
	public void setMilestoneWoodProgression(Integer milestoneWoodProgression) {
		this.milestoneWoodProgression = milestoneWoodProgression;
		setChecksum();
	}

	public void setNumBeardGrowBottles(Integer numBeardGrowBottles) {
		this.numBeardGrowBottles = numBeardGrowBottles;
		setChecksum();
	}

	public void setNumBottles(Integer numBottles) {
		this.numBottles = numBottles;
		setChecksum();
	}

	public void setNumCoconuts(Integer numCoconuts){
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) this.numCoconutsEndurance = numCoconuts;
		else this.numCoconuts = numCoconuts;
		setChecksum();
	}
	
	public void setNumDreams(Integer numDreams) {
		this.numDreams = numDreams;
		setChecksum();
	}

	public void setNumDynamite(Integer numDynamite) {
		this.numDynamite = numDynamite;
		setChecksum();
	}

	public void setNumGifts(Integer numGifts) {
		this.numGifts = numGifts;
		setChecksum();
	}

	public void setNumPoisonBottles(Integer numPoisonBottles) {
		this.numPoisonBottles = numPoisonBottles;
		setChecksum();
	}

	public void setNumPoisonFish(Integer numPoisonFish){
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) this.numPoisonFishEndurance = numPoisonFish;
		else this.numPoisonFish = numPoisonFish;
		setChecksum();
	}

	public void setNumRafts(Integer numRafts) {
		//a first raft or a lost raft restores full raft health
		if(this.numRafts == 0 || numRafts < this.numRafts) setCurRaftHP(100f);
		// The old count is tested before it is overwritten. Going from 0 to 1 or from 2 to 1 sets
		// HP to 100, while going from 1 to 2 keeps it.
		this.numRafts = numRafts;
		setChecksum();
	}

	public void setNumSeashells(Integer numSeashells){
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) this.numSeashellsEndurance = numSeashells;
		else this.numSeashells = numSeashells;
		setChecksum();
	}
	
	public void setNumSpears(Integer numSpears) {
		this.numSpears = numSpears;
		setChecksum();
	}
	
	public void setNumStarfish(Integer numStarfish) {
		if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) this.numStarfishEndurance = numStarfish;
		else this.numStarfish = numStarfish;
		setChecksum();
	}

	/**
	 * Outside the checksum: no setChecksum call and no term in the sum.
	 */
	public void setOptOutOfFBPublish(Boolean ask){
		this.optOutOfFBPublish = ask;
	}

	public void setRescuedAliens(Integer rescuedAliens) {
		this.rescuedAliens = rescuedAliens;
		setChecksum();
	}
	
	public void setRescuedKraken(Integer rescuedKraken) {
		this.rescuedKraken = rescuedKraken;
		setChecksum();
	}

	public void setRescuedLuckDragon(Integer rescuedLuckDragon){
		this.rescuedLuckDragon = rescuedLuckDragon;
		setChecksum();
	}
	
	public void setRescuedMermaid(Integer rescuedMermaid) {
		this.rescuedMermaid = rescuedMermaid;
		setChecksum();
	}
	
	public void setRescuedPirates(Integer rescuedPirates) {
		this.rescuedPirates = rescuedPirates;
		setChecksum();
	}

	public void setRescuedRaft(Integer rescuedRaft) {
		this.rescuedRaft = rescuedRaft;
		setChecksum();
	}
	
	public void setRescuedShip(Integer rescuedShip) {
		this.rescuedShip = rescuedShip;
		setChecksum();
	}
	
	public void setSP(Integer SP) {
		this.SP = SP;
		setChecksum();
	}

	public void setSelectedHut(Integer selectedHut) {
		this.selectedHut = selectedHut;
		setChecksum();
	}

	public void setSharedToFacebook(Boolean sharedToFacebook) {
		this.sharedToFacebook = sharedToFacebook;
		setChecksum();
	}

	public void setTotalBottleHelp(Integer totalBottleHelp) {
		this.totalBottleHelp = totalBottleHelp;
		setChecksum();
	}
	
	public void setTotalBottleRescueMe(Integer totalBottleRescueMe) {
		this.totalBottleRescueMe = totalBottleRescueMe;
		setChecksum();
	}
	
	public void setTotalBottleSOS(Integer totalBottleSOS) {
		this.totalBottleSOS = totalBottleSOS;
		setChecksum();
	}
	
	public void setTotalDays(Integer totalDays) {
		this.totalDays = totalDays;
		setChecksum();
	}
	
	public void setTotalFishKG(Float totalFishKG) {
		this.totalFishKG = totalFishKG;
		setChecksum();
	}
	
	public void setTotalHereWeGoWilsons(Integer totalHereWeGoWilsons) {
		this.totalHereWeGoWilsons = totalHereWeGoWilsons;
		setChecksum();
	}
	
	public void setTotalImSorryWilsons(Integer totalImSorryWilsons) {
		this.totalImSorryWilsons = totalImSorryWilsons;
		setChecksum();
	}
	
	public void setTotalLogs(Integer totalLogs) {
		this.totalLogs = totalLogs;
		setChecksum();
	}
	
	public void setTotalSleeps(Integer totalSleeps) {
		this.totalSleeps = totalSleeps;
		setChecksum();
	}
	
	public void setTotalSmallest(Integer totalSmallest) {
		this.totalSmallest = totalSmallest;
		setChecksum();
	}
	
	public void setTotalWater(Float totalWater) {
		this.totalWater = totalWater;
		setChecksum();
	}
	
	public void setTotalWhoppers(Integer totalWhoppers) {
		this.totalWhoppers = totalWhoppers;
		setChecksum();
	}
	
	public void setTotalWilsons(Integer totalWilsons) {
		this.totalWilsons = totalWilsons;
		setChecksum();
	}
	
	public void setUnlockedEnduranceMode(Boolean unlockedEnduranceMode) {
		this.unlockedEnduranceMode = unlockedEnduranceMode;
		setChecksum();
	}
	
	/**
	 * vibration is not a term of the sum, so this refresh leaves the checksum text unchanged.
	 */
	public void setVibration(Boolean vibration) {
		this.vibration = vibration;
		setChecksum();
	}
	
	public void setWilsonWiggleReward(Boolean wilsonWiggleReward) {
		this.wilsonWiggleReward = wilsonWiggleReward;
		setChecksum();
	}
	
	/**
	 * Grants each percentage achievement at 100 or more and each count achievement when its count
	 * is above 0. It uses the setters, so only new grants queue heads-ups. Then it compares the
	 * level derived from SP with islandGame.curLevel and shows a level-up only when the level
	 * grew; a lower level leaves curLevel unchanged.
	 */
	public void syncAchievements(){
		if(islandGame.saveManager.getLiquidatorProgress() >= 100) setAchievementLiquidator(true);
		if(islandGame.saveManager.getRainManProgress() >= 100) setAchievementRainMan(true);
		if(islandGame.saveManager.getAquaManProgress() >= 100) setAchievementAquaMan(true);
		if(islandGame.saveManager.getWaterBenderProgress() >= 100) setAchievementWaterBender(true);
		if(islandGame.saveManager.getSushiChefProgress() >= 100) setAchievementSushiChef(true);
		if(islandGame.saveManager.getSharpshooterProgress() >= 100) setAchievementSharpshooter(true);
		if(islandGame.saveManager.getFisherKingProgress() >= 100) setAchievementFisherKing(true);
		if(islandGame.saveManager.getPoseidonProgress() >= 100) setAchievementPoseidon(true);
		if(islandGame.saveManager.getMemoWriterProgress() >= 100) setAchievementMemoWriter(true);
		if(islandGame.saveManager.getScribeProgress() >= 100) setAchievementScribe(true);
		if(islandGame.saveManager.getMessengerProgress() >= 100) setAchievementMessenger(true);
		if(islandGame.saveManager.getMailmanProgress() >= 100) setAchievementMailman(true);
		if(islandGame.saveManager.getWoodCollectorProgress() >= 100) setAchievementWoodCollector(true);
		if(islandGame.saveManager.getBusyBeaverProgress() >= 100) setAchievementBusyBeaver(true);
		if(islandGame.saveManager.getLumberjackProgress() >= 100) setAchievementLumberjack(true);
		if(islandGame.saveManager.getLogDriverProgress() >= 100) setAchievementLogDriver(true);
		if(islandGame.saveManager.getLazyBonesProgress() >= 100) setAchievementLazyBones(true);
		if(islandGame.saveManager.getSlackerProgress() >= 100) setAchievementSlacker(true);
		if(islandGame.saveManager.getBeachBumProgress() >= 100) setAchievementBeachBum(true);
		if(islandGame.saveManager.getNarcolepticProgress() >= 100) setAchievementNarcoleptic(true);
		// Count-based achievements need only a single occurrence, so any total above 0 grants
		// them.
		if(islandGame.saveManager.getTotalWilsons() > 0) setAchievementWilson(true);
		if(islandGame.saveManager.getTotalImSorryWilsons() > 0) setAchievementImSorryWilson(true);
		if(islandGame.saveManager.getTotalHereWeGoWilsons() > 0) setAchievementHereWeGoWilson(true);
		if(islandGame.saveManager.getRescuedShip() > 0) setAchievementShip(true);
		if(islandGame.saveManager.getRescuedPirates() > 0) setAchievementPirates(true);
		if(islandGame.saveManager.getRescuedAliens() > 0) setAchievementUFO(true);
		if(islandGame.saveManager.getRescuedKraken() > 0) setAchievementKraken(true);
		if(islandGame.saveManager.getRescuedRaft() > 0) setAchievementRaft(true);
		if(islandGame.saveManager.getTotalWhoppers() > 0) setAchievementWhopper(true);
		if(islandGame.saveManager.getTotalSmallest() > 0) setAchievementSmallest(true);
		
		//show a level up when the player's level has grown
		if(islandGame.getLevel(SP) > islandGame.curLevel){
			// curLevel is updated before showLevelUp, so a second call at the same SP shows
			// nothing.
			islandGame.curLevel = islandGame.getLevel(SP);
			islandGame.showLevelUp();
		}
		
	}
	
	/**
	 * Unlocks every item whose required level is at most the current level and relocks the rest,
	 * returning only items that went from locked to unlocked. Each category's unlocked-id string
	 * is rebuilt from the flags. At level 20, a hat requiring 20 is returned by the first call and
	 * not by the next, while a hat requiring 25 stays locked. Paid-unlock flags are separate and
	 * untouched.
	 */
	public Array<ItemClothing> syncUnlockables(){
		int curLevel = islandGame.getLevel(SP);
		//items that have been newly unlocked are returned in the following array
		Array<ItemClothing> unlockedStuff = new Array<ItemClothing>();
		unlockedHats = "";
		for(ItemClothing tempClothing : hats){
			// A level equal to the requirement counts as unlocked.
			if(curLevel >= tempClothing.getLevelUnlocked()){
				if(!tempClothing.getUnlocked()){
					tempClothing.setUnlocked(true);
					unlockedStuff.add(tempClothing);
				}
			}else tempClothing.setUnlocked(false);
			//rebuild the saved list of unlocked ids
			if(tempClothing.getUnlocked()){
				if(!unlockedHats.isEmpty()) unlockedHats = unlockedHats + "," + tempClothing.getId();
				else unlockedHats = unlockedHats + tempClothing.getId();
			}
		}
		unlockedShirts = "";
		for(ItemClothing tempClothing : shirts){
			if(curLevel >= tempClothing.getLevelUnlocked()){
				if(!tempClothing.getUnlocked()){
					tempClothing.setUnlocked(true);
					unlockedStuff.add(tempClothing);
				}
			}else tempClothing.setUnlocked(false);
			//rebuild the saved list of unlocked ids
			if(tempClothing.getUnlocked()){
				if(!unlockedShirts.isEmpty()) unlockedShirts = unlockedShirts + "," + tempClothing.getId();
				else unlockedShirts = unlockedShirts + tempClothing.getId();
			}
		}
		unlockedPants = "";
		for(ItemClothing tempClothing : pants){
			if(curLevel >= tempClothing.getLevelUnlocked()){
				if(!tempClothing.getUnlocked()){
					tempClothing.setUnlocked(true);
					unlockedStuff.add(tempClothing);
				}
			}else tempClothing.setUnlocked(false);
			//rebuild the saved list of unlocked ids
			if(tempClothing.getUnlocked()){
				if(!unlockedPants.isEmpty()) unlockedPants = unlockedPants + "," + tempClothing.getId();
				else unlockedPants = unlockedPants + tempClothing.getId();
			}
		}
		unlockedEyewear = "";
		for(ItemClothing tempClothing : eyewear){
			if(curLevel >= tempClothing.getLevelUnlocked()){
				if(!tempClothing.getUnlocked()){
					tempClothing.setUnlocked(true);
					unlockedStuff.add(tempClothing);
				}
			}else tempClothing.setUnlocked(false);
			//rebuild the saved list of unlocked ids
			if(tempClothing.getUnlocked()){
				if(!unlockedEyewear.isEmpty()) unlockedEyewear = unlockedEyewear + "," + tempClothing.getId();
				else unlockedEyewear = unlockedEyewear + tempClothing.getId();
			}
		}
		unlockedFootwear = "";
		for(ItemClothing tempClothing : footwear){
			if(curLevel >= tempClothing.getLevelUnlocked()){
				if(!tempClothing.getUnlocked()){
					tempClothing.setUnlocked(true);
					unlockedStuff.add(tempClothing);
				}
			}else tempClothing.setUnlocked(false);
			//rebuild the saved list of unlocked ids
			if(tempClothing.getUnlocked()){
				if(!unlockedFootwear.isEmpty()) unlockedFootwear = unlockedFootwear + "," + tempClothing.getId();
				else unlockedFootwear = unlockedFootwear + tempClothing.getId();
			}
		}
		unlockedMisc = "";
		for(ItemClothing tempClothing : misc){
			if(curLevel >= tempClothing.getLevelUnlocked()){
				if(!tempClothing.getUnlocked()){
					tempClothing.setUnlocked(true);
					unlockedStuff.add(tempClothing);
				}
			}else tempClothing.setUnlocked(false);
			//rebuild the saved list of unlocked ids
			if(tempClothing.getUnlocked()){
				if(!unlockedMisc.isEmpty()) unlockedMisc = unlockedMisc + "," + tempClothing.getId();
				else unlockedMisc = unlockedMisc + tempClothing.getId();
				// A zero-cost misc item is bought as soon as it is unlocked. buyMisc only rewrites
				// ownedMisc and refreshes the checksum, so calling it inside this loop leaves the
				// unlocked string being built intact.
				if(tempClothing.getCostCoins() == 0) buyMisc(tempClothing.getId());
			}
		}
		// One final refresh covers every unlocked flag changed above, since the level-based flags
		// feed getClothingSumNumeric.
		setChecksum();
		return unlockedStuff;
	}
	
	/**
	 * Clears the flag of the given id and rebuilds equipedMisc from the items still equipped; an
	 * id that wasn't equipped leaves the string the same.
	 */
	public void unequipMisc(int id){
		equipedMisc = "";
		for(ItemClothing tempClothing : misc){
			if(tempClothing.getId() == id) tempClothing.setEquiped(false);
			if(tempClothing.getEquiped()){
				if(!equipedMisc.isEmpty()) equipedMisc = equipedMisc + "," + tempClothing.getId();
				else equipedMisc = equipedMisc + tempClothing.getId();
			}
		}
		setChecksum();
	}

	/**
	 * Paid unlock: flags the id and rebuilds unlockedEyewearPaid from every paid flag, the same
	 * way the buy methods rebuild ownership. The other unlock methods follow this pattern on their
	 * own lists.
	 */
	public void unlockEyewear(int id){
		unlockedEyewearPaid = "";
		for(ItemClothing tempClothing : eyewear){
			if(tempClothing.getId() == id) tempClothing.setUnlockedPaid(true);
			if(tempClothing.getUnlockedPaid()){
				if(!unlockedEyewearPaid.isEmpty()) unlockedEyewearPaid = unlockedEyewearPaid + "," + tempClothing.getId();
				else unlockedEyewearPaid = unlockedEyewearPaid + tempClothing.getId();
			}
		}
		setChecksum();
	}
	
	/**
	 * Same paid rebuild over footwear.
	 */
	public void unlockFootwear(int id){
		unlockedFootwearPaid = "";
		for(ItemClothing tempClothing : footwear){
			if(tempClothing.getId() == id) tempClothing.setUnlockedPaid(true);
			if(tempClothing.getUnlockedPaid()){
				if(!unlockedFootwearPaid.isEmpty()) unlockedFootwearPaid = unlockedFootwearPaid + "," + tempClothing.getId();
				else unlockedFootwearPaid = unlockedFootwearPaid + tempClothing.getId();
			}
		}
		setChecksum();
	}
	
	/**
	 * Same paid rebuild over hats.
	 */
	public void unlockHat(int id){
		unlockedHatsPaid = "";
		for(ItemClothing tempClothing : hats){
			if(tempClothing.getId() == id) tempClothing.setUnlockedPaid(true);
			if(tempClothing.getUnlockedPaid()){
				if(!unlockedHatsPaid.isEmpty()) unlockedHatsPaid = unlockedHatsPaid + "," + tempClothing.getId();
				else unlockedHatsPaid = unlockedHatsPaid + tempClothing.getId();
			}
		}
		setChecksum();
	}
	
	/**
	 * Same paid rebuild over misc. In addition, buyMisc runs with the requested id whenever a
	 * paid-unlocked item in the list costs zero coins.
	 */
	public void unlockMisc(int id){
		unlockedMiscPaid = "";
		for(ItemClothing tempClothing : misc){
			if(tempClothing.getId() == id) tempClothing.setUnlockedPaid(true);
			if(tempClothing.getUnlockedPaid()){
				if(!unlockedMiscPaid.isEmpty()) unlockedMiscPaid = unlockedMiscPaid + "," + tempClothing.getId();
				else unlockedMiscPaid = unlockedMiscPaid + tempClothing.getId();
				if(tempClothing.getCostCoins() == 0) buyMisc(id);
			}
		}
		setChecksum();
	}
	
	/**
	 * Same paid rebuild over pants.
	 */
	public void unlockPants(int id){
		unlockedPantsPaid = "";
		for(ItemClothing tempClothing : pants){
			if(tempClothing.getId() == id) tempClothing.setUnlockedPaid(true);
			if(tempClothing.getUnlockedPaid()){
				if(!unlockedPantsPaid.isEmpty()) unlockedPantsPaid = unlockedPantsPaid + "," + tempClothing.getId();
				else unlockedPantsPaid = unlockedPantsPaid + tempClothing.getId();
			}
		}
		setChecksum();
	}
	
	/**
	 * Same paid rebuild over shirts.
	 */
	public void unlockShirt(int id){
		unlockedShirtsPaid = "";
		for(ItemClothing tempClothing : shirts){
			if(tempClothing.getId() == id) tempClothing.setUnlockedPaid(true);
			if(tempClothing.getUnlockedPaid()){
				if(!unlockedShirtsPaid.isEmpty()) unlockedShirtsPaid = unlockedShirtsPaid + "," + tempClothing.getId();
				else unlockedShirtsPaid = unlockedShirtsPaid + tempClothing.getId();
			}
		}
		setChecksum();
	}

	/**
	 * Index-based read of a hut's build phase, used by portOverOldHutSaves; an index outside 0 to
	 * 3 returns 0.
	 */
	public Integer getHutBuildPhase(int hutIndex){
		if(!isCheckSumValid()) resetSaveData();
		Integer hutBuildPhase = 0;
		if(hutIndex == 0) hutBuildPhase = buildPhaseHut0;
		else if(hutIndex == 1) hutBuildPhase = buildPhaseHut1;
		else if(hutIndex == 2) hutBuildPhase = buildPhaseHut2;
		else if(hutIndex == 3) hutBuildPhase = buildPhaseHut3;
		return hutBuildPhase;
	}

	public void resetSaveData(){
		// A checksum mismatch means the store was edited outside the game: start again from an
		// empty save, with a fresh clothing catalog and a checksum that matches it.
		prefs.clear();
		equipedHatSkin = equipedShirtSkin = equipedPantsSkin = equipedEyewearSkin = equipedFootwearSkin = "";
		loadClothing();
		loadFromPrefs(true);
	}
}
