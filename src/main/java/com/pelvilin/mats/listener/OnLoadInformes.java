/*
 * Single callback that hands over a whole loaded list of Informe objects in one call.
 */
package com.pelvilin.mats.listener;

import com.pelvilin.mats.entity.Informe;
import java.util.ArrayList;

/**
 * Receives the informes of one type, newest first.
 */
public interface OnLoadInformes {
    void loadInformes(ArrayList<Informe> informes);
}
