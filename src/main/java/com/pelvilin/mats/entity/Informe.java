package com.pelvilin.mats.entity;

import java.util.Date;

/**
 * A turn asked of one professional, stored under informes/<id>. The professional sets
 * confirmadoDate; state follows FirebaseHelper (0 new, 3 cancelled, 4 confirmed, 5 rated).
 */
public class Informe {
    private String id;
    private String userId;
    private String userName;
    private String professionalId;
    private String profetionalName;
    private String professionalFileUrl;
    private String detalle;
    private String localidad;
    private String urlImage;
    private Date pedidoDate;
    private Date confirmadoDate;
    private Disponibilidad disponibilidad;
    private int state;

    public Informe() {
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfessionalId() {
        return professionalId;
    }

    public void setProfessionalId(String professionalId) {
        this.professionalId = professionalId;
    }

    public String getProfetionalName() {
        return profetionalName;
    }

    public void setProfetionalName(String profetionalName) {
        this.profetionalName = profetionalName;
    }

    public String getProfessionalFileUrl() {
        return professionalFileUrl;
    }

    public void setProfessionalFileUrl(String professionalFileUrl) {
        this.professionalFileUrl = professionalFileUrl;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public Date getPedidoDate() {
        return pedidoDate;
    }

    public void setPedidoDate(Date pedidoDate) {
        this.pedidoDate = pedidoDate;
    }

    public Date getConfirmadoDate() {
        return confirmadoDate;
    }

    public void setConfirmadoDate(Date confirmadoDate) {
        this.confirmadoDate = confirmadoDate;
    }

    public Disponibilidad getDisponibilidad() {
        return disponibilidad;
    }

    public void setDisponibilidad(Disponibilidad disponibilidad) {
        this.disponibilidad = disponibilidad;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
