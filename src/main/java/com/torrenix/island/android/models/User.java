package com.torrenix.island.android.models;

/**
 * A player's record in the Firebase database, under users/{uid}: the Facebook id, name and email,
 * and the survival points shown on the Facebook leaderboard. The public fields are the record's
 * keys ("fbid", "name", "email", "SP"); the empty constructor is for DataSnapshot.getValue.
 */
public class User {
    public String fbid;
    public String name;
    public String email;
    public Integer SP;

    public User() {
    }

    public User(String fbid, String name, String email, Integer SP) {
        this.fbid = fbid;
        this.name = name;
        this.email = email;
        this.SP = SP;
    }
}
