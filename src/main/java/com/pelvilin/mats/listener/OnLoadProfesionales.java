/*
 * Single callback that delivers the full result list in one call, unlike the per-item
 * OnLoadProfesional.
 */
package com.pelvilin.mats.listener;

import com.pelvilin.mats.entity.Profesional;
import java.util.ArrayList;

/**
 * Receives a whole list of professionals at once.
 */
public interface OnLoadProfesionales {
    void loadProfesionales(ArrayList<Profesional> profesionales);
}
