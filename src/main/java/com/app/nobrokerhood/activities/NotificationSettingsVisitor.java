/*
 * Declares one callback method that receives a NotificationSettingsActivity to act on.
 */
package com.app.nobrokerhood.activities;

public interface NotificationSettingsVisitor {
	void visit(NotificationSettingsActivity activity);
}
