package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database's ChildEventListener (see FirebaseDatabase), which GeoFire
 * implements; this stand-in only reports children added.
 */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
