/*
 * Keeps the game's settings in fields and copies them to and from a preferences store named
 * "IslandGameSettings.xml". The constructor opens the store and calls load, which fills every
 * field from it. save writes the fields back and flushes at the end. The volume getters report 0
 * while the matching mute flag is set. Dream order and screen calibration are stored as
 * comma-separated strings and are parsed into dreamOrder and the two calibration points when
 * needed.
 */
package app.game;

import com.badlogic.gdx.Gdx;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

public class Settings implements Serializable {
	private static final long serialVersionUID = 1L;
	private Float musicVolume;
	private Float sfxVolume;
	private Boolean musicMuted;
	private Boolean soundsMuted;
	private Boolean showObjectiveEndurance;
	private Boolean showObjectiveEscape;
	private Boolean notifySpecialAbility;
	private Boolean sharkIndicators;
	private Boolean randomDreams;
	private Boolean optOut;
	private Integer year;
	private Boolean showHelpButtons;
	private Boolean showInstructionsDream1;
	private Boolean showInstructionsDream2;
	private Boolean showInstructionsDream3;
	private Boolean showInstructionsDream4;
	private Boolean hasSeenTutorial = false;
	private String language;
	private String country;
	private String variant;
	private String dreamSelectOrder;
	private String screenCalibration;
	private Integer fontOption;
	/**
	 * One shared instance: getDreamOrder and promoteDream both clear and refill it, so a reference
	 * returned earlier changes on the next call.
	 */
	private k3.c_2<Integer> dreamOrder = new k3.c_2<Integer>();
	private z2.n_2 calibrationStart = new z2.n_2();
	private z2.n_2 calibrationEnd = new z2.n_2();
	private float defaultMusicVolume = 10.0f;
	private float defaultSfxVolume = 1.0f;
	private LevelScreen game;
	
	public b2.p_2 preferences;
	
	public Settings(LevelScreen game) {
		super();
		this.game = game;
		// preferences has to be assigned before load, because load reads every value from it.
		preferences = Gdx.app.E("IslandGameSettings.xml");
		load(false);
		
	}
	
	public void parseScreenCalibration() {
		k3.c_2<Float> coordinates = new k3.c_2<Float>();
		// The pattern splits on commas with any whitespace around them, and empty pieces are
		// skipped. "0.1,0.2,0.9,0.8" gives four values; three or five values leave both
		// calibration points as they were.
		for (String coordinate: Arrays.asList(screenCalibration.split("\\s*,\\s*"))) {
			if (!coordinate.isEmpty()) {
				coordinates.a(Float.parseFloat(coordinate));
			}
		}
		if (coordinates.b == 4) {
			calibrationStart.p(coordinates.get(0), coordinates.get(1));
			calibrationEnd.p(coordinates.get(2), coordinates.get(3));
		}
	}
	
	public void save() {
		preferences.putFloat("musicVolume", musicVolume);
		preferences.putFloat("sfxVolume", sfxVolume);
		preferences.putBoolean("soundsMuted", soundsMuted);
		preferences.putBoolean("musicMuted", musicMuted);
		preferences.putBoolean("showObjectiveEndurance", showObjectiveEndurance);
		preferences.putBoolean("showObjectiveEscape", showObjectiveEscape);
		preferences.putBoolean("sharkIndicators", sharkIndicators);
		preferences.putBoolean("notifySpecialAbility", notifySpecialAbility);
		preferences.putBoolean("randomDreams", randomDreams);
		preferences.putBoolean("showHelpButtons", showHelpButtons);
		preferences.putBoolean("showInstructionsDream1", showInstructionsDream1);
		preferences.putBoolean("showInstructionsDream2", showInstructionsDream2);
		preferences.putBoolean("showInstructionsDream3", showInstructionsDream3);
		preferences.putBoolean("showInstructionsDream4", showInstructionsDream4);
		preferences.putString("language", language);
		preferences.putString("country", country);
		preferences.putString("variant", variant);
		preferences.c("fontOption", fontOption);
		preferences.putString("dreamSelectOrder", dreamSelectOrder);
		// Written from the two calibration points rather than from the screenCalibration field, as
		// start then end, joined with commas in the order parseScreenCalibration reads them back.
		preferences.putString("screenCalibration", calibrationStart.a + "," + calibrationStart.b + "," + calibrationEnd.a + "," + calibrationEnd.b);
		preferences.putBoolean("optOut", optOut);
		preferences.c("year", year);
		preferences.flush();
	}
	
