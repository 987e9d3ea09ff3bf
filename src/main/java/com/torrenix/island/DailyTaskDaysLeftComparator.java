/*
 * Orders daily tasks by ascending days left, using Integer comparison.
 */
package com.torrenix.island;

import java.util.Comparator;

public class DailyTaskDaysLeftComparator implements Comparator<DailyTask> {
    @Override
    public int compare(DailyTask dt1, DailyTask dt2) {
        return dt1.getDaysLeft().compareTo(dt2.getDaysLeft());
    }
}
