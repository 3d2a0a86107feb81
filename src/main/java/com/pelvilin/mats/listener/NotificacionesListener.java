/*
 * Two callbacks, one fired when the turnos home card is tapped and one for the presupuestos card.
 */
package com.pelvilin.mats.listener;

/**
 * Opens the screens behind the home cards.
 */
public interface NotificacionesListener {
    void onTurnosNotificacionesClick();
    void onPresupuestosNotificacionesClick();
}