	public void setLocale(String language_code, String country_code, String variant) {
		this.language = language_code;
		this.country = country_code;
		this.variant = variant;
	}
	
	public void promoteDream(Integer dream) {
		// The stored order is parsed the same way as in getDreamOrder, for example "3,,1" gives 3
		// and 1 with the empty piece skipped. The value h returns for dream is then used with m
		// and i at position 0, and the result is joined with commas back into dreamSelectOrder,
		// which save stores.
		dreamOrder.clear();
		for (String selection: Arrays.asList(dreamSelectOrder.split("\\s*,\\s*"))) {
			if (!selection.isEmpty()) {
				dreamOrder.a(Integer.parseInt(selection));
			}
		}
		fillDreamOrder();
		int index = dreamOrder.h(dream, false);
		dreamOrder.i(0, dreamOrder.m(index));
		dreamSelectOrder = dreamOrder.z(",");
	}
	
	public void setMusicMuted(Boolean value) {
		musicMuted = value;
		// Muting sets musicVolume to 0 and unmuting sets it to defaultMusicVolume, 10.0, so a
		// volume chosen before muting is not brought back.
		if (musicMuted) {
			musicVolume = 0.0f;
		} else {
			musicVolume = defaultMusicVolume;
		}
	}
	
	public void setMusicVolume(Float volume) {
		musicVolume = volume;
	}
	
	public void setNotifySpecialAbility(Boolean notify) {
		this.notifySpecialAbility = notify;
	}
	
	public void setOptOut(Boolean value) {
		optOut = value;
	}
	
	public void setRandomDreams(Boolean enabled) {
		this.randomDreams = enabled;
	}
	
	public void setSfxVolume(Float volume) {
		this.sfxVolume = volume;
	}
	
	public void setSharkIndicators(Boolean enabled) {
		this.sharkIndicators = enabled;
	}
	
	public void setShowHelpButtons(Boolean enabled) {
		this.showHelpButtons = enabled;
	}
	
	public void setShowInstructionsDream1(Boolean show) {
		this.showInstructionsDream1 = show;
	}
	
	public void setShowInstructionsDream2(Boolean show) {
		this.showInstructionsDream2 = show;
	}
	
	public void setShowInstructionsDream3(Boolean show) {
		this.showInstructionsDream3 = show;
	}
	
	public void setShowInstructionsDream4(Boolean show) {
		this.showInstructionsDream4 = show;
	}
	
	public void setShowObjectiveEndurance(Boolean enabled) {
		this.showObjectiveEndurance = enabled;
	}
	
	public void setShowObjectiveEscape(Boolean enabled) {
		this.showObjectiveEscape = enabled;
	}
	
	public void setSoundsMuted(Boolean value) {
		soundsMuted = value;
		// As with music, sfxVolume becomes 0 or defaultSfxVolume, 1.0, replacing any earlier
		// value.
		if (soundsMuted) {
			sfxVolume = 0.0f;
		} else {
			sfxVolume = defaultSfxVolume;
		}
	}
	
	public void setHasSeenTutorial(Boolean value) {
		hasSeenTutorial = value;
	}
	
	void fillDreamOrder() {
		// Runs after the stored order is parsed. It checks each of 1 to 4 with f and passes to a
		// each number for which f returns false.
		for (Integer i = 1; i <= 4; i++) {
			if (!dreamOrder.f(i, false)) {
				dreamOrder.a(i);
			}
		}
	}
	
	public String getCountry() {
		return country;
	}
	
	public k3.c_2<Integer> getDreamOrder() {
		dreamOrder.clear();
		for (String selection: Arrays.asList(dreamSelectOrder.split("\\s*,\\s*"))) {
			if (!selection.isEmpty()) {
				dreamOrder.a(Integer.parseInt(selection));
			}
		}
		fillDreamOrder();
		return dreamOrder;
	}
	
