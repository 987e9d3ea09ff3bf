/*
 * Orders leaderboard entries by score, highest first, for sorting.
 */
package com.torrenix.island;

import java.util.Comparator;

class LeaderboardUserComparator implements Comparator<LeaderboardUser>
{

    public LeaderboardUserComparator()
    {
    }

    // Sorts by SP, highest first
    @Override
    public int compare(LeaderboardUser a, LeaderboardUser b)
    {
        // The greater-than unboxes both scores, and equality uses intValue() because == on two
        // Integers compares references. Example: scores 120 and 80 return -1, so 120 sorts first.
        if (a.getSP() > b.getSP()) {
            return -1;
        } else if (a.getSP().intValue() == b.getSP().intValue()) {
            return 0;
        } else {
            return 1;
        }
    }

}
