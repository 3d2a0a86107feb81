/*
 * Single callback that delivers the loaded Presupuesto list in one call, once the lookup has
 * finished.
 */
package com.pelvilin.mats.listener;

import com.pelvilin.mats.entity.Presupuesto;
import java.util.ArrayList;

/**
 * Receives the signed-in user's budget requests.
 */
public interface OnLoadPresupuestos {
    void loadPresupuestos(ArrayList<Presupuesto> presupuestos);
}
