/*
 * Holds one menu entry: an id, title and icon fixed at construction, plus a selected flag that
 * starts false; QuickAction shows the title and icon and reports the id when the entry is tapped.
 */
package sdei.Taxi.Tracker.widget;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction menu: its id, title and icon.
 */
public class ActionItem {
	private final int actionId;
	private final String title;
	private final Drawable icon;
	private boolean selected;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}
}
