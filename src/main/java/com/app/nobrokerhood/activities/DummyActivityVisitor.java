/*
 * Declares one callback method that receives a DummyActivtity activity to act on.
 */
package com.app.nobrokerhood.activities;

public interface DummyActivityVisitor {
	void visit(DummyActivtity activity);
}
