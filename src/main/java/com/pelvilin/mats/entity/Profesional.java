package com.pelvilin.mats.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A professional as stored under profesionales/<id>: position is "<lat>_<lon>", type 0 is a full
 * row and 1 a phone-only row, value is the star total and ranking its average. presupuestos and
 * denuncia keep the children FirebaseHelper writes, since sendValoracion writes the whole node back.
 * Sorted by ranking, highest first.
 */
public class Profesional implements Comparable<Profesional> {
    private String id;
    private String name;
    private String dni;
    private String description;
    private String pictureUrl;
    private String position;
    private int type;
    private int ranking;
    private int value;
    private boolean fastWork;
    private boolean factura;
    private boolean registered;
    private ArrayList<String> phones = new ArrayList<>();
    private ArrayList<String> professions = new ArrayList<>();
    private ArrayList<Recomendacion> recomendaciones = new ArrayList<>();
    private Map<String, Long> presupuestos = new HashMap<>();
    private Long denuncia;

    public Profesional() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isFastWork() {
        return fastWork;
    }

    public void setFastWork(boolean fastWork) {
        this.fastWork = fastWork;
    }

    public boolean isFactura() {
        return factura;
    }

    public void setFactura(boolean factura) {
        this.factura = factura;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<String> phones) {
        this.phones = phones;
    }

    public ArrayList<String> getProfessions() {
        return professions;
    }

    public void setProfessions(ArrayList<String> professions) {
        this.professions = professions;
    }

    public ArrayList<Recomendacion> getRecomendaciones() {
        return recomendaciones;
    }

    public void setRecomendaciones(ArrayList<Recomendacion> recomendaciones) {
        this.recomendaciones = recomendaciones;
    }

    public Map<String, Long> getPresupuestos() {
        return presupuestos;
    }

    public void setPresupuestos(Map<String, Long> presupuestos) {
        this.presupuestos = presupuestos;
    }

    public Long getDenuncia() {
        return denuncia;
    }

    public void setDenuncia(Long denuncia) {
        this.denuncia = denuncia;
    }

    @Override
    public int compareTo(Profesional other) {
        return Integer.compare(other.ranking, ranking);
    }
}
