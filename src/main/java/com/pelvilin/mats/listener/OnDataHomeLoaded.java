/*
 * A pair of callbacks, one per home-card count, which implementers must accept in any order.
 */
package com.pelvilin.mats.listener;

/**
 * Receives the counts shown on the home cards; the two can arrive in either order.
 */
public interface OnDataHomeLoaded {
    void onPresupuestosLoaded(int presupuestos);
    void onWorksLoaded(int works);
}
