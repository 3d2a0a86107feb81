package com.pelvilin.mats.entity;

/**
 * One professional's answer to a budget request; a price of 0 means not answered yet.
 */
public class RespuestaPresupuesto {
    private String professionalId;
    private int price;
    private String detalleProfesional;
    private boolean materiales;

    public RespuestaPresupuesto() {
    }

    public String getProfessionalId() {
        return professionalId;
    }

    public void setProfessionalId(String professionalId) {
        this.professionalId = professionalId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDetalleProfesional() {
        return detalleProfesional;
    }

    public void setDetalleProfesional(String detalleProfesional) {
        this.detalleProfesional = detalleProfesional;
    }

    public boolean isMateriales() {
        return materiales;
    }

    public void setMateriales(boolean materiales) {
        this.materiales = materiales;
    }
}
