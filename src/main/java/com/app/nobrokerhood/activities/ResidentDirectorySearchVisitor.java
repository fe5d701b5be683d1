/*
 * Declares one callback method that receives a ResidentDirectorySearchActivity to act on.
 */
package com.app.nobrokerhood.activities;

public interface ResidentDirectorySearchVisitor {
	void visit(ResidentDirectorySearchActivity activity);
}
