package com.pelvilin.mats.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Stores favourite professional ids as strings; create takes the database directly because it
 * runs inside DataBaseHelper.onCreate.
 */
public interface FavsDAO{
    void create(SQLiteDatabase database) throws Exception;
    void drop() throws Exception;
    boolean find(String professionalId) throws Exception;
    void insert(String professionalId) throws  Exception;
    void remove(String professionalId) throws  Exception;
    ArrayList<String> findAll() throws  Exception;

}
