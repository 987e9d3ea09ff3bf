/*
 * Orders actors by a sort height, largest first, so actors with higher y come earlier in a sorted
 * list. Ungrounded collectibles are ranked by their ground y and build layers by their own sort
 * position; every other actor is ranked by getY.
 */
package com.torrenix.island;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Comparator;

public class YSortComparator implements Comparator<Actor> {

    private float getYPositionOf(Actor a) {
        // An exact class match, so subclasses of these types fall through to getY.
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
        // For heights 5 and 3, this returns -1, which places the higher actor first.
        if (getYPositionOf(o1) > getYPositionOf(o2)) {
            return -1;
        } else if (getYPositionOf(o1) == getYPositionOf(o2)) {
            return 0;
        } else {
            return 1;
        }
    }
}
