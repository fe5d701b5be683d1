/*
 * Declares one callback method that receives a ResidentByBlockActivity to act on.
 */
package com.app.nobrokerhood.activities;

public interface ResidentByBlockVisitor {
	void visit(ResidentByBlockActivity activity);
}
