/*
 * Orders daily tasks by fewest days left and breaks ties by the higher priority rating.
 */
package com.torrenix.island;

import java.util.Comparator;

public class DailyTaskDaysLeftPriorityRatingComparator implements Comparator<DailyTask> {
    @Override
    public int compare(DailyTask dt1, DailyTask dt2) {
        int daysLeftComparison = dt1.getDaysLeft().compareTo(dt2.getDaysLeft());

        if (daysLeftComparison == 0) {
            // The arguments are swapped to reverse the order: for two tasks due in 2 days with
            // ratings 5 and 3, the 5 comes first.
            return dt2.getPriorityRating().compareTo(dt1.getPriorityRating());
        } else {
            return daysLeftComparison;
        }
    }
}
