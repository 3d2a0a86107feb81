/*
 * Plain data holder for one user's id, name, email and picture url; every field starts null and
 * changes only through its setter.
 */
package com.pelvilin.mats.entity;

/**
 * A signed-in person, stored under users/<id>.
 */
public class User {
    private String id;
    private String name;
    private String email;
    private String urlImage;

    /**
     * The public no-argument constructor and the bean-style getters and setters let a reflective
     * mapper create the object and fill each field by name.
     */
    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }
}
