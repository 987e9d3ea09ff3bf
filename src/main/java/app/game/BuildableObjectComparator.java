/*
 * Orders buildable objects by ascending getMaxPhase(), so sorting puts lower phases first and
 * equal phases compare as 0.
 */
package app.game;

import com.torrenix.island.BuildableObject;

import java.util.Comparator;

public class BuildableObjectComparator implements Comparator<BuildableObject> {
    @Override
    public int compare(BuildableObject u1, BuildableObject u2) {
        if (u1.getMaxPhase() < u2.getMaxPhase()) {
            return -1;
        } else if (u1.getMaxPhase().intValue() == u2.getMaxPhase().intValue()) {
            return 0;
        } else {
            return 1;
        }
    }
}
