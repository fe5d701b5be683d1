/*
 * An empty screen that takes all its behaviour from TitledActivity.
 */
package com.app.nobrokerhood.activities

class NewComplaintsActivity : TitledActivity()
