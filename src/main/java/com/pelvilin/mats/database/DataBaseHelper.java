/*
 * Opens the app's SQLite database and keeps the writable handle in a static field, which the
 * favourites DAO reads through getDataBase. Opening it in the constructor runs onCreate on first
 * use, and onCreate builds the favourites table.
 */
package com.pelvilin.mats.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper
{
    private static SQLiteDatabase dataBase;
    private Context context;
    private int version;

    public DataBaseHelper(Context context, String name, int version) {
        super(context, name, null,version);
        this.context = context;
        this.version = version;
        // getWritableDatabase creates the file when it is missing and calls onCreate then, so the
        // table exists before any DAO call.
        dataBase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try {
            FavsDAOFactory.getInstance().create(db);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public SQLiteDatabase getDataBase(){
        return dataBase;
    }
}
