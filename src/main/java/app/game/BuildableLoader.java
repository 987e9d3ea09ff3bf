/*
 * Fills a name-to-text map from every entry under data/buildables/ when it is constructed, and
 * keeps a second map of default islands that holds fixed placeholder strings. Both getters return
 * the field maps themselves, so every caller shares them and can change them.
 */
package app.game;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

public class BuildableLoader {

    private Map<String, String> defaultIslands = new HashMap<String, String>();
    private Map<String, String> buildables = new HashMap<String, String>();

    public BuildableLoader() {
        this.loadDirectory("data/buildables/", buildables);
        this.defaultIslands.put("island127001", "this is just a Hello World xml root string until we load from actual xml files");
        this.defaultIslands.put("christmasIsland", "this is just a Hello World xml root string until we load from actual xml files");
    }

    public Map<String, String> getBuildables() {
        return this.buildables;
    }
    public Map<String, String> getDefaultIslands() {
        return this.defaultIslands;
    }

    /**
     * Keys target by each entry's n() and stores the toString of a k3.c1_2 result built from that
     * entry's path. A repeated key overwrites the earlier one, and a null key is skipped but still
     * logged. An exception is printed and ends the scan, and entries added before it are kept.
     */
    void loadDirectory(String path, Map<String, String> target) {
        try {
            j2.a_2[] paths = Gdx.files.a(path).h();
            for (j2.a_2 p : paths) {
                String n = p.n();
                if(n != null) {
                    target.put(n, new k3.c1_2().n(Gdx.files.a(p.toString())).toString());
                }
                Gdx.app.b("dir list", n);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
