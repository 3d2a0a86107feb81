package com.pelvilin.mats.entity;

import java.util.ArrayList;
import java.util.Date;

/**
 * A budget request sent to several professionals, stored under presupuestos/<id>, with one
 * answer slot per professional.
 */
public class Presupuesto {
    private String id;
    private String userId;
    private String detalleUsuario;
    private Date solicitado;
    private Disponibilidad disponibilidad;
    private String urlImage;
    private ArrayList<RespuestaPresupuesto> respuestas = new ArrayList<>();

    public Presupuesto() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDetalleUsuario() {
        return detalleUsuario;
    }

    public void setDetalleUsuario(String detalleUsuario) {
        this.detalleUsuario = detalleUsuario;
    }

    public Date getSolicitado() {
        return solicitado;
    }

    public void setSolicitado(Date solicitado) {
        this.solicitado = solicitado;
    }

    public Disponibilidad getDisponibilidad() {
        return disponibilidad;
    }

    public void setDisponibilidad(Disponibilidad disponibilidad) {
        this.disponibilidad = disponibilidad;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public ArrayList<RespuestaPresupuesto> getRespuestas() {
        return respuestas;
    }

    public void setRespuestas(ArrayList<RespuestaPresupuesto> respuestas) {
        this.respuestas = respuestas;
    }
}
