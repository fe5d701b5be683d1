/*
 * Shows only its title extra in the shared toolbar and frame.
 */
package com.app.nobrokerhood.activities

class SosStep1Activity : TitledActivity()
