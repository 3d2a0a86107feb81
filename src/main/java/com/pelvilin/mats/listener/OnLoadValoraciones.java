/*
 * Single callback that delivers a professional's Recomendacion list in one call once it has
 * loaded.
 */
package com.pelvilin.mats.listener;

import com.pelvilin.mats.entity.Recomendacion;
import java.util.ArrayList;

/**
 * Receives a professional's ratings.
 */
public interface OnLoadValoraciones {
    void loadValoraciones(ArrayList<Recomendacion> recomendaciones);
}
