/*
 * Declares one callback method that receives a ResidentDirectoryActivity to act on.
 */
package com.app.nobrokerhood.activities;

public interface ResidentDirectoryVisitor {
	void visit(ResidentDirectoryActivity activity);
}
