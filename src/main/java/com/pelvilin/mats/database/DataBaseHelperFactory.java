/*
 * Holds the single shared DataBaseHelper. create must run first with a Context, because
 * getInstance only returns what create stored and is null before that. A failed create is logged
 * and leaves any earlier instance in place.
 */
package com.pelvilin.mats.database;

import android.content.Context;
import android.util.Log;

public class DataBaseHelperFactory {

    private static DataBaseHelper instance;
    private static final String DB_NAME = "NumberRushDB";
    private static final int DB_VERSION = 1;

    public static DataBaseHelper getInstance(){
        return instance;
    }
    public static DataBaseHelper create(Context context){

        try{
            instance = new DataBaseHelper(context,DB_NAME,DB_VERSION);
        } catch(Exception e){
            Log.d("DATABASE_ERROR",e.toString());
        }
        return instance;
    }

}
