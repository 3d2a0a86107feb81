package com.pelvilin.mats.listener;

/**
 * Hears a professional checked (true) or unchecked (false) for a budget request.
 */
public interface PedirPresupuestoListener {
    void onCheckPresupuesto(String professionalId, boolean state);
}