	public Integer getFontOption() {
		return fontOption;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public Locale getLocale() {
		// A new Locale is built on every call from the three stored strings; load sets each of
		// them to an empty string when no value is stored.
		return new Locale(language, country, variant);
	}
	
	
	public Boolean getMusicMuted() {
		return musicMuted;
	}
	
	public Float getMusicVolume() {
		// Returns 0 while musicMuted is set, whatever musicVolume holds.
		if (musicMuted) {
			return 0.0f;
		} else {
			return musicVolume;
		}
	}
	
	public Boolean getNotifySpecialAbility() {
		return notifySpecialAbility;
	}
	
	public Boolean getOptOut() {
		return optOut;
	}
	
	public Boolean getRandomDreams() {
		return randomDreams;
	}
	
	public z2.n_2 getCalibrationEnd() {
		return calibrationEnd;
	}
	
	public z2.n_2 getCalibrationStart() {
		return calibrationStart;
	}
	
	public Float getSfxVolume() {
		if (soundsMuted) {
			return 0.0f;
		} else {
			return sfxVolume;
		}
		
	}
	
	public Boolean getSharkIndicators() {
		return sharkIndicators;
	}
	
	public Boolean getShowHelpButtons() {
		return showHelpButtons;
	}
	
	public Boolean getShowInstructionsDream1() {
		return showInstructionsDream1;
	}
	
	public Boolean getShowInstructionsDream2() {
		return showInstructionsDream2;
	}
	
	public Boolean getShowInstructionsDream3() {
		return showInstructionsDream3;
	}
	
	public Boolean getShowInstructionsDream4() {
		return showInstructionsDream4;
	}
	
	public Boolean getShowObjectiveEndurance() {
		return showObjectiveEndurance;
	}
	
	public Boolean getShowObjectiveEscape() {
		return showObjectiveEscape;
	}

	public Boolean getSoundsMuted() {
		return soundsMuted;
	}
	
	public String getVariant() {
		return variant;
	}
	
	public Boolean getHasSeenTutorial() {
		return hasSeenTutorial;
	}
	
	/**
	 * The getters fall back to defaults: the two volume fields take their defaults, and the mute
	 * flags, randomDreams, optOut and showHelpButtons become false. The other flags become true,
	 * and the locale strings become empty. year and fontOption pass 0 to a. dreamSelectOrder and
	 * screenCalibration are read with d, and parseScreenCalibration runs last because it reads
	 * screenCalibration.
	 */
	public void load(boolean delete) {
		musicVolume = preferences.getFloat("musicVolume", defaultMusicVolume);
		sfxVolume = preferences.getFloat("sfxVolume", defaultSfxVolume);
		musicMuted = preferences.getBoolean("musicMuted", false);
		soundsMuted = preferences.getBoolean("soundsMuted", false);
		showObjectiveEndurance = preferences.getBoolean("showObjectiveEndurance", true);
		showObjectiveEscape = preferences.getBoolean("showObjectiveEscape", true);
		notifySpecialAbility = preferences.getBoolean("notifySpecialAbility", true);
		sharkIndicators = preferences.getBoolean("sharkIndicators", true);
		randomDreams = preferences.getBoolean("randomDreams", false);
		optOut = preferences.getBoolean("optOut", false);
		year = preferences.a("year", 0);
		showHelpButtons = preferences.getBoolean("showHelpButtons", false);
		showInstructionsDream1 = preferences.getBoolean("showInstructionsDream1", true);
		showInstructionsDream2 = preferences.getBoolean("showInstructionsDream2", true);
		showInstructionsDream3 = preferences.getBoolean("showInstructionsDream3", true);
		showInstructionsDream4 = preferences.getBoolean("showInstructionsDream4", true);
		language = preferences.getString("language", "");
		country = preferences.getString("country", "");
		variant = preferences.getString("variant", "");
		fontOption = preferences.a("fontOption", 0);
		dreamSelectOrder = preferences.d("dreamSelectOrder");
		screenCalibration = preferences.d("screenCalibration");
		parseScreenCalibration();
	}

}
