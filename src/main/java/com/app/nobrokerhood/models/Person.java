/*
 * Holds a person's id, name, phone, email, designation and photo, with getters only. Being
 * Serializable lets it travel inside serializable models that embed it, such as DailyHelps.
 */
package com.app.nobrokerhood.models;

/** A person's contact details. */
public class Person implements java.io.Serializable {
    private String id;
    private String name;
    private String phone;
    private String email;
    private String designation;
    private String photo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getDesignation() {
        return designation;
    }

    public String getPhoto() {
        return photo;
    }
}
