/*
 * A person who teaches a class, known by an id and a name, either of which may be null.
 */
package com.app.nobrokerhood.newnobrokerhood.classSubscription.models

class Instructor(val id: String?, val name: String?)
