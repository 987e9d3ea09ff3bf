/*
 * Sorts in the opposite direction to YSortComparator, with the smallest sort height first, using
 * the same height rules: ground y for ungrounded collectibles, the sort position for build layers,
 * and getY otherwise.
 */
package com.torrenix.island;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Comparator;

public class YSortComparatorReverse implements Comparator<Actor> {

    private float getYPositionOf(Actor a) {
        // The class must match exactly, so subclasses are ranked by getY.
        if (a.getClass().equals(CollectibleObject.class)) {
            if (((CollectibleObject) a).isUngrounded()) {
                return ((CollectibleObject) a).getGroundY();
            }
        }
        if (a.getClass().equals(BuildLayer.class)) {
            return ((BuildLayer) a).getYSortPos();
        }
        return a.getY();
    }


    @Override
    public int compare(Actor o1, Actor o2) {
        // For heights 3 and 5, this returns -1, which places the lower actor first.
        if (getYPositionOf(o1) < getYPositionOf(o2)) {
            return -1;
        } else if (getYPositionOf(o1) == getYPositionOf(o2)) {
            return 0;
        } else {
            return 1;
        }
    }
}
