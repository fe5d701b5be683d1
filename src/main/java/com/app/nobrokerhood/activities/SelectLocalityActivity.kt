/*
 * Shows only its title extra in the shared toolbar and frame.
 */
package com.app.nobrokerhood.activities

class SelectLocalityActivity : TitledActivity()
