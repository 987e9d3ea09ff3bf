/*
 * A plain record of a task's name, days remaining and priority rating, with helpers that raise the
 * rating in place.
 */
package com.torrenix.island;

public class DailyTask {
    private String name;
    private Integer daysLeft;
    private Integer priorityRating;

    public DailyTask(String name, Integer daysLeft, Integer priorityRating) {
        this.name = name;
        this.daysLeft = daysLeft;
        this.priorityRating = priorityRating;
    }

    public DailyTask(String name, Integer daysLeft) {
        // When the priority is omitted it starts at 0; the no-argument form also gives an empty
        // name and zero days.
        this(name, daysLeft, 0);
    }

    public DailyTask() {
        this("", 0, 0);
    }

    public Integer getDaysLeft() {
        return this.daysLeft;
    }

    public String getName() {
        return this.name;
    }

    public Integer getPriorityRating() {
        return this.priorityRating;
    }

    public void increasePriority() {
        // Unboxes the Integer rating, so it must be non-null here.
        this.priorityRating = 1 + this.priorityRating;
    }

    public void increasePriorityBy(Integer priorityIncreaseAmount) {
        this.priorityRating = this.priorityRating + priorityIncreaseAmount;
    }

    public void setPriorityRating(Integer priorityRating) {
        this.priorityRating = priorityRating;
    }
}
