/*
 * Orders ScoreRecord values by score, highest first; equal scores compare as 0.
 */
package app.game;

import java.util.Comparator;

class DepthComparator implements Comparator<ScoreRecord> {

    @Override
    public int compare(ScoreRecord a, ScoreRecord b) {
        if(a.getScore() > b.getScore()) {
            return -1;
        }
        
        // Compares unboxed ints, since == on two Integer objects would test identity.
        if(a.getScore().intValue() == b.getScore().intValue()) {
            return 0;
        }
        
        return 1;
    }
}
