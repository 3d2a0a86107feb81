package com.pelvilin.mats.entity;

import java.util.ArrayList;

/**
 * When a turn or budget can be attended: dias holds one 0/1 flag per weekday, Monday first;
 * desde and hasta are positions in R.array.horas (hasta may be horas.length, the closing 22:00).
 */
public class Disponibilidad {
    private ArrayList<Integer> dias;
    private int desde;
    private int hasta;

    public Disponibilidad() {
    }

    public Disponibilidad(ArrayList<Integer> dias, int desde, int hasta) {
        this.dias = dias;
        this.desde = desde;
        this.hasta = hasta;
    }

    public ArrayList<Integer> getDias() {
        return dias;
    }

    public void setDias(ArrayList<Integer> dias) {
        this.dias = dias;
    }

    public int getDesde() {
        return desde;
    }

    public void setDesde(int desde) {
        this.desde = desde;
    }

    public int getHasta() {
        return hasta;
    }

    public void setHasta(int hasta) {
        this.hasta = hasta;
    }
}
