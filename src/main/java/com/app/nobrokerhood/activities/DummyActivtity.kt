/*
 * A titled screen with no behaviour beyond TitledActivity.
 */
package com.app.nobrokerhood.activities

class DummyActivtity : TitledActivity()
