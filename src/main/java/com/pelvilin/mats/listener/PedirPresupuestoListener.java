/*
 * Holds the selection for a budget request, keyed by professional id: rows report each change of
 * their box and ask for the current state when they are shown.
 */
package com.pelvilin.mats.listener;

/**
 * Hears a professional checked (true) or unchecked (false) for a budget request, and tells
 * whether one is checked.
 */
public interface PedirPresupuestoListener {
    void onCheckPresupuesto(String professionalId, boolean state);
    boolean isPresupuestoChecked(String professionalId);
}
