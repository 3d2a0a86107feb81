package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database's GenericTypeIndicator (see FirebaseDatabase): GeoFire reads
 * plain maps through it.
 */
public abstract class GenericTypeIndicator<T> {
}
