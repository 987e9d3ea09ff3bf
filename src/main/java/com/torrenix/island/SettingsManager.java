/*
 * Keeps the game's user settings in memory and mirrors them to a libGDX Preferences store named
 * IslandGameSettings.xml. The constructor opens the store and calls loadFromPrefs, which reads
 * each key with a fallback and then turns the calibration string into two vectors. Setters only
 * change fields; nothing reaches the store until saveToFile writes every persisted field and
 * flushes. Dream order is kept as a comma-separated string of dream numbers 1 to 4, and
 * getDreamSelectOrder and setMostRecentDream rebuild one shared list from that string on every
 * call. Vibration is held in memory only and starts false on each run.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

// ----------------------------------------------------------------------------------------------------------
// Settings and user preferences

public class SettingsManager implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// localization stuff
	private String language = "";
	private String country = "";
	private String variant = "";
	
	// sound and vibration settings
	private Boolean vibration = false;
	/**
	 * These two values are the fallbacks loadFromPrefs uses when no volume is stored, and the
	 * levels the mute setters restore on unmute.
	 */
	private float defaultMusicVol = 10.0f;			// overall default volume levels, used to restore from muted
	private float defaultSfxVol = 1.0f;
	/**
	 * Field initializers run in declaration order, so defaultMusicVol and defaultSfxVol already
	 * hold their values when these two fields copy them.
	 */
	private Float musicVolume = defaultMusicVol;	// default value, overwritten with setting below during loadFromPrefs()
	private Float sfxVolume = defaultSfxVol;
	private Boolean soundsMuted = false;
	private Boolean musicMuted = false;

	// option settings
	private Boolean showObjectiveEndurance = true;	// flags to control whether or not to display different objective text
	private Boolean showObjectiveEscape = true;
	private Boolean sharkIndicators = true;			// controls whether or not the shark direction indicators for dream 2 are displayed
	private Boolean notifySpecialAbility = true;	// whether to show or not the animated message that pops up to tell the user what the special ability is
	private Boolean randomDreams = false;			// when this is true, the dreams load in a randomized order

	// help section instructions display
	private Boolean showHelpButtons = false;
	private Boolean showInstructionsDream1 = true;
	private Boolean showInstructionsDream2 = true;
	private Boolean showInstructionsDream3 = true;
	private Boolean showInstructionsDream4 = true;

	// font option
	private Integer fontOption = 0;	// for fonts, different languages/characters need different substitutions. 0 = default

	// internal storage for dream order. Everything gets loaded/saved as a comma-separated string of dream indexes, but also must be converted to an array for manipulation purposes.
	private String dreamSelectOrder = "";            // stores the order of the dreams, most recently selected/completed at the beginning, followed by the unselected dreams. Obtained with this.getDreamSelectOrder(), set with this.setMostRecentDream()
	/**
	 * Only read while loading; saveToFile rebuilds the stored string from the two vectors, so
	 * later changes go through the vectors, not this field.
	 */
	private String screenCalibration = "";           // comma-separated list of the floats x1, y1, x2, y2
	/**
	 * Scratch list that getDreamSelectOrder returns as the same instance, so a caller's reference
	 * is cleared and refilled by the next call to getDreamSelectOrder or setMostRecentDream.
	 */
	private Array<Integer> dreamSelectOrderList = new Array<>();
	/**
	 * Both vectors start at (0,0) and change only through parseScreenCalibrationString or the
	 * setters; the getters return these live instances, so a caller that mutates them changes the
	 * settings directly.
	 */
	private Vector2 screenCalibTopLeft = new Vector2();
	private Vector2 screenCalibBottomRight = new Vector2();
	private Integer year = 0;

	private Boolean optOut = false;
	
	private IslandGame islandGame;
	public Preferences prefs;
	
	// ---------------------------------------------------------
	// constructor
	public SettingsManager(IslandGame game) {
		this.islandGame = game;

		// load up the settings file if it exists
		// The filename does not allow for multiple profiles. 
		prefs = Gdx.app.getPreferences("IslandGameSettings.xml");

		// Loading in the constructor means every persisted field holds the stored value or its
		// loadFromPrefs fallback before any getter is used.
		this.loadFromPrefs(false);
	}
	
	// ---------------------------------------------------------
	// Called after dreamSelectOrder is parsed. If any dreams are missing from the list,
	// add them to the end of the Array.
	public void addMissingDreams() {
		// Guarantees the list holds each of dreams 1 to 4, keeping stored order first; for example
		// [3, 1] becomes [3, 1, 2, 4]. Numbers already present, including ones outside 1 to 4, are
		// left as they are.
		for (Integer i = 1; i <= 4; i = i + 1) {
			// Passing false makes contains compare with equals, so a parsed Integer matches the
			// loop's boxed value even when they are different objects.
			if (!dreamSelectOrderList.contains(i, false)) {		// if any dreams are missing, add them to the end of the list
				dreamSelectOrderList.add(i);
			}
		}
	}
	
	// ---------------------------------------------------------
	// country getter
	public String getCountry() {
		return country;
	}
	
	// ---------------------------------------------------------
	// dream order getter
	public Array<Integer> getDreamSelectOrder() {
		// The list is rebuilt from the string on every call, so it always reflects
		// dreamSelectOrder rather than earlier edits to the returned list.
		dreamSelectOrderList.clear();
		// The regex splits on commas and swallows surrounding spaces, so " 2 , 4 " yields "2" and
		// "4". A token that is not an integer makes parseInt throw NumberFormatException.
		for (String t : Arrays.asList(dreamSelectOrder.split("\\s*,\\s*"))) {	// trim any excess whitespace
			if (!t.isEmpty())	// skip empty strings
				dreamSelectOrderList.add(Integer.parseInt(t));	// this is not a (cleaned-up) string, but it will be the (cleaned-up) list order
		}
		// With no stored order the loop adds nothing and this step yields the default order 1, 2,
		// 3, 4.
		addMissingDreams();
		return dreamSelectOrderList;
	}
	
	// ---------------------------------------------------------
	// fontOption getter
	public Integer getFontOption() {
		return fontOption;
	}

	// ---------------------------------------------------------
	// language getter
	public String getLanguage() {
		return language;
	}
	
	// ---------------------------------------------------------
	// locale getter
	public Locale getLocale() {
		// Builds a new Locale from the three stored parts on each call; with all three empty this
		// equals Locale.ROOT.
		return new Locale(language, country, variant);
	}
	
	// ---------------------------------------------------------
	// mute music getter
	public Boolean getMusicMuted() {
		 return musicMuted;
	}

	// ---------------------------------------------------------
	// music volume getter
	public Float getMusicVolume() {
		// While muted the caller always gets 0 regardless of the stored level; the stored level
		// itself is also zeroed by setMusicMuted.
		if (musicMuted) {
			return 0.0f;
		} else {
			return musicVolume;
		}
	}

	// ---------------------------------------------------------
	// special ability show/hide text getter
	public Boolean getNotifySpecialAbility() {
		return this.notifySpecialAbility;
	}
	
	// ---------------------------------------------------------
	// getter
	public Boolean getOptOut() {
		return this.optOut;
	}

	// ---------------------------------------------------------
	// randomized dream order show/hide text getter
	public Boolean getRandomDreams() {
		return randomDreams;
	}

	// ---------------------------------------------------------
	// screen calibration getters
	public Vector2 getScreenCalibBottomRight() {
		return screenCalibBottomRight;
	}
	public Vector2 getScreenCalibTopLeft() {
		return screenCalibTopLeft;
	}
	
	// ---------------------------------------------------------
	// sfx volume getter
	public Float getSfxVolume() {
		if (soundsMuted) {
			return 0.0f;
		} else {
			return sfxVolume;
		}
	}
	
	// ---------------------------------------------------------
	// shark head getters
	public Boolean getSharkIndicators() {
		return this.sharkIndicators;
	}
	
	// ---------------------------------------------------------
	// help button getters
	public Boolean getShowHelpButtons() {
		return this.showHelpButtons;
	}
	public Boolean getShowInstructionsDream1() {
		return this.showInstructionsDream1;
	}
	public Boolean getShowInstructionsDream2() {
		return this.showInstructionsDream2;
	}
	public Boolean getShowInstructionsDream3() {
		return this.showInstructionsDream3;
	}
	public Boolean getShowInstructionsDream4() {
		return this.showInstructionsDream4;
	}
	
	// ---------------------------------------------------------
	// objective text getters
	public Boolean getShowObjectiveEndurance() {
		 return showObjectiveEndurance;
	}
	public Boolean getShowObjectiveEscape() {
		 return showObjectiveEscape;
	}
	
	// ---------------------------------------------------------
	// mute sfx getter
	public Boolean getSoundsMuted() {
		 return soundsMuted;
	}
	
	// ---------------------------------------------------------
	// variant getter
	public String getVariant() {
		return variant;
	}

	// ---------------------------------------------------------
	// vibration getter
	public Boolean getVibration() {
		 return vibration;
	}

	// ---------------------------------------------------------
	// year getter
	public Integer getYear() {
		return year;
	}

	// ---------------------------------------------------------
	// restore settings from preferences file
	public void loadFromPrefs(boolean partialRestore) {
		// Each read supplies the same fallback as the field initializer, so a missing key gives
		// the same value a fresh install would have.
		this.musicVolume = prefs.getFloat("musicVolume", defaultMusicVol);
		this.sfxVolume = prefs.getFloat("sfxVolume", defaultSfxVol);
		this.musicMuted = prefs.getBoolean("musicMuted", false);
		this.soundsMuted = prefs.getBoolean("soundsMuted", false);
		this.showObjectiveEndurance = prefs.getBoolean("showObjectiveEndurance", true);
		this.showObjectiveEscape = prefs.getBoolean("showObjectiveEscape", true);
		this.notifySpecialAbility = prefs.getBoolean("notifySpecialAbility", true);
		this.sharkIndicators = prefs.getBoolean("sharkIndicators", true);
		this.randomDreams = prefs.getBoolean("randomDreams", false);
		this.optOut = prefs.getBoolean("optOut", false);
		this.year = prefs.getInteger("year", 0);

		this.showHelpButtons = prefs.getBoolean("showHelpButtons", false);
		this.showInstructionsDream1 = prefs.getBoolean("showInstructionsDream1", true);
		this.showInstructionsDream2 = prefs.getBoolean("showInstructionsDream2", true);
		this.showInstructionsDream3 = prefs.getBoolean("showInstructionsDream3", true);
		this.showInstructionsDream4 = prefs.getBoolean("showInstructionsDream4", true);

		this.language = prefs.getString("language", "");
		this.country = prefs.getString("country", "");
		this.variant = prefs.getString("variant", "");

		this.fontOption = prefs.getInteger("fontOption", 0);

		// These two keys are read without a fallback; when absent, the parsers find no numbers,
		// the dream order falls back through addMissingDreams and the calibration vectors keep
		// their current values.
		this.dreamSelectOrder = prefs.getString("dreamSelectOrder");     // stores the order of the dreams, most recently selected/completed at the beginning, followed by the unselected dreams
        this.screenCalibration = prefs.getString("screenCalibration");   // comma-separated list of calibration values

        // Must follow the read of screenCalibration above, because it parses that field.
        this.parseScreenCalibrationString();
	}

	// ---------------------------------------------------------
	// check settings after load and populate the screenCalibTopLeft and screenCalibBottomRight vectors
	public void parseScreenCalibrationString() {
        Array<Float> screenCalibrationFloatList = new Array<>();

		// Same whitespace-tolerant split as the dream order; a non-numeric token makes parseFloat
		// throw NumberFormatException.
		for (String t : Arrays.asList(screenCalibration.split("\\s*,\\s*"))) {	// trim any excess whitespace
			if (!t.isEmpty())	// skip empty strings
				screenCalibrationFloatList.add(Float.parseFloat(t));
		}

		// Only a complete set of four numbers is applied; for example "10,20,300,400" gives
		// top-left (10,20) and bottom-right (300,400), while three or five numbers leave both
		// vectors unchanged.
		if (screenCalibrationFloatList.size == 4) {
			screenCalibTopLeft.set(screenCalibrationFloatList.get(0), screenCalibrationFloatList.get(1));
			screenCalibBottomRight.set(screenCalibrationFloatList.get(2), screenCalibrationFloatList.get(3));
		}
	}

	// ---------------------------------------------------------
	// save settings to preferences file
	public void saveToFile() {
		// The boxed fields are unboxed by these put calls, so none of them may have been set to
		// null or saving throws NullPointerException.
		prefs.putFloat("musicVolume", musicVolume);
		prefs.putFloat("sfxVolume", sfxVolume);
		prefs.putBoolean("soundsMuted", soundsMuted);
		prefs.putBoolean("musicMuted", musicMuted);
		prefs.putBoolean("showObjectiveEndurance", showObjectiveEndurance);
		prefs.putBoolean("showObjectiveEscape", showObjectiveEscape);
		prefs.putBoolean("sharkIndicators", sharkIndicators);
		prefs.putBoolean("notifySpecialAbility", notifySpecialAbility);
		prefs.putBoolean("randomDreams", randomDreams);
		prefs.putBoolean("showHelpButtons", showHelpButtons);

		prefs.putBoolean("showInstructionsDream1", showInstructionsDream1);
		prefs.putBoolean("showInstructionsDream2", showInstructionsDream2);
		prefs.putBoolean("showInstructionsDream3", showInstructionsDream3);
		prefs.putBoolean("showInstructionsDream4", showInstructionsDream4);		

		prefs.putString("language", language);
		prefs.putString("country", country);
		prefs.putString("variant", variant);

		prefs.putInteger("fontOption", fontOption);
		// Writes the string last built by setMostRecentDream or loaded from the store; edits made
		// only to the list returned by getDreamSelectOrder are not saved.
		prefs.putString("dreamSelectOrder", dreamSelectOrder);           // saves the order of the dreams, most recently selected/completed at beginning
        // Built from the vectors in x1,y1,x2,y2 order, for example "10.0,20.0,300.0,400.0", which
        // parseScreenCalibrationString reads back into the same two vectors.
        prefs.putString("screenCalibration", screenCalibTopLeft.x + "," + screenCalibTopLeft.y + "," + screenCalibBottomRight.x + "," + screenCalibBottomRight.y);

		prefs.putBoolean("optOut", optOut);
		prefs.putInteger("year", year);
		// The put calls above only stage values; flush writes them to the store, and a call made
		// without it may leave the file unchanged.
		prefs.flush();
	}

	// ---------------------------------------------------------
	// individual setter functions

	public void setCountry(String newCountry) {
		this.country = newCountry;
	}

	public void setFontOption(Integer newOption) {
		this.fontOption = newOption;
	}

	public void setLanguage(String aLanguage) {
		this.language = aLanguage;
	}

	/**
	 * Copies language, country and variant separately, so getLocale later rebuilds an equal Locale
	 * from them.
	 */
	public void setLocale(Locale aLocale) {
		this.language = aLocale.getLanguage();
		this.country = aLocale.getCountry();
		this.variant = aLocale.getVariant();
	}
	
	// ---------------------------------------------------------
	// dream order setter
	public void setMostRecentDream(Integer recentDream) {
		// Parses the stored order again instead of trusting the shared list, which a caller may
		// have changed through getDreamSelectOrder.
		dreamSelectOrderList.clear();
		for (String t : Arrays.asList(dreamSelectOrder.split("\\s*,\\s*"))) {	// trim any excess whitespace
			if (!t.isEmpty())	// skip empty strings
				dreamSelectOrderList.add(Integer.parseInt(t));	// this is not a (cleaned-up) string, but it will be the (cleaned-up) list order
		}
		addMissingDreams();

		// recentDream must be in the list, meaning 1 to 4 for a normal order; otherwise indexOf
		// returns -1 and removeIndex throws.
		int saveSpot = dreamSelectOrderList.indexOf(recentDream, false);	// 2nd argument is "identity". If set to true, every array entry must contain the same object. If false, like works too.
		// Removes the dream and reinserts it at index 0; with stored "2,4" and recentDream 3, the
		// list [2, 4, 1, 3] becomes [3, 2, 4, 1].
		dreamSelectOrderList.insert(0, dreamSelectOrderList.removeIndex(saveSpot));	// put the new most recent dream at the beginning of the array
		// Joins with bare commas, giving "3,2,4,1" for the example above; this only updates
		// memory, and saveToFile must run to persist it.
		dreamSelectOrder = dreamSelectOrderList.toString(",");	// save out!
	}

	public void setMusicMuted(Boolean newMute) {
		musicMuted = newMute;
		// Muting overwrites the stored music level with 0, and unmuting restores defaultMusicVol
		// instead of the earlier level: a level of 5 muted then unmuted becomes 10.
		if (musicMuted) {
			musicVolume = 0.0f;
		} else {
			musicVolume = defaultMusicVol;
		}
	}

	/**
	 * Stores the level even while muted; getMusicVolume still returns 0 until musicMuted is
	 * cleared.
	 */
	public void setMusicVolume(Float newVolume) {
		this.musicVolume = newVolume;
	}

	public void setNotifySpecialAbility(Boolean newSpecialAbility) {
		this.notifySpecialAbility = newSpecialAbility;
	}
	
	public void setOptOut(Boolean newOptOut) {
		this.optOut = newOptOut;
	}
	
	public void setRandomDreams(Boolean newRandomDreams) {
		this.randomDreams = newRandomDreams;
	}

	public void setScreenCalibBottomRight(float x, float y) {
		this.screenCalibBottomRight.set(x, y);
	}
	public void setScreenCalibTopLeft(float x, float y) {
		this.screenCalibTopLeft.set(x, y);
	}
	
	public void setSfxVolume(Float newVolume) {
		this.sfxVolume = newVolume;
	}

	public void setSharkIndicators(Boolean newSharkIndicator) {
		this.sharkIndicators = newSharkIndicator;
	}
	
	// ---------------------------------------------------------
	// help button setters
	public void setShowHelpButtons(Boolean newShowHelpButtons) {
		this.showHelpButtons = newShowHelpButtons;
	}
	public void setShowInstructionsDream1(Boolean newShowInstructionsDream1) {
		this.showInstructionsDream1 = newShowInstructionsDream1;
	}
	public void setShowInstructionsDream2(Boolean newShowInstructionsDream2) {
		this.showInstructionsDream2 = newShowInstructionsDream2;
	}
	public void setShowInstructionsDream3(Boolean newShowInstructionsDream3) {
		this.showInstructionsDream3 = newShowInstructionsDream3;
	}
	public void setShowInstructionsDream4(Boolean newShowInstructionsDream4) {
		this.showInstructionsDream4 = newShowInstructionsDream4;
	}

	public void setShowObjectiveEndurance(Boolean newObjectiveVisibility) {
		this.showObjectiveEndurance = newObjectiveVisibility;
	}
	public void setShowObjectiveEscape(Boolean newObjectiveVisibility) {
		this.showObjectiveEscape = newObjectiveVisibility;
	}

	/**
	 * Same rule as setMusicMuted: muting zeroes sfxVolume and unmuting resets it to defaultSfxVol,
	 * discarding any custom level.
	 */
	public void setSoundsMuted(Boolean newMute) {
		this.soundsMuted = newMute;
		if (soundsMuted) {
			sfxVolume = 0.0f;
		} else {
			sfxVolume = defaultSfxVol;
		}
	}

	public void setVariant(String newVariant) {
		this.variant = newVariant;
	} 
	
	public void setVibration(Boolean newVibrate) {
		this.vibration = newVibrate;
	}
	
	public void setYear(Integer thisYear) {
		this.year = thisYear;
	}

	// ---------------------------------------------------------
	// setters used by other classes
	public void setLocale(String language, String country, String variant) {
		this.language = language;
		this.country = country;
		this.variant = variant;
	}
}
