/*
 * Holds one player's whole save for the island game: counters, achievement flags, shop item state
 * and island progress live in fields, are read from a preferences file by load and are written
 * back by save. Setters other than setOptOutOfFbPublish end in updateChecksum, which stores
 * k3.h_2.g of the decimal text of getChecksumSum. Most getters first call isChecksumValid and call
 * onChecksumStale when it fails. Many values come in classic and endurance twins, picked by
 * game.currentMode. Islands are kept both as objects and as JSON text: loadIslands rebuilds the
 * objects from the text and saveIslands writes the text back.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.torrenix.island.BuildableObject;
import com.torrenix.island.CollectibleObject;
import com.torrenix.island.IslandObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One instance is built per Game, and its constructor reads the stored values at once, so a second
 * instance rereads the preferences and shares no in-memory state with the first.
 */
public class IslandSave implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The island returned by getCurrentIsland in classic mode; it stays null until loadIslands
	 * runs, so nextDay's classic branch needs loadIslands to have been called already.
	 */
	private IslandObject escapeIsland;
	/**
	 * Id of the island that getCurrentIsland returns in endurance mode; an empty value is replaced
	 * by "island127001" in setCurrentIslandId and getCurrentIsland.
	 */
	private String currentIslandId = "";
	/**
	 * Stored text form of discoveredIslands and escapeIsland: saveIslands refreshes both from the
	 * objects, loadIslands rebuilds the objects from them, and sumIslandStrings feeds them into
	 * the checksum.
	 */
	private String discoveredIslandsJson = "";
	private String escapeIslandJson = "";
	private k3.y_2 json = new k3.y_2();
	/**
	 * Endurance-mode islands; loadIslands assigns this field afresh on every call, so references
	 * taken from the old list no longer point into the current one.
	 */
	private k3.c_2<IslandObject> discoveredIslands = new k3.c_2<>();
	
	/**
	 * Read from the "version" key by load; save writes 55, so the version < 34 migration branch in
	 * load runs only for data this save method did not write.
	 */
	private Integer version = 0;
	/**
	 * Result of k3.h_2.g over the checksum sum text; updateChecksum recomputes it, load either
	 * recomputes it or reads it from the "checkSum" key, and save writes it as held.
	 */
	private String checkSum = "";
	private Integer survivalPoints = 0;
	private Integer coins = 0;
	/**
	 * Classic-mode value; the Endurance-suffixed field further down is its twin, and getCurWater
	 * and setCurWater choose between them by game.currentMode. The other cur* and num* pairs work
	 * the same way.
	 */
	private Float curWater = 0f;
	private Integer curDay = 0;
	private Integer curWeatherIndex = 0;
	private Integer prevWeatherIndex = 0;
	private Float curFishKg = 0f;
	private Integer curLogs = 0;
	private Integer daysWithoutSleep = 0;
	private Integer curDaysBeardGrowth = 0;	
	private Integer curDayEndurance = 0;
	private Float curFishKgEndurance = 0f;
	private Float curWaterEndurance = 0f;
	private Integer daysWithoutSleepEndurance = 0;
	private Integer curWeatherIndexEndurance = 0;
	private Integer prevWeatherIndexEndurance = 0;
	private Integer curLogsEndurance = 0;
	private Integer curDaysBeardGrowthEndurance = 0;
	private Integer milestoneWoodProgression = 0;
	private Integer curBottleSos = 0;
	private Integer curBottleRescueMe = 0;
	private Integer curBottleHelp = 0;
	private Integer totalDays = 0;
	private Float totalWater = 0f;
	private Float totalFishKg = 0f;
	private Integer totalLogs = 0;
	private Integer totalBottleSos = 0;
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
	// not stored in the preferences
	private Integer baseCount = 0;
	private Integer rescuedRaft = 0;
	private Integer mailReadCount = 0;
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
	private Integer numPoisonFishEndurance = 0;
	private Integer numCoconutsEndurance = 0;
	private Integer numStarfishEndurance = 0;
	private Integer numSeashellsEndurance = 0;
	private Integer numBeardGrowBottles = 0;
	private Integer numRafts = 0;
	private Float curRaftHp = 0f;
	private Integer selectedHut = 0;
	private Integer buildPhaseHut0 = 0;
	private Integer buildPhaseHut1 = 0;
	private Integer buildPhaseHut2 = 0;
	private Integer buildPhaseHut3 = 0;
	private Boolean  completedHut0 = false;
	private Boolean  completedHut1 = false;
	private Boolean  completedHut2 = false;
	private Boolean  completedHut3 = false;
	/**
	 * Comma-separated hut type names such as "hut00,hut02", appended by addCompletedHut and
	 * searched by isHutCompleted; portOverOldHutSaves turns the completedHut0..2 booleans into
	 * entries here.
	 */
	private String completedHuts = "";
	private Boolean  hutmail0 = false;
	private Boolean  hutmail1 = false;
	private Boolean  hutmail2 = false;
	private Boolean  hutmail3 = false;
	private Boolean foundWilson = false;
	private Boolean foundWilsonEndurance = false;
	private Boolean unlockedEnduranceMode = false;
	// not stored in the preferences
	private Boolean spareFlag = false;
	private Boolean wilsonWiggleReward = false;
	private Boolean sharedToFacebook = false;
	private Boolean optOutOfFbPublish = false;
	private Boolean adFree = false;
	private Integer dream2MaxCoins = 0;
	private Integer dream3MaxCoins = 0;
	private Integer dream4MaxCoins = 0;
	
	// Endurance mode vars
	private Float firePercent = 0f;
	private Integer enduranceStreak = 0;
	
	// Achievements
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
	private Boolean achievementUfo = false;
	private Boolean achievementKraken = false;
	private Boolean achievementRaft = false;
	private Boolean achievementWhopper = false;
	private Boolean achievementSmallest = false;
	
	// Shop Items
	List<ShopItem> hatItems 		= new ArrayList<ShopItem>();
	List<ShopItem> shirtItems 	= new ArrayList<ShopItem>();
	List<ShopItem> pantsItems 	= new ArrayList<ShopItem>();
	List<ShopItem> eyewearItems 	= new ArrayList<ShopItem>();
	List<ShopItem> footwearItems 	= new ArrayList<ShopItem>();
	List<ShopItem> miscItems 		= new ArrayList<ShopItem>();
	
	/**
	 * Descriptions of the equipped items, taken from ShopItem.getDescription by
	 * applySavedItemState and the equip methods; save does not write them, only the matching Id
	 * fields.
	 */
	private String equippedHatName = "";
	private String equippedShirtName = "";
	private String equippedPantsName = "";
	private String equippedEyewearName = "";
	private String equippedFootwearName = "";
	
	/**
	 * Slot of the equipped item per category, 0 when equip found no match; saved under the
	 * "equiped..." keys, whose spelling load must match.
	 */
	private Integer equippedHatId = 0;
	private Integer equippedShirtId = 0;
	private Integer equippedPantsId = 0;
	private Integer equippedEyewearId = 0;
	private Integer equippedFootwearId = 0;
	
	/**
	 * Comma-separated slots, because several misc items can be equipped at once, unlike the single
	 * Id fields above.
	 */
	private String equippedMisc = "";
	
	/**
	 * Comma-separated slot lists such as "1000,1003"; applySavedItemState parses them into
	 * ShopItem flags, and the add and unlock methods rebuild them from those flags in list order.
	 */
	private String ownedHats = "";
	private String ownedShirts = "";
	private String ownedPants = "";
	private String ownedEyewear = "";
	private String ownedFootwear = "";
	private String ownedMisc = "";
	
	/**
	 * The unlocked lists map to ShopItem.setSelected and isSelected, and the Paid lists below map
	 * to setVisible and isVisible, not to methods named after them.
	 */
	private String unlockedHats = "";
	private String unlockedShirts = "";
	private String unlockedPants = "";
	private String unlockedEyewear = "";
	private String unlockedFootwear = "";
	private String unlockedMisc = "";
	
	private String unlockedHatsPaid = "";
	private String unlockedShirtsPaid = "";
	private String unlockedPantsPaid = "";
	private String unlockedEyewearPaid = "";
	private String unlockedFootwearPaid = "";
	private String unlockedMiscPaid = "";
	
	/**
	 * Amounts subtracted by nextDay each day from fish kg and water in both modes and from
	 * firePercent in endurance; for example water 3.0 becomes 2.7 after one day. They are public
	 * and not saved, so a change lasts only for this instance.
	 */
	public float fishKgDecay = 1f;
	public float waterDecay = 0.3f;
	public float fireDecay = 0.15f;
	
	// when set, the stored checksum is not compared
	private boolean checksumStale = false;
	
	private Game game;
	
	/**
	 * Opened once in the constructor under "IslandGameSave.xml"; load reads from it and save
	 * writes to it.
	 */
	public b2.p_2 prefs;

	/**
	 * The item lists must be filled before load, because applySavedItemState inside load sets
	 * flags on items already in the lists; with empty lists no item would receive its saved flags.
	 * load(false) keeps the stored checksum instead of recomputing it.
	 */
	public IslandSave(Game game) {
		
		this.game = game;
		
		// preferences file that holds the save
		
		prefs = Gdx.app.E("IslandGameSave.xml");
		
	    populateItemLists();
	    
	    load(false);

	}
	
	/**
	 * Clearing first makes a repeat call rebuild the catalogue rather than append duplicates; the
	 * new ShopItem objects replace the old ones, so flags set on earlier objects are gone. Eyewear
	 * and footwear get no entries, so every loop over them does nothing.
	 */
	private void populateItemLists(){
		hatItems.clear();
		shirtItems.clear();
		pantsItems.clear();
		footwearItems.clear();
		eyewearItems.clear();
		miscItems.clear();
		
		// Hats
		hatItems.add(new ShopItem(1000, "imgItemBtnHatBucket", 300, 3, "hat_bucket_white") );
		hatItems.add(new ShopItem(1001, "imgItemBtnHatFedora", 500, 5, "hat_fedora") );
		hatItems.add(new ShopItem(1002, "imgItemBtnHatBigCheese", 800, 50, "hat_bigcheese"));
		hatItems.add(new ShopItem(1003, "imgItemBtnHatBowler", 450, 15, "hat_bowler"));
		hatItems.add(new ShopItem(1004, "imgItemBtnHatTopHat", 500, 10, "hat_tophat"));
		hatItems.add(new ShopItem(1005, "imgItemBtnHatPirate", 900, 40, "hat_pirate"));
		hatItems.add(new ShopItem(1006, "imgItemBtnHatStraw", 500, 20, "hat_straw"));
		hatItems.add(new ShopItem(1007, "imgItemBtnHatYellow", 450, 25, "hat_yellow"));
		hatItems.add(new ShopItem(1008, "imgItemBtnHatSkipper", 1500, 50, "hat_skipper"));
		hatItems.add(new ShopItem(1009, "imgItemBtnHatSeuss", 1200, 60, "hat_seuss"));
		hatItems.add(new ShopItem(1010, "imgItemBtnHatPropeller", 500, 40, "hat_propeller"));
		hatItems.add(new ShopItem(1011, "imgItemBtnHatSailor", 800, 25, "hat_sailor"));
		hatItems.add(new ShopItem(1012, "imgItemBtnHatCowboy", 500, 45, "hat_cowboy"));
		hatItems.add(new ShopItem(1013, "imgItemBtnHatSanta", 800, 55, "hat_santa"));
		hatItems.add(new ShopItem(1014, "imgItemBtnHatCartman", 600, 20, "hat_cartman"));
		hatItems.add(new ShopItem(1015, "imgItemBtnHatCrown", 2100, 65, "hat_crown"));
		hatItems.add(new ShopItem(1016, "imgItemBtnHatWaldo", 600, 35, "hat_waldo"));
		hatItems.add(new ShopItem(1017, "imgItemBtnHatViking", 1500, 60, "hat_viking"));
		hatItems.add(new ShopItem(1018, "imgItemBtnHatPylon", 1000, 55, "hat_pylon"));
		hatItems.add(new ShopItem(1019, "imgItemBtnHatWizard", 2000, 60, "hat_wizard"));
		hatItems.add(new ShopItem(1020, "imgItemBtnHatBallcapRed", 400, 4, "hat_ballcap_red"));
		hatItems.add(new ShopItem(1021, "imgItemBtnHatChef", 450, 45, "hat_chef"));
        hatItems.add(new ShopItem(1022, "imgItemBtnHatSafety", 500, 30, "hat_safety"));
        hatItems.add(new ShopItem(1023, "imgItemBtnHatFireman", 1000, 30, "hat_fireman"));
        hatItems.add(new ShopItem(1024, "imgItemBtnHatPimp", 800, 35, "hat_pimp"));
		
		
		// Shirts
        
        shirtItems.add(new ShopItem(2000, "imgItemBtnShirtLongGilligan", 300, 3, "shirtlong_gilligan"));
        shirtItems.add(new ShopItem(2001, "imgItemBtnShirtLongWhite", 400, 4, "shirtlong_white"));
        shirtItems.add(new ShopItem(2002, "imgItemBtnShirtShortWhite", 400, 4, "shirtshort_white"));
        shirtItems.add(new ShopItem(2003, "imgItemBtnShirtLongFreddy", 500, 5, "shirtlong_freddy"));
        shirtItems.add(new ShopItem(2004, "imgItemBtnShirtShortCharlieBrown", 500, 12, "shirtshort_charliebrown"));
        shirtItems.add(new ShopItem(2005, "imgItemBtnShirtShortLogoSmiley", 500, 40, "shirtshort_logo_smiley"));
        shirtItems.add(new ShopItem(2006, "imgItemBtnShirtShortLogoRainbow", 500, 40, "shirtshort_logo_rainbow"));
        shirtItems.add(new ShopItem(2007, "imgItemBtnShirtShortLogoSkull", 500, 40, "shirtshort_logo_skull"));
        shirtItems.add(new ShopItem(2008, "imgItemBtnShirtLongWaldo", 500, 35, "shirtlong_waldo"));
        shirtItems.add(new ShopItem(2009, "imgItemBtnShirtLongBluesClues", 500, 20, "shirtlong_bluesclues"));
        shirtItems.add(new ShopItem(2010, "imgItemBtnShirtLongPlaid", 500, 20, "shirtlong_plaid"));
        shirtItems.add(new ShopItem(2011, "imgItemBtnShirtShortAlohaRed", 600, 50, "shirtshort_aloha_red"));
        shirtItems.add(new ShopItem(2012, "imgItemBtnShirtShortAlohaBlue", 600, 50, "shirtshort_aloha_blue"));
        shirtItems.add(new ShopItem(2013, "imgItemBtnShirtShortAlohaPink", 600, 50, "shirtshort_aloha_pink"));
        shirtItems.add(new ShopItem(2014, "imgItemBtnShirtTankWhite", 400, 25, "shirttank_white"));
        shirtItems.add(new ShopItem(2015, "imgItemBtnShirtTankBlack", 400, 30, "shirttank_black"));
        
        
		// Pants
		
		pantsItems.add(new ShopItem(3000, "imgItemBtnPantsBluejeans", 450, 3, "pants_bluejeans"));
		pantsItems.add(new ShopItem(3001, "imgItemBtnShortsBluejeans", 400, 12, "shorts_bluejeans"));
		pantsItems.add(new ShopItem(3002, "imgItemBtnPantsGray", 450, 10, "pants_gray"));
		pantsItems.add(new ShopItem(3003, "imgItemBtnShortsGray", 400, 35, "shorts_gray"));
		pantsItems.add(new ShopItem(3004, "imgItemBtnPantsOlive", 450, 20, "pants_olive"));
		pantsItems.add(new ShopItem(3005, "imgItemBtnPantsKhaki", 450, 5, "pants_khaki"));
		pantsItems.add(new ShopItem(3006, "imgItemBtnShortsOlive", 400, 40, "shorts_olive"));
		pantsItems.add(new ShopItem(3007, "imgItemBtnShortsKhaki", 400, 45, "shorts_khaki"));
		pantsItems.add(new ShopItem(3008, "imgItemBtnShortsPlaid", 500, 50, "shorts_plaid"));
        pantsItems.add(new ShopItem(3009, "imgItemBtnBriefsLeopard", 600, 55, "briefs_leopard"));
        pantsItems.add(new ShopItem(3010, "imgItemBtnShortsBoxersWhite", 0, 2, "shorts_boxers_white"));
        
        
        // Misc
        
        miscItems.add(new ShopItem(9000, "imgBtnPointNShoot", 0, 7, "", new ItemDescriptor("Point N Shoot","","")));
		
		// Sorting by ItemIdComparator fixes the order in which the add, equip and unlock methods
		// write slots into the comma-separated strings.
		Collections.sort(hatItems, new ItemIdComparator());
		Collections.sort(shirtItems, new ItemIdComparator());
		Collections.sort(pantsItems, new ItemIdComparator());
		Collections.sort(eyewearItems, new ItemIdComparator());
		Collections.sort(footwearItems, new ItemIdComparator());
		Collections.sort(miscItems, new ItemIdComparator());
			
	}
	
	/*
	 * Set owned, unlocked, paid and equipped state of each item from the saved slot lists
	 */
	private void applySavedItemState(){
		
		equippedHatId = prefs.e("equipedHatId");
		equippedShirtId = prefs.e("equipedShirtId");
		equippedPantsId = prefs.e("equipedPantsId");
		equippedEyewearId = prefs.e("equipedEyewearId");
		equippedFootwearId = prefs.e("equipedFootwearId");
		equippedMisc = prefs.d("equipedMisc");
		
		ownedHats = prefs.d("ownedHats");
		ownedShirts = prefs.d("ownedShirts");
		ownedPants = prefs.d("ownedPants");
		ownedEyewear = prefs.d("ownedEyewear");
		ownedFootwear = prefs.d("ownedFootwear");
		ownedMisc = prefs.d("ownedMisc");
		
		unlockedHats = prefs.d("unlockedHats");
		unlockedShirts = prefs.d("unlockedShirts");
		unlockedPants = prefs.d("unlockedPants");
		unlockedEyewear = prefs.d("unlockedEyewear");
		unlockedFootwear = prefs.d("unlockedFootwear");
		unlockedMisc = prefs.d("unlockedMisc");
		
		unlockedHatsPaid = prefs.d("unlockedHatsPaid");
		unlockedShirtsPaid = prefs.d("unlockedShirtsPaid");
		unlockedPantsPaid = prefs.d("unlockedPantsPaid");
		unlockedEyewearPaid = prefs.d("unlockedEyewearPaid");
		unlockedFootwearPaid = prefs.d("unlockedFootwearPaid");
		unlockedMiscPaid = prefs.d("unlockedMiscPaid");
		
		// convert comma separated strings back to lists by first splitting to array using comma as delim, then calling Arrays.asList
		
		List<String> ownedHatsList = Arrays.asList(ownedHats.split("\\s*,\\s*"));	
		List<String> ownedShirtsList = Arrays.asList(ownedShirts.split("\\s*,\\s*"));
		List<String> ownedPantsList = Arrays.asList(ownedPants.split("\\s*,\\s*"));
		List<String> ownedEyewearList = Arrays.asList(ownedEyewear.split("\\s*,\\s*"));
		List<String> ownedFootwearList = Arrays.asList(ownedFootwear.split("\\s*,\\s*"));
		List<String> ownedMiscList = Arrays.asList(ownedMisc.split("\\s*,\\s*"));	
		
		List<String> unlockedHatsList = Arrays.asList(unlockedHats.split("\\s*,\\s*"));	
		List<String> unlockedShirtsList = Arrays.asList(unlockedShirts.split("\\s*,\\s*"));
		List<String> unlockedPantsList = Arrays.asList(unlockedPants.split("\\s*,\\s*"));
		List<String> unlockedEyewearList = Arrays.asList(unlockedEyewear.split("\\s*,\\s*"));
		List<String> unlockedFootwearList = Arrays.asList(unlockedFootwear.split("\\s*,\\s*"));
		List<String> unlockedMiscList = Arrays.asList(unlockedMisc.split("\\s*,\\s*"));		
		
		List<String> unlockedHatsPaidList = Arrays.asList(unlockedHatsPaid.split("\\s*,\\s*"));
		List<String> unlockedShirtsPaidList = Arrays.asList(unlockedShirtsPaid.split("\\s*,\\s*"));
		List<String> unlockedPantsPaidList = Arrays.asList(unlockedPantsPaid.split("\\s*,\\s*"));
		List<String> unlockedEyewearPaidList = Arrays.asList(unlockedEyewearPaid.split("\\s*,\\s*"));
		List<String> unlockedFootwearPaidList = Arrays.asList(unlockedFootwearPaid.split("\\s*,\\s*"));
		List<String> unlockedMiscPaidList = Arrays.asList(unlockedMiscPaid.split("\\s*,\\s*"));	
		
		List<String> equipedMiscList = Arrays.asList(equippedMisc.split("\\s*,\\s*"));	
		
		// hats
		for (ShopItem shopItem : hatItems) {
			for(String s : ownedHatsList){
				if (!s.isEmpty()) {
					if (Integer.parseInt(s) == shopItem.getSlot()) {
						shopItem.setOwned(true);
					}
				}
			}
			for(String s : unlockedHatsList){
				if (!s.isEmpty()) {
					if (Integer.parseInt(s) == shopItem.getSlot()) {
						shopItem.setSelected(true);
					}
				}
			}
			for(String s : unlockedHatsPaidList){
				if (!s.isEmpty()) {
					if (Integer.parseInt(s) == shopItem.getSlot()) {
						shopItem.setVisible(true);
					}
				}
			}	
			
			// Only the one hat matching the single stored id is equipped here, and its description
			// becomes equippedHatName.
			if (shopItem.getSlot() == equippedHatId) {
				equippedHatName = shopItem.getDescription();
				shopItem.setEquipped(true);
			}
		}
		
		// shirts
				for (ShopItem shopItem : shirtItems) {
					for(String s : ownedShirtsList){
						if (!s.isEmpty()) {
							if (Integer.parseInt(s) == shopItem.getSlot()) {
								shopItem.setOwned(true);
							}
						}
					}
					for(String s : unlockedShirtsList){
						if (!s.isEmpty()) {
							if (Integer.parseInt(s) == shopItem.getSlot()) {
								shopItem.setSelected(true);
							}
						}
					}
					for(String s : unlockedShirtsPaidList){
						if (!s.isEmpty()) {
							if (Integer.parseInt(s) == shopItem.getSlot()) {
								shopItem.setVisible(true);
							}
						}
					}	
					if (shopItem.getSlot() == equippedShirtId) {
						equippedShirtName = shopItem.getDescription();
						shopItem.setEquipped(true);
					}
				}
				
		// pants
			for (ShopItem shopItem : pantsItems) {
				for(String s : ownedPantsList){
					if (!s.isEmpty()) {
						if (Integer.parseInt(s) == shopItem.getSlot()) {
							shopItem.setOwned(true);
						}
					}
				}
				for(String s : unlockedPantsList){
					if (!s.isEmpty()) {
						if (Integer.parseInt(s) == shopItem.getSlot()) {
							shopItem.setSelected(true);
						}
					}
				}
				for(String s : unlockedPantsPaidList){
					if (!s.isEmpty()) {
						if (Integer.parseInt(s) == shopItem.getSlot()) {
							shopItem.setVisible(true);
						}
					}
				}	
				if (shopItem.getSlot() == equippedPantsId) {
					equippedPantsName = shopItem.getDescription();
					shopItem.setEquipped(true);
				}
			}
			
	// eyewear
			
			for (ShopItem shopItem : eyewearItems) {
				for(String s : ownedEyewearList){
					if (!s.isEmpty()) {
						if (Integer.parseInt(s) == shopItem.getSlot()) {
							shopItem.setOwned(true);
						}
					}
				}
				for(String s : unlockedEyewearList){
					if (!s.isEmpty()) {
						if (Integer.parseInt(s) == shopItem.getSlot()) {
							shopItem.setSelected(true);
						}
					}
				}
				for(String s : unlockedEyewearPaidList){
					if (!s.isEmpty()) {
						if (Integer.parseInt(s) == shopItem.getSlot()) {
							shopItem.setVisible(true);
						}
					}
				}	
				if (shopItem.getSlot() == equippedEyewearId) {
					equippedEyewearName = shopItem.getDescription();
					shopItem.setEquipped(true);
				}
			}	
			
	// footwear
		
			for (ShopItem shopItem : footwearItems) {
				for(String s : ownedFootwearList){
					if (!s.isEmpty()) {
						if (Integer.parseInt(s) == shopItem.getSlot()) {
							shopItem.setOwned(true);
						}
					}
				}
				for(String s : unlockedFootwearList){
					if (!s.isEmpty()) {
						if (Integer.parseInt(s) == shopItem.getSlot()) {
							shopItem.setSelected(true);
						}
					}
				}
				for(String s : unlockedFootwearPaidList){
					if (!s.isEmpty()) {
						if (Integer.parseInt(s) == shopItem.getSlot()) {
							shopItem.setVisible(true);
						}
					}
				}	
				if (shopItem.getSlot() == equippedFootwearId) {
					equippedFootwearName = shopItem.getDescription();
					shopItem.setEquipped(true);
				}
			}		
	
	// misc
			for (ShopItem shopItem : miscItems) {
				for(String s : ownedMiscList){
					if (!s.isEmpty()) {
						if (Integer.parseInt(s) == shopItem.getSlot()) {
							shopItem.setOwned(true);
						}
					}
				}
				for(String s : unlockedMiscList){
					if (!s.isEmpty()) {
						if (Integer.parseInt(s) == shopItem.getSlot()) {
							shopItem.setSelected(true);
						}
					}
				}
				for(String s : unlockedMiscPaidList){
					if (!s.isEmpty()) {
						if (Integer.parseInt(s) == shopItem.getSlot()) {
							shopItem.setVisible(true);
						}
					}
				}	
				for(String s : equipedMiscList){
					if (!s.isEmpty()) {
						if (Integer.parseInt(s) == shopItem.getSlot()) {
							shopItem.setEquipped(true);
						}
					}
				}
			}				

	}
	
	// adds each item's slot once for every flag it has set
	private Integer sumItemStates(){
		// For example, a hat whose getSlot is 1000 and which is owned, unlocked and equipped adds
		// 3000. The slot strings are not added directly, so these flags stand in for them in the
		// checksum.
		Integer total = 0;
		for (ShopItem shopItem : hatItems) {
			if (shopItem.isEquipped()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isOwned()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isSelected()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isVisible()) {
				total = total + shopItem.getSlot();
			}
		}
		for (ShopItem shopItem : shirtItems) {
			if (shopItem.isEquipped()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isOwned()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isSelected()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isVisible()) {
				total = total + shopItem.getSlot();
			}
		}
		for (ShopItem shopItem : pantsItems) {
			if (shopItem.isEquipped()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isOwned()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isSelected()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isVisible()) {
				total = total + shopItem.getSlot();
			}
		}
		for (ShopItem shopItem : eyewearItems) {
			if (shopItem.isEquipped()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isOwned()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isSelected()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isVisible()) {
				total = total + shopItem.getSlot();
			}
		}
		for (ShopItem shopItem : footwearItems) {
			if (shopItem.isEquipped()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isOwned()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isSelected()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isVisible()) {
				total = total + shopItem.getSlot();
			}
		}
		for (ShopItem shopItem : miscItems) {
			if (shopItem.isEquipped()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isOwned()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isSelected()) {
				total = total + shopItem.getSlot();
			}
			if (shopItem.isVisible()) {
				total = total + shopItem.getSlot();
			}
		}
		return total;
	}
	
	/**
	 * Adds game.clearText of each non-empty island string; an empty string adds nothing. Changing
	 * currentIslandId or either JSON text without a later updateChecksum therefore makes
	 * isChecksumValid fail whenever the sum changes.
	 */
	private int sumIslandStrings(){
		
		int returnValue = 0;
		
		if ( ! currentIslandId.isEmpty() ){
			returnValue += game.clearText(currentIslandId);
		}
		if ( ! discoveredIslandsJson.isEmpty() ){
			returnValue += game.clearText(discoveredIslandsJson);
		}
		if ( ! escapeIslandJson.isEmpty() ){
			returnValue += game.clearText(escapeIslandJson);
		}
		
		return returnValue;
		
	}
	
	/**
	 * Pattern of the mode-aware getters: run the checksum check, then return the endurance field
	 * only when game.currentMode is MODE_ENDURANCE and the classic field for any other mode. The
	 * value is returned whether the check passed or not.
	 */
	public Integer getCurLogs() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			return curLogsEndurance;
		}
		return curLogs;
	}
	

	public Integer getRescuedKraken() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return rescuedKraken;
	}
	
	
	/**
	 * Queues Game.ACHIEVEMENT_LIQUIDATOR only on a false-to-true change, so repeated TRUE calls
	 * from checkAchievements queue it once; FALSE clears the flag without queuing, and null throws
	 * NullPointerException when unboxed. The other achievement setters follow this shape.
	 */
	public void setAchievementLiquidator(Boolean achievementLiquidator) {
		if(achievementLiquidator && ! this.achievementLiquidator){
			game.addPendingItem(Game.ACHIEVEMENT_LIQUIDATOR);
		}
		this.achievementLiquidator = achievementLiquidator;
		updateChecksum();
	}

	/**
	 * Plain setters like this store the value and refresh the checksum, so the next getter's
	 * isChecksumValid compares against a sum that already includes the new value.
	 */
	public void setNumBeardGrowBottles(Integer numBeardGrowBottles) {
		this.numBeardGrowBottles = numBeardGrowBottles;
		updateChecksum();
	}

	
	/**
	 * Not split by mode; setNumRafts resets it to 100 when the raft count starts from zero or
	 * drops.
	 */
	public Float getCurRaftHp() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return curRaftHp;
	}

	
	/**
	 * load never assigns baseCount, so after construction it stays 0 within this class, yet it
	 * still counts in getChecksumSum and getNonRaftRescues.
	 */
	public Integer getBaseCount() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return baseCount;
	}
	
	public void setAchievementLogDriver(Boolean achievementLogDriver) {
		if(achievementLogDriver && ! this.achievementLogDriver){
			game.addPendingItem(Game.ACHIEVEMENT_LOG_DRIVER);
		}
		this.achievementLogDriver = achievementLogDriver;
		updateChecksum();
	}
	
	
	public void setNumBottles(Integer numBottles) {
		this.numBottles = numBottles;
		updateChecksum();
	}
	
	
	public Float getCurWater() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			return curWaterEndurance;
		}
		return curWater;
	}
	
	
	public Integer getRescuedMermaid() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return rescuedMermaid;
	}
	
	
	public void setAchievementLumberjack(Boolean achievementLumberjack) {
		if(achievementLumberjack && ! this.achievementLumberjack){
			game.addPendingItem(Game.ACHIEVEMENT_LUMBERJACK);
		}
		this.achievementLumberjack = achievementLumberjack;
		updateChecksum();
	}
	
	/**
	 * Mode-aware setters write only one twin: in endurance the classic count is left as it was,
	 * and any mode other than MODE_ENDURANCE writes the classic field.
	 */
	public void setNumCoconuts(Integer numCoconuts) {
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			this.numCoconutsEndurance = numCoconuts;
		} else {
			this.numCoconuts = numCoconuts;
		}
		updateChecksum();
	}
	
	
	/**
	 * Values from nextDay are nextInt(5) + 1, so between 1 and 5; setCurWeatherIndex accepts any
	 * Integer.
	 */
	public Integer getCurWeatherIndex() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			return curWeatherIndexEndurance;
		}
		return curWeatherIndex;
	}
	
	
	public Integer getRescuedPirates() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return rescuedPirates;
	}
	
	public void setAchievementMailman(Boolean achievementMailman) {
		if(achievementMailman && ! this.achievementMailman){
			game.addPendingItem(Game.ACHIEVEMENT_MAILMAN);
		}
		this.achievementMailman = achievementMailman;
		updateChecksum();
	}

	public void setNumDreams(Integer numDreams) {
		this.numDreams = numDreams;
		updateChecksum();
	}

	
	public Integer getDaysWithoutSleep() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			return daysWithoutSleepEndurance;
		}
		return daysWithoutSleep;
	}
	

	public Integer getRescuedRaft() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return rescuedRaft;
	}
	
	
	public void setAchievementMemoWriter(Boolean achievementMemoWriter) {
		if(achievementMemoWriter && ! this.achievementMemoWriter){
			game.addPendingItem(Game.ACHIEVEMENT_MEMO_WRITER);
		}
		this.achievementMemoWriter = achievementMemoWriter;
		updateChecksum();
	}
	
	
	public void setNumDynamite(Integer numDynamite) {
		this.numDynamite = numDynamite;
		updateChecksum();
	}

	
	public Integer getDeathsHurricane() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return deathsHurricane;
	}
	
	
	public Integer getRescuedShip() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return rescuedShip;
	}
	
	
	public void setAchievementMessenger(Boolean achievementMessenger) {
		if(achievementMessenger && ! this.achievementMessenger){
			game.addPendingItem(Game.ACHIEVEMENT_MESSENGER);
		}
		this.achievementMessenger = achievementMessenger;
		updateChecksum();
	}
	
	
	public void setNumGifts(Integer numGifts) {
		this.numGifts = numGifts;
		updateChecksum();
	}
	
	
	public Integer getDeathsNoFire() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return deathsNoFire;
	}
	
	
	public Integer getSurvivalPoints() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return survivalPoints;
	}
	
	
	public void setAchievementNarcoleptic(Boolean achievementNarcoleptic) {
		if(achievementNarcoleptic && ! this.achievementNarcoleptic){
			game.addPendingItem(Game.ACHIEVEMENT_NARCOLEPTIC);
		}
		this.achievementNarcoleptic = achievementNarcoleptic;
		updateChecksum();
	}
	
	
	public void setNumPoisonBottles(Integer numPoisonBottles) {
		this.numPoisonBottles = numPoisonBottles;
		updateChecksum();
	}
	
	
	public Integer getDeathsNoFood() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return deathsNoFood;
	}
	
	
	/**
	 * Progress toward 25 bottles as a rounded percent: the three bottle totals are summed, divided
	 * by 25, multiplied by 100 and rounded, so 10 bottles give 40 and 30 give 120, with no cap at
	 * 100. Totals come through game.playerData, and the * 1f and / 1f leave the value unchanged.
	 */
	public Integer getBottlesPercent25() {
		return (int) ( Math.round(( ((game.playerData.getTotalBottleSos() + game.playerData.getTotalBottleHelp() + game.playerData.getTotalBottleRescueMe())) / (25f)) * 100f * 1f ) / 1f);
	}
	
	
	public void setAchievementPirates(Boolean achievementPirates) {
		if(achievementPirates && ! this.achievementPirates){
			game.addPendingItem(Game.ACHIEVEMENT_PIRATES);
		}
		this.achievementPirates = achievementPirates;
		updateChecksum();
	}

	
	public void setNumPoisonFish(Integer numPoisonFish) {
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			this.numPoisonFishEndurance = numPoisonFish;
		} else {
			this.numPoisonFish = numPoisonFish;
		}
		updateChecksum();
	}
	

	public Integer getDeathsNoSleep() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return deathsNoSleep;
	}
	
	
	public Integer getSelectedHut() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return selectedHut;
	}
	
	
	public void setAchievementPoseidon(Boolean achievementPoseidon) {
		if(achievementPoseidon && ! this.achievementPoseidon){
			game.addPendingItem(Game.ACHIEVEMENT_POSEIDON);
		}
		this.achievementPoseidon = achievementPoseidon;
		updateChecksum();
	}

	
	/**
	 * This compares against the old count, so it must run before the assignment: going from 0 to 1
	 * or from 2 to 1 resets curRaftHp to 100, while going from 1 to 2 keeps it.
	 */
	public void setNumRafts(Integer numRafts) {
		// a new or lower raft count starts with a fully repaired raft
		if (this.numRafts == 0 || numRafts < this.numRafts) {
			curRaftHp = 100f;
		}
		this.numRafts = numRafts;
		updateChecksum();
	}
	
	
	public Integer getDeathsNoWater() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return deathsNoWater;
	}
	
	
	public Boolean getSharedToFacebook() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return sharedToFacebook;
	}
	
	
	public void setAchievementRaft(Boolean achievementRaft) {
		if(achievementRaft && ! this.achievementRaft){
			game.addPendingItem(Game.ACHIEVEMENT_RAFT);
		}
		this.achievementRaft = achievementRaft;
		updateChecksum();
	}
	
	
	public void setNumSeashells(Integer numSeashells) {
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			this.numSeashellsEndurance = numSeashells;
		} else {
			this.numSeashells = numSeashells;
		}
		updateChecksum();
	}
	
	
	public Integer getDeathsShark() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return deathsShark;
	}
	
	
	/**
	 * Same rounding as the bottle percents, applied to total fish kg: 12.4 kg gives round(49.6) =
	 * 50.
	 */
	public Integer getFishKgPercent25() {
		return (int) ( Math.round(( ((game.playerData.getTotalFishKg())) / (25f)) * 100f * 1f ) / 1f);
	}
	
	
	public void setAchievementRainMan(Boolean achievementRainMan) {
		if(achievementRainMan && ! this.achievementRainMan){
			game.addPendingItem(Game.ACHIEVEMENT_RAIN_MAN);
		}
		this.achievementRainMan = achievementRainMan;
		updateChecksum();
	}
	
	
	public void setNumSpears(Integer numSpears) {
		this.numSpears = numSpears;
		updateChecksum();
	}
	
	
	public Integer getDream2MaxCoins() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return dream2MaxCoins;
	}
	
	public Integer getSleepsPercent25() {
		return (int) ( Math.round(( (game.playerData.getTotalSleeps()) / (25f)) * 100f * 1f ) / 1f);
	}
	
	public void setAchievementScribe(Boolean achievementScribe) {
		if(achievementScribe && ! this.achievementScribe){
			game.addPendingItem(Game.ACHIEVEMENT_SCRIBE);
		}
		this.achievementScribe = achievementScribe;
		updateChecksum();
	}
	
	
	public void setNumStarfish(Integer numStarfish) {
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			this.numStarfishEndurance = numStarfish;
		} else {
			this.numStarfish = numStarfish;
		}
		updateChecksum();
	}
	
	
	public Integer getDream3MaxCoins() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return dream3MaxCoins;
	}
	
	/**
	 * With a 5 kg target, 4.98 kg gives round(99.6) = 100, which checkAchievements already counts
	 * as reached; rounding puts the real threshold at 4.975 kg.
	 */
	public Integer getFishKgPercent5() {
		return (int) ((Math.round(( ((game.playerData.getTotalFishKg())) / (5f)) * 100f * 1f ) / 1f));
	}
	
	
	public void setAchievementSharpshooter(Boolean achievementSharpshooter) {
		if(achievementSharpshooter && ! this.achievementSharpshooter){
			game.addPendingItem(Game.ACHIEVEMENT_SHARPSHOOTER);
		}
		this.achievementSharpshooter = achievementSharpshooter;
		updateChecksum();
	}
	
	
	/**
	 * No updateChecksum here: optOutOfFbPublish is not part of getChecksumSum, so changing it
	 * cannot make the stored checksum disagree.
	 */
	public void setOptOutOfFbPublish(Boolean optOutOfFbPublish) {
		this.optOutOfFbPublish = optOutOfFbPublish;
	}
	
	
	public Integer getDream4MaxCoins() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return dream4MaxCoins;
	}
	
	
	public Integer getTotalBottleHelp() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return totalBottleHelp;
	}
	
	
	public void setAchievementShip(Boolean achievementShip) {
		if(achievementShip && ! this.achievementShip){
			game.addPendingItem(Game.ACHIEVEMENT_SHIP);
		}
		this.achievementShip = achievementShip;
		updateChecksum();
	}

	public void setRescuedAliens(Integer rescuedAliens) {
		this.rescuedAliens = rescuedAliens;
		updateChecksum();
	}
	
	
	public Integer getEnduranceStreak() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return enduranceStreak;
	}
	
	
	public Integer getTotalBottleRescueMe() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return totalBottleRescueMe;
	}
	
	
	public void setAchievementSlacker(Boolean achievementSlacker) {
		if(achievementSlacker && ! this.achievementSlacker){
			game.addPendingItem(Game.ACHIEVEMENT_SLACKER);
		}
		this.achievementSlacker = achievementSlacker;
		updateChecksum();
	}

	
	public void setRescuedKraken(Integer rescuedKraken) {
		this.rescuedKraken = rescuedKraken;
		updateChecksum();
	}
	

	public String getEquippedEyewearName() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return equippedEyewearName;
	}
	
	
	public Integer getTotalBottleSos() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return totalBottleSos;
	}
	
	
	public void setAchievementSmallest(Boolean achievementSmallest) {
		if(achievementSmallest && ! this.achievementSmallest){
			game.addPendingItem(Game.ACHIEVEMENT_SMALLEST);
		}
		this.achievementSmallest = achievementSmallest;
		updateChecksum();
	}

	
	public void setRescuedPirates(Integer rescuedPirates) {
		this.rescuedPirates = rescuedPirates;
		updateChecksum();
	}
	

	public String getEquippedFootwearName() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return equippedFootwearName;
	}
	
	
	public Integer getTotalDays() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return totalDays;
	}
	
	public void setAchievementSushiChef(Boolean achievementSushiChef) {
		if(achievementSushiChef && ! this.achievementSushiChef){
			game.addPendingItem(Game.ACHIEVEMENT_SUSHI_CHEF);
		}
		this.achievementSushiChef = achievementSushiChef;
		updateChecksum();
	}
	
	
	public void setRescuedRaft(Integer rescuedRaft) {
		this.rescuedRaft = rescuedRaft;
		updateChecksum();
	}

	public String getEquippedHatName() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return equippedHatName;
	}

	public Float getTotalFishKg() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return totalFishKg;
	}
	
	
	public void setAchievementUfo(Boolean achievementUfo) {
		if(achievementUfo && ! this.achievementUfo){
			game.addPendingItem(Game.ACHIEVEMENT_UFO);
		}
		this.achievementUfo = achievementUfo;
		updateChecksum();
	}
	
	
	public void setRescuedShip(Integer rescuedShip) {
		this.rescuedShip = rescuedShip;
		updateChecksum();
	}

	/**
	 * Splits the string on each call; with nothing equipped it returns a one-element list holding
	 * "", and the Arrays.asList result is fixed-size, so add or remove on it throws
	 * UnsupportedOperationException.
	 */
	public List<String> getEquippedMiscList() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return Arrays.asList(equippedMisc.split("\\s*,\\s*"));
	}

	public Integer getTotalHereWeGoWilsons() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return totalHereWeGoWilsons;
	}
	
	
	public void setAchievementWaterBender(Boolean achievementWaterBender) {
		if(achievementWaterBender && ! this.achievementWaterBender){
			game.addPendingItem(Game.ACHIEVEMENT_WATER_BENDER);
		}
		this.achievementWaterBender = achievementWaterBender;
		updateChecksum();
	}
	
	
	public void setSurvivalPoints(Integer survivalPoints) {
		this.survivalPoints = survivalPoints;
		updateChecksum();
	}

	public String getEquippedPantsName() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return equippedPantsName;
	}

	public Integer getTotalImSorryWilsons() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return totalImSorryWilsons;
	}

	
	public void setAchievementWhopper(Boolean achievementWhopper) {
		if(achievementWhopper && ! this.achievementWhopper){
			game.addPendingItem(Game.ACHIEVEMENT_WHOPPER);
		}
		this.achievementWhopper = achievementWhopper;
		updateChecksum();
	}
	
	
	public void setSharedToFacebook(Boolean sharedToFacebook) {
		this.sharedToFacebook = sharedToFacebook;
		updateChecksum();
	}

	public String getEquippedShirtName() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return equippedShirtName;
	}

	public Integer getTotalLogs() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return totalLogs;
	}
	
	
	public void setAchievementWilson(Boolean achievementWilson) {
		if(achievementWilson && ! this.achievementWilson){
			game.addPendingItem(Game.ACHIEVEMENT_WILSON);
		}
		this.achievementWilson = achievementWilson;
		updateChecksum();
	}
	
	
	public void setTotalBottleHelp(Integer totalBottleHelp) {
		this.totalBottleHelp = totalBottleHelp;
		updateChecksum();
	}

	/**
	 * Has no classic twin, unlike curWater; nextDay lowers it only in endurance.
	 */
	public Float getFirePercent() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return firePercent;
	}

	public Integer getTotalSleeps() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return totalSleeps;
	}

	
	public void setAchievementWoodCollector(Boolean achievementWoodCollector) {
		if(achievementWoodCollector && ! this.achievementWoodCollector){
			game.addPendingItem(Game.ACHIEVEMENT_WOOD_COLLECTOR);
		}
		this.achievementWoodCollector = achievementWoodCollector;
		updateChecksum();
	}

	public void setTotalBottleRescueMe(Integer totalBottleRescueMe) {
		this.totalBottleRescueMe = totalBottleRescueMe;
		updateChecksum();
	}
	
	public Integer getFishKgPercent100() {
		return (int) ( Math.round(( (game.playerData.getTotalFishKg()) / (100f)) * 100f * 1f ) / 1f);
	}

	public Integer getTotalSmallest() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return totalSmallest;
	}

	/**
	 * adFree counts 1 in getChecksumSum when true, so this refresh keeps the flag change from
	 * making the next check fail.
	 */
	public void setAdFree(Boolean adFree) {
		this.adFree = adFree;
		updateChecksum();
	}

	public void setTotalBottleSos(Integer totalBottleSos) {
		this.totalBottleSos = totalBottleSos;
		updateChecksum();
	}

	public Boolean getFoundWilson() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			return foundWilsonEndurance;
		}
		return foundWilson;
	}

	public Float getTotalWater() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return totalWater;
	}

	/**
	 * Clearing checksumStale here ends stale mode at the first mutation after load. The new value
	 * covers every input of getChecksumSum, including item flags and island strings, so later
	 * state changes made without another call fail the next check when they change the sum.
	 */
	public void updateChecksum() {
		checksumStale = false;
		checkSum = k3.h_2.g(String.valueOf(getChecksumSum()));
	}

	public void setTotalFishKg(Float totalFishKg) {
		this.totalFishKg = totalFishKg;
		updateChecksum();
	}

	/**
	 * Only huts 0 to 3 have fields; any other index returns 0 instead of throwing.
	 */
	public Integer getBuildPhaseHut(int hut) {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if (hut == 0) {
			return buildPhaseHut0;
		}
		if (hut == 1) {
			return buildPhaseHut1;
		}
		if (hut == 2) {
			return buildPhaseHut2;
		}
		if (hut == 3) {
			return buildPhaseHut3;
		}
		return 0;
	}

	public Integer getTotalWhoppers() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return totalWhoppers;
	}

	public void setCoins(Integer coins) {
		this.coins = coins;
		updateChecksum();
	}

	public void setTotalHereWeGoWilsons(Integer totalHereWeGoWilsons) {
		this.totalHereWeGoWilsons = totalHereWeGoWilsons;
		updateChecksum();
	}

	public Integer getSleepsPercent5() {
		return (int) ( Math.round(( (game.playerData.getTotalSleeps()) / (5f)) * 100f * 1f ) / 1f);
	}

	public Integer getTotalWilsons() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return totalWilsons;
	}

	public void setCurBottleHelp(Integer curBottleHelp) {
		this.curBottleHelp = curBottleHelp;
		updateChecksum();
	}

	public void setTotalImSorryWilsons(Integer totalImSorryWilsons) {
		this.totalImSorryWilsons = totalImSorryWilsons;
		updateChecksum();
	}

	/**
	 * Marks the matching hat owned, then rebuilds ownedHats from every hat's owned flag in list
	 * order: with 1000 owned, adding 1003 gives "1000,1003". A slot already owned or not in the
	 * list leaves the text as it was, and duplicates cannot appear because the string comes from
	 * the flags.
	 */
	public void addOwnedHat(int slot) {
		ownedHats = "";
		for (ShopItem shopItem : hatItems) {
			if (shopItem.getSlot() == slot) {
				shopItem.setOwned(true);
			}
			if (shopItem.isOwned()) {
				if (!ownedHats.isEmpty()) {
					ownedHats = ownedHats + "," + shopItem.getSlot();
					// The continue skips the no-comma append below, which is reached only by the
					// first owned item.
					continue;
				}
				ownedHats = ownedHats + shopItem.getSlot();
			}
		}
		updateChecksum();
	}

	/**
	 * checkAchievements grants Liquidator once this reaches 100, which rounding allows from a
	 * total of 4.975 water.
	 */
	public Integer getWaterPercent5() {
		return (int) ( Math.round(( (game.playerData.getTotalWater()) / (5f)) * 100f * 1f ) / 1f);
	}

	public Boolean getUnlockedEnduranceMode() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return unlockedEnduranceMode;
	}

	public void setCurBottleRescueMe(Integer curBottleRescueMe) {
		this.curBottleRescueMe = curBottleRescueMe;
		updateChecksum();
	}

	public void setTotalLogs(Integer totalLogs) {
		this.totalLogs = totalLogs;
		updateChecksum();
	}

	/**
	 * Also called from updateUnlockedItems and unlockPaidMisc for free misc items; each call
	 * refreshes the checksum on its own.
	 */
	public void addOwnedMisc(int slot) {
		ownedMisc = "";
		for (ShopItem shopItem : miscItems) {
			if (shopItem.getSlot() == slot) {
				shopItem.setOwned(true);
			}
			if (shopItem.isOwned()) {
				if (!ownedMisc.isEmpty()) {
					ownedMisc = ownedMisc + "," + shopItem.getSlot();
					continue;
				}
				ownedMisc = ownedMisc + shopItem.getSlot();
			}
		}
		updateChecksum();
	}

	/**
	 * With a 500-log target, 250 logs give 50 and 1000 logs give 200.
	 */
	public Integer getLogsPercent500() {
		return (int) ( Math.round(( (game.playerData.getTotalLogs()) / (500f)) * 100f * 1f ) / 1f);
	}

	/**
	 * spareFlag is not loaded, saved or counted in getChecksumSum, and nothing in this class
	 * assigns it after initialization.
	 */
	public Boolean getSpareFlag() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return spareFlag;
	}

	public void setCurBottleSos(Integer curBottleSos) {
		this.curBottleSos = curBottleSos;
		updateChecksum();
	}
	
	
	public void setTotalSleeps(Integer totalSleeps) {
		this.totalSleeps = totalSleeps;
		updateChecksum();
	}

	public void addOwnedPants(int slot) {
		ownedPants = "";
		for (ShopItem shopItem : pantsItems) {
			if (shopItem.getSlot() == slot) {
				shopItem.setOwned(true);
			}
			if (shopItem.isOwned()) {
				if (!ownedPants.isEmpty()) {
					ownedPants = ownedPants + "," + shopItem.getSlot();
					continue;
				}
				ownedPants = ownedPants + shopItem.getSlot();
			}
		}
		updateChecksum();
	}

	public Integer getLogsPercent100() {
		return (int) ( Math.round(( (game.playerData.getTotalLogs()) / (100f)) * 100f * 1f ) / 1f);
	}

	public Integer getWaterPercent500() {
		return (int) ( Math.round(( (game.playerData.getTotalWater()) / (500f)) * 100f * 1f ) / 1f);
	}

	public void setCurDay(Integer curDay) {
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			this.curDayEndurance = curDay;
		} else {
			this.curDay = curDay;
		}
		updateChecksum();
	}

	public void setTotalSmallest(Integer totalSmallest) {
		this.totalSmallest = totalSmallest;
		updateChecksum();
	}

	public void addOwnedShirt(int slot) {
		ownedShirts = "";
		for (ShopItem shopItem : shirtItems) {
			if (shopItem.getSlot() == slot) {
				shopItem.setOwned(true);
			}
			if (shopItem.isOwned()) {
				if (!ownedShirts.isEmpty()) {
					ownedShirts = ownedShirts + "," + shopItem.getSlot();
					continue;
				}
				ownedShirts = ownedShirts + shopItem.getSlot();
			}
		}
		updateChecksum();
	}

	public Integer getMailReadCount() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return mailReadCount;
	}

	public Boolean getWilsonWiggleReward() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return wilsonWiggleReward;
	}

	public void setCurDaysBeardGrowth(Integer curDaysBeardGrowth) {
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			this.curDaysBeardGrowthEndurance = curDaysBeardGrowth;
		} else {
			this.curDaysBeardGrowth = curDaysBeardGrowth;
		}
		updateChecksum();
	}

	public void setTotalWater(Float totalWater) {
		this.totalWater = totalWater;
		updateChecksum();
	}

	// checksum input: the sum of every saved value
	public Float getChecksumSum() {
		// Integers and Floats add their values and each true Boolean adds 1; version,
		// optOutOfFbPublish and spareFlag are left out, and the slot strings count only through
		// sumItemStates. Example: survivalPoints 10, coins 5 and achievementShip true with all
		// else zero give 16.0, which String.valueOf turns into "16.0" for the checksum text.
		float sum = survivalPoints.intValue() + coins.intValue() + curDay.intValue() + curWeatherIndex.intValue() + prevWeatherIndex.intValue() + curWater + curFishKg + curLogs.intValue()
				+ daysWithoutSleep.intValue() + curDayEndurance.intValue() + curWeatherIndexEndurance.intValue() + prevWeatherIndexEndurance.intValue() + curWaterEndurance + curFishKgEndurance + curLogsEndurance.intValue() + daysWithoutSleepEndurance.intValue() + firePercent
				+ enduranceStreak.intValue() + dream2MaxCoins.intValue() + dream3MaxCoins.intValue() + dream4MaxCoins.intValue() + curDaysBeardGrowth.intValue() + curDaysBeardGrowthEndurance.intValue()
				+ milestoneWoodProgression.intValue() + curBottleSos.intValue() + curBottleRescueMe.intValue() + curBottleHelp.intValue() + totalDays.intValue() + totalWater + totalFishKg + totalLogs.intValue()
				+ totalBottleSos.intValue() + totalBottleRescueMe.intValue() + totalBottleHelp.intValue() + totalSleeps.intValue() + totalWhoppers.intValue() + totalSmallest.intValue() + totalWilsons.intValue()
				+ totalHereWeGoWilsons.intValue() + totalImSorryWilsons.intValue() + rescuedShip.intValue() + rescuedPirates.intValue() + rescuedAliens.intValue() + rescuedMermaid.intValue()
				+ rescuedKraken.intValue() + baseCount.intValue() + rescuedRaft.intValue() + deathsShark.intValue() + deathsNoWater.intValue() + deathsNoFood.intValue()
				+ deathsNoSleep.intValue() + deathsNoFire.intValue() + deathsHurricane.intValue() + numSpears.intValue() + numBottles.intValue() + numDynamite.intValue()
				+ numGifts.intValue() + numPoisonBottles.intValue() + numPoisonFish.intValue() + numDreams.intValue() + numCoconuts.intValue() + numStarfish.intValue()
				+ numSeashells.intValue() + numBeardGrowBottles.intValue() + numPoisonFishEndurance.intValue() + numCoconutsEndurance.intValue() + numStarfishEndurance.intValue() + numSeashellsEndurance.intValue()
				+ numRafts.intValue() + curRaftHp + buildPhaseHut0.intValue() + buildPhaseHut1.intValue() + buildPhaseHut2.intValue() + buildPhaseHut3.intValue() + selectedHut.intValue()
				+ mailReadCount.intValue() + lastGameOver.intValue() + (float) (sharedToFacebook.booleanValue() ? 1 : 0)
				+ (float) (adFree.booleanValue() ? 1 : 0) + (float) (completedHut0.booleanValue() ? 1 : 0)
				+ (float) (completedHut1.booleanValue() ? 1 : 0) + (float) (completedHut2.booleanValue() ? 1 : 0)
				+ (float) (completedHut3.booleanValue() ? 1 : 0) + (float) (hutmail0.booleanValue() ? 1 : 0)
				+ (float) (hutmail1.booleanValue() ? 1 : 0) + (float) (hutmail2.booleanValue() ? 1 : 0)
				+ (float) (hutmail3.booleanValue() ? 1 : 0) + (float) (foundWilson.booleanValue() ? 1 : 0)
				+ (float) (foundWilsonEndurance.booleanValue() ? 1 : 0) + (float) (unlockedEnduranceMode.booleanValue() ? 1 : 0)
				+ (float) (achievementLiquidator.booleanValue() ? 1 : 0) + (float) (achievementRainMan.booleanValue() ? 1 : 0)
				+ (float) (achievementAquaMan.booleanValue() ? 1 : 0) + (float) (achievementWaterBender.booleanValue() ? 1 : 0)
				+ (float) (achievementSushiChef.booleanValue() ? 1 : 0) + (float) (achievementSharpshooter.booleanValue() ? 1 : 0)
				+ (float) (achievementFisherKing.booleanValue() ? 1 : 0) + (float) (achievementPoseidon.booleanValue() ? 1 : 0)
				+ (float) (achievementMemoWriter.booleanValue() ? 1 : 0) + (float) (achievementScribe.booleanValue() ? 1 : 0)
				+ (float) (achievementMessenger.booleanValue() ? 1 : 0) + (float) (achievementMailman.booleanValue() ? 1 : 0)
				+ (float) (achievementWoodCollector.booleanValue() ? 1 : 0) + (float) (achievementBusyBeaver.booleanValue() ? 1 : 0)
				+ (float) (achievementLumberjack.booleanValue() ? 1 : 0) + (float) (achievementLogDriver.booleanValue() ? 1 : 0)
				+ (float) (achievementLazyBones.booleanValue() ? 1 : 0) + (float) (achievementSlacker.booleanValue() ? 1 : 0)
				+ (float) (achievementBeachBum.booleanValue() ? 1 : 0) + (float) (achievementNarcoleptic.booleanValue() ? 1 : 0)
				+ (float) (achievementWilson.booleanValue() ? 1 : 0) + (float) (achievementImSorryWilson.booleanValue() ? 1 : 0)
				+ (float) (achievementHereWeGoWilson.booleanValue() ? 1 : 0) + (float) (achievementShip.booleanValue() ? 1 : 0)
				+ (float) (achievementPirates.booleanValue() ? 1 : 0) + (float) (achievementUfo.booleanValue() ? 1 : 0)
				+ (float) (achievementKraken.booleanValue() ? 1 : 0) + (float) (achievementRaft.booleanValue() ? 1 : 0)
				+ (float) (achievementWhopper.booleanValue() ? 1 : 0) + (float) (achievementSmallest.booleanValue() ? 1 : 0)
				+ (float) (wilsonWiggleReward.booleanValue() ? 1 : 0);
		// completedHuts is added through game.clearText only when non-empty; the item flag total
		// and the island string total are then added as integers.
		return (!completedHuts.isEmpty() ? sum + game.clearText(completedHuts) : sum) + sumItemStates().intValue() + sumIslandStrings();
	}

	public Integer getBottlesPercent500() {
		return (int) ( Math.round(( ((game.playerData.getTotalBottleSos() + game.playerData.getTotalBottleHelp() + game.playerData.getTotalBottleRescueMe())) / (500f)) * 100f * 1f ) / 1f);
	}

	/**
	 * With a 5-log target, 3 logs give 60.
	 */
	public Integer getLogsPercent5() {
		return (int) ( Math.round(( (game.playerData.getTotalLogs()) / (5f)) * 100f * 1f ) / 1f);
	}

	public void setCurFishKg(Float curFishKg) {
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			this.curFishKgEndurance = curFishKg;
		} else {
			this.curFishKg = curFishKg;
		}
		updateChecksum();
	}

	public void setTotalWhoppers(Integer totalWhoppers) {
		this.totalWhoppers = totalWhoppers;
		updateChecksum();
	}

	/**
	 * Refreshes the JSON text from the objects and then the checksum, which reads that text
	 * through sumIslandStrings. A changed island object must be saved here before anything calls
	 * loadIslands, because loadIslands rebuilds the objects from the text and the change would be
	 * lost.
	 */
	public void saveIslands() {
		escapeIslandJson = json.y(escapeIsland, IslandObject.class);
		discoveredIslandsJson = json.z(discoveredIslands, k3.c_2.class, IslandObject.class);
		Gdx.app.a("WRITE escapeIslandJSON:", escapeIslandJson);
		Gdx.app.a("WRITE discoveredIslandsJSON:", discoveredIslandsJson);
		updateChecksum();
	}

	public Integer getBottlesPercent5() {
		return (int) ( Math.round(( ((game.playerData.getTotalBottleSos() + game.playerData.getTotalBottleHelp() + game.playerData.getTotalBottleRescueMe())) / (5f)) * 100f * 1f ) / 1f);
	}

	/**
	 * Advances one day: totalDays always rises, then only the current mode's twins change, and the
	 * weather moves into prev before getting nextInt(5) + 1, between 1 and 5. A mode that is
	 * neither classic nor endurance gets only the totalDays step and saveIslands.
	 */
	public void nextDay() {
		totalDays = totalDays + 1;
		if ( game.currentMode == Game.MODE_CLASSIC ){
			curDay = curDay + 1;
			curFishKg = curFishKg - fishKgDecay;
			curWater = curWater - waterDecay;
			daysWithoutSleep = daysWithoutSleep + 1;
			prevWeatherIndex = curWeatherIndex;
			curWeatherIndex = game.random.nextInt(5) + 1;
			curDaysBeardGrowth = curDaysBeardGrowth + 1;
			// The field changes are covered here before the islands update; saveIslands at the end
			// refreshes the checksum again once the island text has changed.
			updateChecksum();
			// escapeIsland is null until loadIslands has run, so a classic nextDay needs an
			// earlier loadIslands, for example through getCurrentIsland.
			escapeIsland.onNewDay();
		} else if ( game.currentMode == Game.MODE_ENDURANCE ){
			curDayEndurance = curDayEndurance + 1;
			curFishKgEndurance = curFishKgEndurance - fishKgDecay;
			curWaterEndurance = curWaterEndurance - waterDecay;
			daysWithoutSleepEndurance = daysWithoutSleepEndurance + 1;
			curDaysBeardGrowthEndurance = curDaysBeardGrowthEndurance + 1;
			prevWeatherIndexEndurance = curWeatherIndexEndurance;
			curWeatherIndexEndurance = game.random.nextInt(5) + 1;
			firePercent = firePercent - fireDecay;
			updateChecksum();
			// Every discovered island advances in endurance, not only the current one.
			for (int i = 0; i < discoveredIslands.b; i++) {
				discoveredIslands.get(i).onNewDay();
			}
		}
		saveIslands();
	}

	public void setCurLogs(Integer curLogs) {
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			this.curLogsEndurance = curLogs;
		} else {
			this.curLogs = curLogs;
		}
		updateChecksum();
	}

	public void setTotalWilsons(Integer totalWilsons) {
		this.totalWilsons = totalWilsons;
		updateChecksum();
	}

	/**
	 * Leaves exactly one hat equipped, or none when slot matches nothing, in which case the name
	 * becomes "" and the id 0. The owned flag is not read here, so the caller decides whether
	 * equipping is allowed.
	 */
	public void equipHat(int slot) {
		equippedHatName = "";
		equippedHatId = 0;
		for (ShopItem shopItem : hatItems) {
			if (shopItem.getSlot() == slot) {
				shopItem.setEquipped(true);
				equippedHatName = shopItem.getDescription();
				equippedHatId = shopItem.getSlot();
				continue;
			}
			shopItem.setEquipped(false);
		}
		updateChecksum();
	}

	public Integer getBottlesPercent100() {
		return (int) ( Math.round(( ((game.playerData.getTotalBottleSos() + game.playerData.getTotalBottleHelp() + game.playerData.getTotalBottleRescueMe())) / (100f)) * 100f * 1f ) / 1f);
	}

	/**
	 * Linear scan of the in-memory list, so it reflects the objects as of the last loadIslands or
	 * addition, not the JSON text.
	 */
	public boolean isIslandDiscovered(String islandId) {
		for (int i = 0; i < discoveredIslands.b; i++) {
			if (discoveredIslands.get(i).getUniqueId().equals(islandId)) {
				return true;
			}
		}
		return false;
	}

	public void setCurWater(Float curWater) {
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			this.curWaterEndurance = curWater;
		} else {
			this.curWater = curWater;
		}
		updateChecksum();
	}

	public void setUnlockedEnduranceMode(Boolean unlockedEnduranceMode) {
		this.unlockedEnduranceMode = unlockedEnduranceMode;
		updateChecksum();
	}

	/**
	 * Adds slot to the equipped set without clearing the others, then rebuilds equippedMisc from
	 * all equipped flags; equipping an already equipped slot leaves the text unchanged.
	 */
	public void equipMisc(int slot) {
		equippedMisc = "";
		for (ShopItem shopItem : miscItems) {
			if (shopItem.getSlot() == slot) {
				shopItem.setEquipped(true);
			}
			if (shopItem.isEquipped()) {
				if (!equippedMisc.isEmpty()) {
					equippedMisc = equippedMisc + "," + shopItem.getSlot();
					continue;
				}
				equippedMisc = equippedMisc + shopItem.getSlot();
			}
		}
		updateChecksum();
	}

	public Integer getMilestoneWoodProgression() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return milestoneWoodProgression;
	}

	/**
	 * Returns TRUE outright while checksumStale is set; otherwise it compares checkSum by equals
	 * with k3.h_2.g over String.valueOf(getChecksumSum()). The whole sum is recomputed on each
	 * call, so every checked getter walks all fields and item lists.
	 */
	public Boolean isChecksumValid() {
		if (checksumStale) {
			return Boolean.TRUE;
		}
		getChecksumSum();
		k3.h_2.g(String.valueOf(getChecksumSum()));
		k3.h_2.c(checkSum);
		if (checkSum.equals(k3.h_2.g(String.valueOf(getChecksumSum())))) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	/**
	 * Shifts the current value into prev first, as nextDay does, so after two calls prev holds the
	 * first call's value.
	 */
	public void setCurWeatherIndex(Integer curWeatherIndex) {
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			this.prevWeatherIndexEndurance = this.curWeatherIndexEndurance;
			this.curWeatherIndexEndurance = curWeatherIndex;
		} else {
			this.prevWeatherIndex = this.curWeatherIndex;
			this.curWeatherIndex = curWeatherIndex;
		}
		updateChecksum();
	}

	public void setWilsonWiggleReward(Boolean wilsonWiggleReward) {
		this.wilsonWiggleReward = wilsonWiggleReward;
		updateChecksum();
	}

	public void equipPants(int slot) {
		equippedPantsName = "";
		equippedPantsId = 0;
		for (ShopItem shopItem : pantsItems) {
			if (shopItem.getSlot() == slot) {
				shopItem.setEquipped(true);
				equippedPantsName = shopItem.getDescription();
				equippedPantsId = shopItem.getSlot();
				continue;
			}
			shopItem.setEquipped(false);
		}
		updateChecksum();
	}

	public Integer getSleepsPercent500() {
		return (int) ( Math.round(( (game.playerData.getTotalSleeps()) / (500f)) * 100f * 1f ) / 1f);
	}

	/**
	 * Exact name match after splitting on commas: with "hut00,hut02", "hut02" is found but "hut0"
	 * is not; an empty completedHuts gives [""], which only "" would match.
	 */
	public boolean isHutCompleted(String hut) {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return Arrays.asList(completedHuts.split("\\s*,\\s*")).contains(hut);
	}

	/**
	 * An empty id becomes "island127001". The islands are first rebuilt from the saved strings,
	 * as in getCurrentIsland. An id not yet discovered is added as a new island, and
	 * game.onIslandDiscovered fires for every such id except "island127001". The new island is
	 * written to discoveredIslandsJson here, and the checksum refresh covers it and
	 * currentIslandId.
	 */
	public void setCurrentIslandId(String islandId) {
		// A null islandId throws NullPointerException at this equals call.
		if (islandId.equals("")) {
			islandId = "island127001";
		}
		loadIslands();
		if (!isIslandDiscovered(islandId)) {
			discoveredIslands.a(new IslandObject(game, islandId));
			discoveredIslandsJson = json.z(discoveredIslands, k3.c_2.class, IslandObject.class);
			if (!islandId.equals("island127001")) {
				game.onIslandDiscovered(islandId);
			}
		}
		currentIslandId = islandId;
		updateChecksum();
	}

	/**
	 * Reads progress through game.playerData and sets each achievement whose percent reaches 100
	 * or whose count is above 0; the setters queue only newly earned ones, so this can run after
	 * every change. If game.getLevel(survivalPoints) exceeds game.currentLevel, the level is
	 * stored and game.onLevelUp is called once, even when several levels were gained.
	 */
	public void checkAchievements() {
		if (game.playerData.getWaterPercent5() >= 100) {
			setAchievementLiquidator(Boolean.TRUE);
		}
		if (game.playerData.getWaterPercent25() >= 100) {
			setAchievementRainMan(Boolean.TRUE);
		}
		if (game.playerData.getWaterPercent100() >= 100) {
			setAchievementAquaMan(Boolean.TRUE);
		}
		if (game.playerData.getWaterPercent500() >= 100) {
			setAchievementWaterBender(Boolean.TRUE);
		}
		if (game.playerData.getFishKgPercent5() >= 100) {
			setAchievementSushiChef(Boolean.TRUE);
		}
		if (game.playerData.getFishKgPercent25() >= 100) {
			setAchievementSharpshooter(Boolean.TRUE);
		}
		if (game.playerData.getFishKgPercent100() >= 100) {
			setAchievementFisherKing(Boolean.TRUE);
		}
		if (game.playerData.getFishKgPercent500() >= 100) {
			setAchievementPoseidon(Boolean.TRUE);
		}
		if (game.playerData.getBottlesPercent5() >= 100) {
			setAchievementMemoWriter(Boolean.TRUE);
		}
		if (game.playerData.getBottlesPercent25() >= 100) {
			setAchievementScribe(Boolean.TRUE);
		}
		if (game.playerData.getBottlesPercent100() >= 100) {
			setAchievementMessenger(Boolean.TRUE);
		}
		if (game.playerData.getBottlesPercent500() >= 100) {
			setAchievementMailman(Boolean.TRUE);
		}
		if (game.playerData.getLogsPercent5() >= 100) {
			setAchievementWoodCollector(Boolean.TRUE);
		}
		if (game.playerData.getLogsPercent25() >= 100) {
			setAchievementBusyBeaver(Boolean.TRUE);
		}
		if (game.playerData.getLogsPercent100() >= 100) {
			setAchievementLumberjack(Boolean.TRUE);
		}
		if (game.playerData.getLogsPercent500() >= 100) {
			setAchievementLogDriver(Boolean.TRUE);
		}
		if (game.playerData.getSleepsPercent5() >= 100) {
			setAchievementLazyBones(Boolean.TRUE);
		}
		if (game.playerData.getSleepsPercent25() >= 100) {
			setAchievementSlacker(Boolean.TRUE);
		}
		if (game.playerData.getSleepsPercent100() >= 100) {
			setAchievementBeachBum(Boolean.TRUE);
		}
		if (game.playerData.getSleepsPercent500() >= 100) {
			setAchievementNarcoleptic(Boolean.TRUE);
		}
		if (game.playerData.getTotalWilsons() > 0) {
			setAchievementWilson(Boolean.TRUE);
		}
		if (game.playerData.getTotalImSorryWilsons() > 0) {
			setAchievementImSorryWilson(Boolean.TRUE);
		}
		if (game.playerData.getTotalHereWeGoWilsons() > 0) {
			setAchievementHereWeGoWilson(Boolean.TRUE);
		}
		if (game.playerData.getRescuedShip() > 0) {
			setAchievementShip(Boolean.TRUE);
		}
		if (game.playerData.getRescuedPirates() > 0) {
			setAchievementPirates(Boolean.TRUE);
		}
		if (game.playerData.getRescuedAliens() > 0) {
			setAchievementUfo(Boolean.TRUE);
		}
		if (game.playerData.getRescuedKraken() > 0) {
			setAchievementKraken(Boolean.TRUE);
		}
		if (game.playerData.getRescuedRaft() > 0) {
			setAchievementRaft(Boolean.TRUE);
		}
		if (game.playerData.getTotalWhoppers() > 0) {
			setAchievementWhopper(Boolean.TRUE);
		}
		if (game.playerData.getTotalSmallest() > 0) {
			setAchievementSmallest(Boolean.TRUE);
		}
		int level = game.getLevel(survivalPoints);
		if (level > game.currentLevel) {
			game.currentLevel = game.getLevel(survivalPoints);
			game.onLevelUp();
		}
	}

	public void equipShirt(int slot) {
		equippedShirtName = "";
		equippedShirtId = 0;
		for (ShopItem shopItem : shirtItems) {
			if (shopItem.getSlot() == slot) {
				shopItem.setEquipped(true);
				equippedShirtName = shopItem.getDescription();
				equippedShirtId = shopItem.getSlot();
				continue;
			}
			shopItem.setEquipped(false);
		}
		updateChecksum();
	}

	public Integer getNumBeardGrowBottles() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return numBeardGrowBottles;
	}

	public void setDaysWithoutSleep(Integer daysWithoutSleep) {
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			this.daysWithoutSleepEndurance = daysWithoutSleep;
		} else {
			this.daysWithoutSleep = daysWithoutSleep;
		}
		updateChecksum();
	}

	// unlocks every item whose level requirement is met and returns the ones that were newly unlocked
	public k3.c_2<ShopItem> updateUnlockedItems() {
		// Unlocking follows the level alone: an item at or below it is selected and one above it
		// is deselected, so a level drop relocks items without reporting them. At level 10 a hat
		// needing 10 unlocks and one needing 15 does not.
		int level = game.getLevel(survivalPoints);
		k3.c_2<ShopItem> newlyUnlocked = new k3.c_2<>();
		unlockedHats = "";
		for (ShopItem shopItem : hatItems) {
			if (level >= shopItem.getUnlockLevel()) {
				// Only a false-to-true change is collected, so calling this again at the same
				// level collects nothing.
				if (!shopItem.isSelected()) {
					shopItem.setSelected(true);
					newlyUnlocked.a(shopItem);
				}
			} else {
				shopItem.setSelected(false);
			}
			if (shopItem.isSelected()) {
				if (!unlockedHats.isEmpty()) {
					unlockedHats = unlockedHats + "," + shopItem.getSlot();
					continue;
				}
				unlockedHats = unlockedHats + shopItem.getSlot();
			}
		}
		unlockedShirts = "";
		for (ShopItem shopItem : shirtItems) {
			if (level >= shopItem.getUnlockLevel()) {
				if (!shopItem.isSelected()) {
					shopItem.setSelected(true);
					newlyUnlocked.a(shopItem);
				}
			} else {
				shopItem.setSelected(false);
			}
			if (shopItem.isSelected()) {
				if (!unlockedShirts.isEmpty()) {
					unlockedShirts = unlockedShirts + "," + shopItem.getSlot();
					continue;
				}
				unlockedShirts = unlockedShirts + shopItem.getSlot();
			}
		}
		unlockedPants = "";
		for (ShopItem shopItem : pantsItems) {
			if (level >= shopItem.getUnlockLevel()) {
				if (!shopItem.isSelected()) {
					shopItem.setSelected(true);
					newlyUnlocked.a(shopItem);
				}
			} else {
				shopItem.setSelected(false);
			}
			if (shopItem.isSelected()) {
				if (!unlockedPants.isEmpty()) {
					unlockedPants = unlockedPants + "," + shopItem.getSlot();
					continue;
				}
				unlockedPants = unlockedPants + shopItem.getSlot();
			}
		}
		unlockedEyewear = "";
		for (ShopItem shopItem : eyewearItems) {
			if (level >= shopItem.getUnlockLevel()) {
				if (!shopItem.isSelected()) {
					shopItem.setSelected(true);
					newlyUnlocked.a(shopItem);
				}
			} else {
				shopItem.setSelected(false);
			}
			if (shopItem.isSelected()) {
				if (!unlockedEyewear.isEmpty()) {
					unlockedEyewear = unlockedEyewear + "," + shopItem.getSlot();
					continue;
				}
				unlockedEyewear = unlockedEyewear + shopItem.getSlot();
			}
		}
		unlockedFootwear = "";
		for (ShopItem shopItem : footwearItems) {
			if (level >= shopItem.getUnlockLevel()) {
				if (!shopItem.isSelected()) {
					shopItem.setSelected(true);
					newlyUnlocked.a(shopItem);
				}
			} else {
				shopItem.setSelected(false);
			}
			if (shopItem.isSelected()) {
				if (!unlockedFootwear.isEmpty()) {
					unlockedFootwear = unlockedFootwear + "," + shopItem.getSlot();
					continue;
				}
				unlockedFootwear = unlockedFootwear + shopItem.getSlot();
			}
		}
		unlockedMisc = "";
		for (ShopItem shopItem : miscItems) {
			if (level >= shopItem.getUnlockLevel()) {
				if (!shopItem.isSelected()) {
					shopItem.setSelected(true);
					newlyUnlocked.a(shopItem);
				}
			} else {
				shopItem.setSelected(false);
			}
			// The misc loop uses if/else instead of continue so that the free-item check below
			// still runs for every unlocked item, including later ones.
			if (shopItem.isSelected()) {
				if (!unlockedMisc.isEmpty()) {
					unlockedMisc = unlockedMisc + "," + shopItem.getSlot();
				} else {
					unlockedMisc = unlockedMisc + shopItem.getSlot();
				}
				// free items are owned as soon as they unlock
				if (shopItem.getPrice() == 0) {
					addOwnedMisc(shopItem.getSlot());
				}
			}
		}
		updateChecksum();
		return newlyUnlocked;
	}

	public Boolean getAdFree() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return adFree;
	}

	public Integer getNumBottles() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return numBottles;
	}

	public void setDeathsHurricane(Integer deathsHurricane) {
		this.deathsHurricane = deathsHurricane;
		updateChecksum();
	}

	/**
	 * Clears only the given slot and keeps the other equipped misc items; an unknown slot just
	 * rebuilds the same text.
	 */
	public void unequipMisc(int slot) {
		equippedMisc = "";
		for (ShopItem shopItem : miscItems) {
			if (shopItem.getSlot() == slot) {
				shopItem.setEquipped(false);
			}
			if (shopItem.isEquipped()) {
				if (!equippedMisc.isEmpty()) {
					equippedMisc = equippedMisc + "," + shopItem.getSlot();
					continue;
				}
				equippedMisc = equippedMisc + shopItem.getSlot();
			}
		}
		updateChecksum();
	}

	public Integer getWaterPercent100() {
		return (int) ( Math.round(( (game.playerData.getTotalWater()) / (100f)) * 100f * 1f ) / 1f);
	}

	public Integer getNumCoconuts() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			return numCoconutsEndurance;
		}
		return numCoconuts;
	}

	/**
	 * Reads each field from its key, then item state, then island text, and only then decides how
	 * to treat the checksum: rebuildChecksum true recomputes it from the loaded values and
	 * returns, otherwise the stored value is kept for isChecksumValid to compare. Island objects
	 * are not built here; loadIslands does that from the text.
	 */
	public void load(boolean rebuildChecksum) {
		Integer migratedBeardGrowth = 51;
		version = prefs.e("version");
		survivalPoints = prefs.e("SP");
		coins = prefs.e("coins");
		curDay = prefs.e("curDay");
		curWeatherIndex = prefs.e("curWeatherIndex");
		prevWeatherIndex = prefs.e("prevWeatherIndex");
		curWater = prefs.f("curWater");
		curFishKg = prefs.f("curFishKG");
		curLogs = prefs.e("curLogs");
		daysWithoutSleep = prefs.e("daysWithoutSleep");
		curDayEndurance = prefs.e("curDayEndurance");
		curWeatherIndexEndurance = prefs.e("curWeatherIndexEndurance");
		prevWeatherIndexEndurance = prefs.e("prevWeatherIndexEndurance");
		curWaterEndurance = prefs.f("curWaterEndurance");
		curFishKgEndurance = prefs.f("curFishKGEndurance");
		curLogsEndurance = prefs.e("curLogsEndurance");
		daysWithoutSleepEndurance = prefs.e("daysWithoutSleepEndurance");
		firePercent = prefs.f("firePercent");
		enduranceStreak = prefs.e("enduranceStreak");
		dream2MaxCoins = prefs.e("dream2MaxCoins");
		dream3MaxCoins = prefs.e("dream3MaxCoins");
		dream4MaxCoins = prefs.e("dream4MaxCoins");
		curDaysBeardGrowth = prefs.e("curDaysBeardGrowth");
		curDaysBeardGrowthEndurance = prefs.e("curDaysBeardGrowthEndurance");
		milestoneWoodProgression = prefs.e("milestoneWoodProgression");
		curBottleSos = prefs.e("curBottleSOS");
		curBottleRescueMe = prefs.e("curBottleRescueMe");
		curBottleHelp = prefs.e("curBottleHelp");
		totalDays = prefs.e("totalDays");
		totalWater = prefs.f("totalWater");
		totalFishKg = prefs.f("totalFishKG");
		totalLogs = prefs.e("totalLogs");
		totalBottleSos = prefs.e("totalBottleSOS");
		totalBottleRescueMe = prefs.e("totalBottleRescueMe");
		totalBottleHelp = prefs.e("totalBottleHelp");
		totalSleeps = prefs.e("totalSleeps");
		totalWhoppers = prefs.e("totalWhoppers");
		totalSmallest = prefs.e("totalSmallest");
		totalWilsons = prefs.e("totalWilsons");
		totalHereWeGoWilsons = prefs.e("totalHereWeGoWilsons");
		totalImSorryWilsons = prefs.e("totalImSorryWilsons");
		rescuedShip = prefs.e("rescuedShip");
		rescuedPirates = prefs.e("rescuedPirates");
		rescuedAliens = prefs.e("rescuedAliens");
		rescuedKraken = prefs.e("rescuedKraken");
		rescuedMermaid = prefs.e("rescuedMermaid");
		rescuedRaft = prefs.e("rescuedRaft");
		deathsShark = prefs.e("deathsShark");
		deathsNoWater = prefs.e("deathsNoWater");
		deathsNoFood = prefs.e("deathsNoFood");
		deathsNoSleep = prefs.e("deathsNoSleep");
		deathsNoFire = prefs.e("deathsNoFire");
		deathsHurricane = prefs.e("deathsHurricane");
		numSpears = prefs.e("numSpears");
		numBottles = prefs.e("numBottles");
		numDynamite = prefs.e("numDynamite");
		numGifts = prefs.e("numGifts");
		numPoisonBottles = prefs.e("numPoisonBottles");
		numDreams = prefs.e("numDreams");
		numPoisonFish = prefs.e("numPoisonFish");
		numCoconuts = prefs.e("numCoconuts");
		numStarfish = prefs.e("numStarfish");
		numSeashells = prefs.e("numSeashells");
		numPoisonFishEndurance = prefs.e("numPoisonFishEndurance");
		numCoconutsEndurance = prefs.e("numCoconutsEndurance");
		numStarfishEndurance = prefs.e("numStarfishEndurance");
		numSeashellsEndurance = prefs.e("numSeashellsEndurance");
		numBeardGrowBottles = prefs.e("numBeardGrowBottles");
		numRafts = prefs.e("numRafts");
		curRaftHp = prefs.f("curRaftHP");
		selectedHut = prefs.e("selectedHut");
		buildPhaseHut0 = prefs.e("buildPhaseHut0");
		buildPhaseHut1 = prefs.e("buildPhaseHut1");
		buildPhaseHut2 = prefs.e("buildPhaseHut2");
		buildPhaseHut3 = prefs.e("buildPhaseHut3");
		mailReadCount = prefs.e("mailReadCount");
		lastGameOver = prefs.e("lastGameOver");
		sharedToFacebook = prefs.b("sharedToFacebook");
		adFree = prefs.b("adFree");
		completedHut0 = prefs.b("completedHut0");
		completedHut1 = prefs.b("completedHut1");
		completedHut2 = prefs.b("completedHut2");
		completedHut3 = prefs.b("completedHut3");
		completedHuts = prefs.d("completedHuts");
		hutmail0 = prefs.b("hutmail0");
		hutmail1 = prefs.b("hutmail1");
		hutmail2 = prefs.b("hutmail2");
		hutmail3 = prefs.b("hutmail3");
		foundWilson = prefs.b("foundWilson");
		foundWilsonEndurance = prefs.b("foundWilsonEndurance");
		wilsonWiggleReward = prefs.b("wilsonWiggleReward");
		unlockedEnduranceMode = prefs.b("unlockedEnduranceMode");
		// Read through getBoolean with an explicit false default.
		optOutOfFbPublish = prefs.getBoolean("optOutOfFBPublish", false);
		achievementLiquidator = prefs.b("achievementLiquidator");
		achievementRainMan = prefs.b("achievementRainMan");
		achievementAquaMan = prefs.b("achievementAquaMan");
		achievementWaterBender = prefs.b("achievementWaterBender");
		achievementSushiChef = prefs.b("achievementSushiChef");
		achievementSharpshooter = prefs.b("achievementSharpshooter");
		achievementFisherKing = prefs.b("achievementFisherKing");
		achievementPoseidon = prefs.b("achievementPoseidon");
		achievementMemoWriter = prefs.b("achievementMemoWriter");
		achievementScribe = prefs.b("achievementScribe");
		achievementMessenger = prefs.b("achievementMessenger");
		achievementMailman = prefs.b("achievementMailman");
		achievementWoodCollector = prefs.b("achievementWoodCollector");
		achievementBusyBeaver = prefs.b("achievementBusyBeaver");
		achievementLumberjack = prefs.b("achievementLumberjack");
		achievementLogDriver = prefs.b("achievementLogDriver");
		achievementLazyBones = prefs.b("achievementLazyBones");
		achievementSlacker = prefs.b("achievementSlacker");
		achievementBeachBum = prefs.b("achievementBeachBum");
		achievementNarcoleptic = prefs.b("achievementNarcoleptic");
		achievementWilson = prefs.b("achievementWilson");
		achievementImSorryWilson = prefs.b("achievementImSorryWilson");
		achievementHereWeGoWilson = prefs.b("achievementHereWeGoWilson");
		achievementShip = prefs.b("achievementShip");
		achievementPirates = prefs.b("achievementPirates");
		achievementUfo = prefs.b("achievementUFO");
		achievementKraken = prefs.b("achievementKraken");
		achievementRaft = prefs.b("achievementRaft");
		achievementWhopper = prefs.b("achievementWhopper");
		achievementSmallest = prefs.b("achievementSmallest");
		// Reads its own item keys and sets flags on the catalogue, so it relies on
		// populateItemLists having run, as the constructor ensures.
		applySavedItemState();
		currentIslandId = prefs.d("currentIslandID");
		escapeIslandJson = prefs.d("escapeIslandJSON");
		discoveredIslandsJson = prefs.d("discoveredIslandsJSON");
		// saves older than version 34 are trusted without a checksum comparison
		if (version < 34) {
			checksumStale = true;
			// Only a zero beard count is replaced, in each mode separately; 51 falls in the
			// "beard05" band of getBeardImageName, and a nonzero count is kept.
			if (curDaysBeardGrowth == 0) {
				curDaysBeardGrowth = migratedBeardGrowth;
			}
			if (curDaysBeardGrowthEndurance == 0) {
				curDaysBeardGrowthEndurance = migratedBeardGrowth;
			}
		}
		// With any island string empty, stale mode keeps the stored checksum from being compared
		// until a setter or saveIslands, which loadIslands calls, refreshes it over the new island
		// text.
		if (currentIslandId.equals("") || escapeIslandJson.equals("") || discoveredIslandsJson.equals("")) {
			checksumStale = true;
		}
		// Recomputing makes the freshly loaded values validate at once and, through
		// updateChecksum, also clears checksumStale.
		if (rebuildChecksum) {
			updateChecksum();
			return;
		}
		// When no checksum is stored, the default is k3.h_2.g("0.0"); String.valueOf of a zero
		// float sum is "0.0", so that default matches only a save whose sum is exactly zero.
		checkSum = prefs.getString("checkSum", k3.h_2.g("0.0"));
	}

	public void setDeathsNoFire(Integer deathsNoFire) {
		this.deathsNoFire = deathsNoFire;
		updateChecksum();
	}

	/**
	 * Marks the slot visible and rebuilds unlockedHatsPaid from the visible flags, the same way
	 * addOwnedHat builds ownedHats; the other unlockPaid methods do this for their own category.
	 */
	public void unlockPaidHat(int slot) {
		unlockedHatsPaid = "";
		for (ShopItem shopItem : hatItems) {
			if (shopItem.getSlot() == slot) {
				shopItem.setVisible(true);
			}
			if (shopItem.isVisible()) {
				if (!unlockedHatsPaid.isEmpty()) {
					unlockedHatsPaid = unlockedHatsPaid + "," + shopItem.getSlot();
					continue;
				}
				unlockedHatsPaid = unlockedHatsPaid + shopItem.getSlot();
			}
		}
		updateChecksum();
	}

	public Integer getSleepsPercent100() {
		return (int) ( Math.round(( (game.playerData.getTotalSleeps()) / (100f)) * 100f * 1f ) / 1f);
	}

	public Integer getNumDreams() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return numDreams;
	}

	/**
	 * Rebuilds island objects from the JSON text: each saved discovered island with an id is
	 * recreated as a new IslandObject carrying its buildable, collectibles and fixture states, and
	 * a null or empty result falls back to the single island "island127001". escapeIsland is
	 * rebuilt the same way, always under "island127001". It ends with saveIslands, and each call
	 * replaces any island objects handed out earlier.
	 */
	public void loadIslands() {
		Gdx.app.a("READ escapeIslandJSON:", escapeIslandJson);
		Gdx.app.a("READ discoveredIslandsJSON:", discoveredIslandsJson);
		k3.c_2<IslandObject> loaded = json.f(k3.c_2.class, IslandObject.class, discoveredIslandsJson);
		discoveredIslands = loaded;
		if (loaded != null && loaded.b > 0) {
			for (int index = 0; index < discoveredIslands.b; index++) {
				IslandObject saved = discoveredIslands.get(index);
				// Entries without an id are logged and keep their parsed object at the same index
				// without being rebuilt.
				if (saved.getUniqueId() != null) {
					if (saved.getBuildable() != null && saved.getBuildable().getTypeName() != null) {
						// The buildable is recreated from its type name with the game reference
						// and then given the saved phase and progress, so only those three values
						// carry over.
						BuildableObject buildable = new BuildableObject(game, saved.getBuildable().getTypeName());
						buildable.setBuildPhase(saved.getBuildable().getBuildPhase());
						buildable.setProgress(saved.getBuildable().getProgress());
						saved.setBuildable(buildable);
					}
					IslandObject island = new IslandObject(game, saved.getUniqueId());
					island.setBuildable(saved.getBuildable());
					if (saved.collectibles != null) {
						for (int c = 0; c < saved.collectibles.b; c++) {
							// Each collectible is recreated with the saved type, position and
							// value and bound to the new island, with k2.b_2.e passed as given.
							CollectibleObject collectible = new CollectibleObject(game, saved.collectibles.get(c).getTypeId(),
									saved.collectibles.get(c).getPosX(), saved.collectibles.get(c).getPosY(),
									saved.collectibles.get(c).getValue(), k2.b_2.e, island);
							island.collectibles.a(collectible);
						}
					}
					if (saved.fixtures != null) {
						for (int f = 0; f < saved.fixtures.b; f++) {
							// Fixture states are copied by index, which needs the new island's
							// fixtures to hold at least as many entries as the saved ones; the
							// fixture objects themselves are the new island's.
							island.fixtures.get(f).setState(saved.fixtures.get(f).getState());
						}
					}
					discoveredIslands.r(index, island);
				} else {
					System.out.println("island uniqueID is null");
				}
			}
		} else {
			System.out.println("discovered islands is null or zero");
			discoveredIslands = new k3.c_2<>();
			discoveredIslands.a(new IslandObject(game, "island127001"));
		}
		// setup runs on every entry once the list is final, including the fallback island.
		for (int index = 0; index < discoveredIslands.b; index++) {
			discoveredIslands.get(index).setup();
		}
		// Unlike the discovered islands, the escape island gets no buildable copied; only
		// collectibles and fixture states carry over.
		escapeIsland = json.g(IslandObject.class, escapeIslandJson);
		if (escapeIsland != null) {
			IslandObject island = new IslandObject(game, "island127001");
			if (escapeIsland.collectibles != null) {
				for (int c = 0; c < escapeIsland.collectibles.b; c++) {
					CollectibleObject collectible = new CollectibleObject(game, escapeIsland.collectibles.get(c).getTypeId(),
							escapeIsland.collectibles.get(c).getPosX(), escapeIsland.collectibles.get(c).getPosY(),
							escapeIsland.collectibles.get(c).getValue(), k2.b_2.e, island);
					island.collectibles.a(collectible);
				}
			}
			if (escapeIsland.fixtures != null) {
				for (int f = 0; f < escapeIsland.fixtures.b; f++) {
					island.fixtures.get(f).setState(escapeIsland.fixtures.get(f).getState());
				}
			}
			escapeIsland = island;
		} else {
			System.out.println("escapeisland is null");
			escapeIsland = new IslandObject(game, "island127001");
		}
		// saveIslands runs before escapeIsland.setup, so the text written reflects the escape
		// island as rebuilt, before setup touches it.
		saveIslands();
		escapeIsland.setup();
	}

	public void setDeathsNoFood(Integer deathsNoFood) {
		this.deathsNoFood = deathsNoFood;
		updateChecksum();
	}

	/**
	 * Marks the slot visible and rebuilds unlockedMiscPaid; visible free items also lead to
	 * addOwnedMisc calls, each of which refreshes the checksum by itself.
	 */
	public void unlockPaidMisc(int slot) {
		unlockedMiscPaid = "";
		for (ShopItem shopItem : miscItems) {
			if (shopItem.getSlot() == slot) {
				shopItem.setVisible(true);
			}
			if (shopItem.isVisible()) {
				if (!unlockedMiscPaid.isEmpty()) {
					unlockedMiscPaid = unlockedMiscPaid + "," + shopItem.getSlot();
				} else {
					unlockedMiscPaid = unlockedMiscPaid + shopItem.getSlot();
				}
				if (shopItem.getPrice() == 0) {
					addOwnedMisc(slot);
				}
			}
		}
		updateChecksum();
	}

	/**
	 * Bands of days: up to 4 gives "", 5-15 "beard01", 16-30 "beard02", 31-40 "beard03", 41-50
	 * "beard04", 51 and above "beard05", so 20 days gives "beard02" and a negative count falls in
	 * the first band. Each getCurDaysBeardGrowth call repeats the checksum check and mode lookup.
	 */
	public String getBeardImageName() {
		if (getCurDaysBeardGrowth() <= 4) {
			return "";
		}
		if (getCurDaysBeardGrowth() >= 5 && getCurDaysBeardGrowth() <= 15) {
			return "beard01";
		}
		if (getCurDaysBeardGrowth() >= 16 && getCurDaysBeardGrowth() <= 30) {
			return "beard02";
		}
		if (getCurDaysBeardGrowth() >= 31 && getCurDaysBeardGrowth() <= 40) {
			return "beard03";
		}
		if (getCurDaysBeardGrowth() >= 41 && getCurDaysBeardGrowth() <= 50) {
			return "beard04";
		}
		getCurDaysBeardGrowth();
		return "beard05";
	}

	public Integer getNumDynamite() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return numDynamite;
	}

	/**
	 * Sum of raft and non-raft rescues; each part runs its getters' checksum checks.
	 */
	public int getTotalRescues() {
		return getRescuedRaft() + getNonRaftRescues();
	}

	public void setDeathsNoSleep(Integer deathsNoSleep) {
		this.deathsNoSleep = deathsNoSleep;
		updateChecksum();
	}

	public void unlockPaidPants(int slot) {
		unlockedPantsPaid = "";
		for (ShopItem shopItem : pantsItems) {
			if (shopItem.getSlot() == slot) {
				shopItem.setVisible(true);
			}
			if (shopItem.isVisible()) {
				if (!unlockedPantsPaid.isEmpty()) {
					unlockedPantsPaid = unlockedPantsPaid + "," + shopItem.getSlot();
					continue;
				}
				unlockedPantsPaid = unlockedPantsPaid + shopItem.getSlot();
			}
		}
		updateChecksum();
	}

	/**
	 * The same name as the top band of getBeardImageName.
	 */
	public String getMaxBeardImageName() {
		return "beard05";
	}

	public Integer getNumGifts() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return numGifts;
	}

	/**
	 * Counts baseCount along with the five named rescue counters.
	 */
	public int getNonRaftRescues() {
		return getRescuedAliens() + getRescuedKraken() + getRescuedPirates() + getRescuedShip() + getBaseCount() + getRescuedMermaid();
	}

	public void setDeathsNoWater(Integer deathsNoWater) {
		this.deathsNoWater = deathsNoWater;
		updateChecksum();
	}

	public void unlockPaidShirt(int slot) {
		unlockedShirtsPaid = "";
		for (ShopItem shopItem : shirtItems) {
			if (shopItem.getSlot() == slot) {
				shopItem.setVisible(true);
			}
			if (shopItem.isVisible()) {
				if (!unlockedShirtsPaid.isEmpty()) {
					unlockedShirtsPaid = unlockedShirtsPaid + "," + shopItem.getSlot();
					continue;
				}
				unlockedShirtsPaid = unlockedShirtsPaid + shopItem.getSlot();
			}
		}
		updateChecksum();
	}

	public Integer getLogsPercent25() {
		return (int) ( Math.round(( (game.playerData.getTotalLogs()) / (25f)) * 100f * 1f ) / 1f);
	}

	public Integer getNumPoisonBottles() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return numPoisonBottles;
	}

	// moves logs spent on huts in old saves into the current island's hut
	public void portOverOldHutSaves() {
		// Salvage counts hut phases 0 to 2 only, so hut 3 is neither added nor cleared. The logs
		// go to curLogsEndurance whatever the mode, and the selected hut's phase is taken back out
		// when it is placed on the current island. Example: phases 3, 5 and 0 with selectedHut 1
		// and no buildable give +8, then hut01 at phase 5 and -5, a net gain of 3.
		int index = 0;
		Integer zero = 0;
		int salvagedLogs = getBuildPhaseHut(0) + getBuildPhaseHut(1) + getBuildPhaseHut(2);
		if (salvagedLogs > 0) {
			Gdx.app.a("portOverOldHutSaves", "Total logs salvaged: " + salvagedLogs);
			curLogsEndurance = curLogsEndurance + salvagedLogs;
			// Placeholder kept when no discovered island matches currentIslandId; the getUniqueId
			// check below decides whether anything is placed on it.
			IslandObject currentIsland = new IslandObject();
			// loadIslands runs here so the search sees freshly rebuilt objects; the changes below
			// are then written back to the text by saveIslands.
			loadIslands();
			while (index < discoveredIslands.b) {
				// There is no break, so the last island with a matching id is chosen.
				if (discoveredIslands.get(index).getUniqueId().equals(currentIslandId)) {
					currentIsland = discoveredIslands.get(index);
				}
				index++;
			}
			if (currentIsland.getUniqueId() != null) {
				if (selectedHut == 0 && buildPhaseHut0 > 0) {
					// If the island already holds a buildable of another type, nothing is placed
					// and no logs are taken back, so all salvaged logs stay with the player.
					if (currentIsland.getBuildable() != null && currentIsland.getBuildable().getTypeName() != null) {
						if (currentIsland.getBuildable().getTypeName().equals("hut00")) {
							currentIsland.getBuildable().setBuildPhase(buildPhaseHut0);
							curLogsEndurance = curLogsEndurance - buildPhaseHut0;
							saveIslands();
						}
					} else {
						currentIsland.setBuildable(new BuildableObject(game, "hut00"));
						currentIsland.getBuildable().setBuildPhase(buildPhaseHut0);
						curLogsEndurance = curLogsEndurance - buildPhaseHut0;
						saveIslands();
					}
					Gdx.app.a("portOverOldHutSaves", "selectedHut 0 phased to " + buildPhaseHut0);
				} else if (selectedHut == 1 && buildPhaseHut1 > 0) {
					if (currentIsland.getBuildable() != null && currentIsland.getBuildable().getTypeName() != null) {
						if (currentIsland.getBuildable().getTypeName().equals("hut01")) {
							currentIsland.getBuildable().setBuildPhase(buildPhaseHut1);
							curLogsEndurance = curLogsEndurance - buildPhaseHut1;
							saveIslands();
						}
					} else {
						currentIsland.setBuildable(new BuildableObject(game, "hut01"));
						currentIsland.getBuildable().setBuildPhase(buildPhaseHut1);
						curLogsEndurance = curLogsEndurance - buildPhaseHut1;
						saveIslands();
					}
					Gdx.app.a("portOverOldHutSaves", "selectedHut 1 phased to " + buildPhaseHut1);
				} else if (selectedHut == 2 && buildPhaseHut2 > 0) {
					if (currentIsland.getBuildable() != null && currentIsland.getBuildable().getTypeName() != null) {
						if (currentIsland.getBuildable().getTypeName().equals("hut02")) {
							currentIsland.getBuildable().setBuildPhase(buildPhaseHut2);
							curLogsEndurance = curLogsEndurance - buildPhaseHut2;
							saveIslands();
						}
					} else {
						currentIsland.setBuildable(new BuildableObject(game, "hut02"));
						currentIsland.getBuildable().setBuildPhase(buildPhaseHut2);
						curLogsEndurance = curLogsEndurance - buildPhaseHut2;
						saveIslands();
					}
					Gdx.app.a("portOverOldHutSaves", "selectedHut 2 phased to " + buildPhaseHut2);
				} else {
					Gdx.app.a("portOverOldHutSaves", "No previous huts in progress");
				}
			} else {
				Gdx.app.a("portOverOldHutSaves", "No previous huts in progress");
			}
			if ( game.currentMode == Game.MODE_ENDURANCE ){
				game.updateLogCount(curLogsEndurance);
			}
			if (completedHut0) {
				addCompletedHut("hut00");
			}
			if (completedHut1) {
				addCompletedHut("hut01");
			}
			if (completedHut2) {
				addCompletedHut("hut02");
			}
			// Zeroing the phases makes a second call find nothing to salvage; the completed
			// booleans stay set, but addCompletedHut ignores names already listed.
			buildPhaseHut0 = zero;
			buildPhaseHut1 = zero;
			buildPhaseHut2 = zero;
			updateChecksum();
			return;
		}
		Gdx.app.a("portOverOldHutSaves", "No previous logs to salvage");
	}

	public void setDeathsShark(Integer deathsShark) {
		this.deathsShark = deathsShark;
		updateChecksum();
	}

	public Integer getNumPoisonFish() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			return numPoisonFishEndurance;
		}
		return numPoisonFish;
	}

	/**
	 * Called by the checked getters when isChecksumValid returns FALSE; the getter returns its
	 * field afterwards either way.
	 */
	public void onChecksumStale() {}

	public void setDream2MaxCoins(Integer dream2MaxCoins) {
		this.dream2MaxCoins = dream2MaxCoins;
		updateChecksum();
	}

	public Integer getCoins() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return coins;
	}

	public Integer getNumRafts() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return numRafts;
	}

	/**
	 * Writes each loaded field under the key load reads and flushes at the end. Key spellings such
	 * as "SP", "curFishKG", "equipedHatId", "achievementUFO" and "currentIslandID" differ from the
	 * field names, and changing one would make load miss stored data. checkSum is written as held,
	 * and the island text is whatever the last saveIslands or setCurrentIslandId produced.
	 */
	public void save() {
		// 55 is not below 34, so on the next load the stored checksum is compared unless some
		// island text is empty.
		prefs.c("version", 55);
		prefs.putString("checkSum", checkSum);
		prefs.c("SP", survivalPoints);
		prefs.c("coins", coins);
		prefs.c("curDay", curDay);
		prefs.c("curWeatherIndex", curWeatherIndex);
		prefs.c("prevWeatherIndex", prevWeatherIndex);
		prefs.putFloat("curWater", curWater);
		prefs.putFloat("curFishKG", curFishKg);
		prefs.c("curLogs", curLogs);
		prefs.c("daysWithoutSleep", daysWithoutSleep);
		prefs.c("curDayEndurance", curDayEndurance);
		prefs.c("curWeatherIndexEndurance", curWeatherIndexEndurance);
		prefs.c("prevWeatherIndexEndurance", prevWeatherIndexEndurance);
		prefs.putFloat("curWaterEndurance", curWaterEndurance);
		prefs.putFloat("curFishKGEndurance", curFishKgEndurance);
		prefs.c("curLogsEndurance", curLogsEndurance);
		prefs.c("daysWithoutSleepEndurance", daysWithoutSleepEndurance);
		prefs.putFloat("firePercent", firePercent);
		prefs.c("enduranceStreak", enduranceStreak);
		prefs.c("dream2MaxCoins", dream2MaxCoins);
		prefs.c("dream3MaxCoins", dream3MaxCoins);
		prefs.c("dream4MaxCoins", dream4MaxCoins);
		prefs.c("curDaysBeardGrowth", curDaysBeardGrowth);
		prefs.c("curDaysBeardGrowthEndurance", curDaysBeardGrowthEndurance);
		prefs.c("milestoneWoodProgression", milestoneWoodProgression);
		prefs.c("curBottleSOS", curBottleSos);
		prefs.c("curBottleRescueMe", curBottleRescueMe);
		prefs.c("curBottleHelp", curBottleHelp);
		prefs.c("totalDays", totalDays);
		prefs.putFloat("totalWater", totalWater);
		prefs.putFloat("totalFishKG", totalFishKg);
		prefs.c("totalLogs", totalLogs);
		prefs.c("totalBottleSOS", totalBottleSos);
		prefs.c("totalBottleRescueMe", totalBottleRescueMe);
		prefs.c("totalBottleHelp", totalBottleHelp);
		prefs.c("totalSleeps", totalSleeps);
		prefs.c("totalWhoppers", totalWhoppers);
		prefs.c("totalSmallest", totalSmallest);
		prefs.c("totalWilsons", totalWilsons);
		prefs.c("totalHereWeGoWilsons", totalHereWeGoWilsons);
		prefs.c("totalImSorryWilsons", totalImSorryWilsons);
		prefs.c("rescuedShip", rescuedShip);
		prefs.c("rescuedPirates", rescuedPirates);
		prefs.c("rescuedAliens", rescuedAliens);
		prefs.c("rescuedKraken", rescuedKraken);
		prefs.c("rescuedMermaid", rescuedMermaid);
		prefs.c("rescuedRaft", rescuedRaft);
		prefs.c("deathsShark", deathsShark);
		prefs.c("deathsNoWater", deathsNoWater);
		prefs.c("deathsNoFood", deathsNoFood);
		prefs.c("deathsNoSleep", deathsNoSleep);
		prefs.c("deathsNoFire", deathsNoFire);
		prefs.c("deathsHurricane", deathsHurricane);
		prefs.c("numSpears", numSpears);
		prefs.c("numBottles", numBottles);
		prefs.c("numDynamite", numDynamite);
		prefs.c("numGifts", numGifts);
		prefs.c("numPoisonBottles", numPoisonBottles);
		prefs.c("numDreams", numDreams);
		prefs.c("numPoisonFish", numPoisonFish);
		prefs.c("numCoconuts", numCoconuts);
		prefs.c("numStarfish", numStarfish);
		prefs.c("numSeashells", numSeashells);
		prefs.c("numPoisonFishEndurance", numPoisonFishEndurance);
		prefs.c("numCoconutsEndurance", numCoconutsEndurance);
		prefs.c("numStarfishEndurance", numStarfishEndurance);
		prefs.c("numSeashellsEndurance", numSeashellsEndurance);
		prefs.c("numBeardGrowBottles", numBeardGrowBottles);
		prefs.c("numRafts", numRafts);
		prefs.putFloat("curRaftHP", curRaftHp);
		prefs.c("selectedHut", selectedHut);
		prefs.c("buildPhaseHut0", buildPhaseHut0);
		prefs.c("buildPhaseHut1", buildPhaseHut1);
		prefs.c("buildPhaseHut2", buildPhaseHut2);
		prefs.c("buildPhaseHut3", buildPhaseHut3);
		prefs.c("mailReadCount", mailReadCount);
		prefs.c("lastGameOver", lastGameOver);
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
		prefs.c("equipedHatId", equippedHatId);
		prefs.c("equipedShirtId", equippedShirtId);
		prefs.c("equipedPantsId", equippedPantsId);
		prefs.c("equipedEyewearId", equippedEyewearId);
		prefs.c("equipedFootwearId", equippedFootwearId);
		prefs.putString("equipedMisc", equippedMisc);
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
		prefs.putBoolean("optOutOfFBPublish", optOutOfFbPublish);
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
		prefs.putBoolean("achievementUFO", achievementUfo);
		prefs.putBoolean("achievementKraken", achievementKraken);
		prefs.putBoolean("achievementRaft", achievementRaft);
		prefs.putBoolean("achievementWhopper", achievementWhopper);
		prefs.putBoolean("achievementSmallest", achievementSmallest);
		prefs.putString("currentIslandID", currentIslandId);
		prefs.putString("escapeIslandJSON", escapeIslandJson);
		prefs.putString("discoveredIslandsJSON", discoveredIslandsJson);
		prefs.flush();
	}

	public void setDream3MaxCoins(Integer dream3MaxCoins) {
		this.dream3MaxCoins = dream3MaxCoins;
		updateChecksum();
	}

	public Integer getCurBottleHelp() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return curBottleHelp;
	}

	public Integer getNumSeashells() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			return numSeashellsEndurance;
		}
		return numSeashells;
	}

	public void setAchievementAquaMan(Boolean achievementAquaMan) {
		if(achievementAquaMan && ! this.achievementAquaMan){
			game.addPendingItem(Game.ACHIEVEMENT_AQUA_MAN);
		}
		this.achievementAquaMan = achievementAquaMan;
		updateChecksum();
	}

	public void setDream4MaxCoins(Integer dream4MaxCoins) {
		this.dream4MaxCoins = dream4MaxCoins;
		updateChecksum();
	}

	public Integer getCurBottleRescueMe() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return curBottleRescueMe;
	}

	public Integer getNumSpears() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return numSpears;
	}

	public void setAchievementBeachBum(Boolean achievementBeachBum) {
		if(achievementBeachBum && ! this.achievementBeachBum){
			game.addPendingItem(Game.ACHIEVEMENT_BEACH_BUM);
		}
		this.achievementBeachBum = achievementBeachBum;
		updateChecksum();
	}

	public void setEnduranceStreak(Integer enduranceStreak) {
		this.enduranceStreak = enduranceStreak;
		updateChecksum();
	}

	public Integer getCurBottleSos() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return curBottleSos;
	}

	public Integer getNumStarfish() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			return numStarfishEndurance;
		}
		return numStarfish;
	}

	public void setAchievementBusyBeaver(Boolean achievementBusyBeaver) {
		if(achievementBusyBeaver && ! this.achievementBusyBeaver){
			game.addPendingItem(Game.ACHIEVEMENT_BUSY_BEAVER);
		}
		this.achievementBusyBeaver = achievementBusyBeaver;
		updateChecksum();
	}

	/**
	 * Accepts any value; in endurance nextDay then lowers it by fireDecay each day.
	 */
	public void setFirePercent(Float firePercent) {
		this.firePercent = firePercent;
		updateChecksum();
	}

	/**
	 * Returns the endurance day only in MODE_ENDURANCE; getCurDayEndurance below returns it in
	 * every mode.
	 */
	public Integer getCurDay() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			return curDayEndurance;
		}
		return curDay;
	}

	public void setAchievementFisherKing(Boolean achievementFisherKing) {
		if(achievementFisherKing && ! this.achievementFisherKing){
			game.addPendingItem(Game.ACHIEVEMENT_FISHER_KING);
		}
		this.achievementFisherKing = achievementFisherKing;
		updateChecksum();
	}
	

	/**
	 * Writes only the current mode's twin, so finding Wilson in endurance leaves the classic flag
	 * as it was.
	 */
	public void setFoundWilson(Boolean foundWilson) {
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			this.foundWilsonEndurance = foundWilson;
		} else {
			this.foundWilson = foundWilson;
		}
		updateChecksum();
	}

	public Integer getCurDayEndurance() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return curDayEndurance;
	}

	public Integer getFishKgPercent500() {
		return (int) ( Math.round(( (game.playerData.getTotalFishKg()) / (500f)) * 100f * 1f ) / 1f);
	}

	public void setAchievementHereWeGoWilson(Boolean achievementHereWeGoWilson) {
		if(achievementHereWeGoWilson && ! this.achievementHereWeGoWilson){
			game.addPendingItem(Game.ACHIEVEMENT_HERE_WE_GO_WILSON);
		}
		this.achievementHereWeGoWilson = achievementHereWeGoWilson;
		updateChecksum();
	}

	/**
	 * Returns false without any change for an empty name or one already listed, so this method
	 * never adds a duplicate; isHutCompleted also runs the checksum check first.
	 */
	public boolean addCompletedHut(String hut) {
		if (!hut.isEmpty() && !isHutCompleted(hut)) {
			if (!completedHuts.isEmpty()) {
				completedHuts = completedHuts + "," + hut;
			} else {
				completedHuts = completedHuts + hut;
			}
			updateChecksum();
			return true;
		}
		return false;
	}

	public Integer getCurDaysBeardGrowth() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			return curDaysBeardGrowthEndurance;
		}
		return curDaysBeardGrowth;
	}

	/**
	 * Holds the weather that was current before the last nextDay or setCurWeatherIndex in the
	 * current mode.
	 */
	public Integer getPrevWeatherIndex() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			return prevWeatherIndexEndurance;
		}
		return prevWeatherIndex;
	}

	public void setAchievementImSorryWilson(Boolean achievementImSorryWilson) {
		if(achievementImSorryWilson && ! this.achievementImSorryWilson){
			game.addPendingItem(Game.ACHIEVEMENT_IM_SORRY_WILSON);
		}
		this.achievementImSorryWilson = achievementImSorryWilson;
		updateChecksum();
	}

	public void setLastGameOver(Integer lastGameOver) {
		this.lastGameOver = lastGameOver;
		updateChecksum();
	}

	public Float getCurFishKg() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			return curFishKgEndurance;
		}
		return curFishKg;
	}

	public Integer getWaterPercent25() {
		return (int) ( Math.round(( (game.playerData.getTotalWater()) / (25f)) * 100f * 1f ) / 1f);
	}

	public void setAchievementKraken(Boolean achievementKraken) {
		if(achievementKraken && ! this.achievementKraken){
			game.addPendingItem(Game.ACHIEVEMENT_KRAKEN);
		}
		this.achievementKraken = achievementKraken;
		updateChecksum();
	}

	public void setMailReadCount(Integer mailReadCount) {
		this.mailReadCount = mailReadCount;
		updateChecksum();
	}

	/**
	 * Calls loadIslands every time, so each call returns a new object, and changes to an earlier
	 * one are lost unless saveIslands ran first. Classic returns escapeIsland; endurance returns
	 * the discovered island whose id equals currentIslandId, or null when none does; any other
	 * mode returns null.
	 */
	public IslandObject getCurrentIsland() {
		loadIslands();
		if (currentIslandId.equals("")) {
			currentIslandId = "island127001";
			updateChecksum();
		}
		if ( game.currentMode == Game.MODE_CLASSIC ){
			return escapeIsland;
		}
		if ( game.currentMode == Game.MODE_ENDURANCE ){
			System.out.println("getting current discovered island");
			for (int i = 0; i < discoveredIslands.b; i++) {
				if (discoveredIslands.get(i).getUniqueId().equals(currentIslandId)) {
					return discoveredIslands.get(i);
				}
			}
			return null;
		}
		return null;
	}

	public Integer getRescuedAliens() {
		if( ! isChecksumValid()){
			onChecksumStale();
		}
		return rescuedAliens;
	}

	public void setAchievementLazyBones(Boolean achievementLazyBones) {
		if(achievementLazyBones && ! this.achievementLazyBones){
			game.addPendingItem(Game.ACHIEVEMENT_LAZY_BONES);
		}
		this.achievementLazyBones = achievementLazyBones;
		updateChecksum();
	}

	/**
	 * Saved and counted in getChecksumSum like the other counters, with no mode twin.
	 */
	public void setMilestoneWoodProgression(Integer milestoneWoodProgression) {
		this.milestoneWoodProgression = milestoneWoodProgression;
		updateChecksum();
	}
	
}
