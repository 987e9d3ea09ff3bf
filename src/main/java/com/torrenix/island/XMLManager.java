/*
 * Reads every file in an internal directory as XML and stores the string form of each parsed root,
 * keyed by the file name without its extension. The constructor does this for the buildables
 * directory into the hut map and gives the island map two fixed text entries.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;
import java.util.Map;

public class XMLManager {

    private Map<String, String> islandRootStrings;
    private Map<String, String> hutRootStrings;

    public XMLManager() {
        islandRootStrings = new HashMap<String, String>();
        hutRootStrings = new HashMap<String, String>();
        // Hut entries come from disk, while the island entries below are fixed text.
        loadXMLFiles("data/buildables/", hutRootStrings);
        islandRootStrings.put("island127001", "this is just a Hello World xml root string until we load from actual xml files");
        islandRootStrings.put("christmasIsland", "this is just a Hello World xml root string until we load from actual xml files");
    }

    public Map<String, String> getHutRootStrings() {
        return hutRootStrings;
    }

    public Map<String, String> getIslandRootStrings() {
        return islandRootStrings;
    }

    /**
     * Files with the same base name but different extensions share a key, so the last one read
     * replaces the earlier ones. Any exception ends the loop, keeps the entries already stored,
     * and is printed rather than rethrown.
     */
    public void loadXMLFiles(String filePath, Map<String, String> rootStrings) {

        try {

            FileHandle[] files = Gdx.files.internal(filePath).list();
            String filename;

            for (FileHandle file : files) {

                filename = file.nameWithoutExtension();
                if (filename != null) {

                    // A new reader for each file; the path string from the listed handle is
                    // resolved again as an internal file.
                    String rootString = new XmlReader().parse(Gdx.files.internal(file.toString())).toString();
                    rootStrings.put(filename, rootString);
                }

                Gdx.app.log("dir list", filename);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
