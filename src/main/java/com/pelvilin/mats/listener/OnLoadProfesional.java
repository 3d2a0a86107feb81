/*
 * Streaming callback: loadProfesional fires once per match, and geoQueryDone marks the end so the
 * caller can stop waiting.
 */
package com.pelvilin.mats.listener;

import com.pelvilin.mats.entity.Profesional;

/**
 * Receives professionals one at a time, then geoQueryDone when a search has no more to report.
 */
public interface OnLoadProfesional {
    void loadProfesional(Profesional profesional);
    void geoQueryDone();
}
