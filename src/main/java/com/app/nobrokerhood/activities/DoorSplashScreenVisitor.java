/*
 * Declares one callback method that receives a DoorSplashScreen activity to act on.
 */
package com.app.nobrokerhood.activities;

public interface DoorSplashScreenVisitor {
	void visit(DoorSplashScreen activity);
}
