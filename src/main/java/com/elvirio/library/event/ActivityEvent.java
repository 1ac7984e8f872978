/*
 * Carries an activity-related event as a boolean flag plus two optional names. Each constructor
 * sets only some fields, and the others keep false or null, so readers must null-check the names.
 * Setters can change any field after construction.
 */
package com.elvirio.library.event;

public class ActivityEvent {

	private boolean isAllFinish;

	private String activitySimpleName;

	private String filterActivityName;

	public ActivityEvent(boolean isAllFinish) {
		this.isAllFinish = isAllFinish;
	}

	/**
	 * The flag stays false with this constructor, and the filter name stays null.
	 */
	public ActivityEvent(String activitySimpleName) {
		this.activitySimpleName = activitySimpleName;

	}

	public ActivityEvent(boolean isAllFinish, String filterActivityName) {
		this.isAllFinish = isAllFinish;
		this.filterActivityName = filterActivityName;
	}

	public boolean isAllFinish() {
		return isAllFinish;
	}

	public void setAllFinish(boolean allFinish) {
		isAllFinish = allFinish;
	}

	public String getActivitySimpleName() {
		return activitySimpleName;
	}

	public void setActivitySimpleName(String activitySimpleName) {
		this.activitySimpleName = activitySimpleName;
	}

	public String getFilterActivityName() {
		return filterActivityName;
	}

	public void setFilterActivityName(String filterActivityName) {
		this.filterActivityName = filterActivityName;
	}
}
