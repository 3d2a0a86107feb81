/*
 * Keeps favourite professional ids in a one-column SQLite table. Every method except create reads
 * the open database from the DataBaseHelper that DataBaseHelperFactory.create stored, so that call
 * must come first; create instead receives the database from onCreate. Each method rethrows any
 * failure as a plain Exception carrying the original's text. find and findAll close their cursors
 * in finally blocks, whether the query succeeds or fails.
 */
package com.pelvilin.mats.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class FavsDAOImp implements FavsDAO {

    private static final String TABLE_NAME = "FavsSecrets";
    private static final String ID = "id";


    @Override
    public void drop() throws Exception {
        DataBaseHelper dataBaseHelper = DataBaseHelperFactory.getInstance();
        try
        {
            // DROP TABLE without IF EXISTS fails when the table is missing, and that failure
            // reaches the caller as the rethrown Exception.
            dataBaseHelper.getDataBase().execSQL("DROP TABLE "+TABLE_NAME);
        } catch(Exception e){
            throw new Exception(e.toString());
        }
    }


    @Override
    public void create(SQLiteDatabase database) throws Exception
    {
        try {
            // IF NOT EXISTS lets this run again against an existing table without error.
            database.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+ID+" INTEGER)");
        }catch (Exception e){
            throw new Exception(e.toString());
        }
    }

    @Override
    public boolean find(String professionalId) throws Exception{
        DataBaseHelper dataBaseHelper = DataBaseHelperFactory.getInstance();
        Cursor cursor = null;
        try
        {
             // The id is bound as a ? argument; only the fixed table and column names are joined
             // into the SQL text.
             cursor = dataBaseHelper.getDataBase().rawQuery("SELECT "+ID+" FROM "+TABLE_NAME+" WHERE "+ID+" = ?",
                     new String[]{String.valueOf(professionalId)});
             // moveToFirst is true only when at least one row matched, so the result says whether
             // the id is stored.
             return  cursor.moveToFirst();
        }catch(Exception e){
             throw new Exception(e.toString());
        }
        finally {
            if(cursor != null)
            cursor.close();
        }
    }

    @Override
    public void insert(String professionalId) throws Exception
    {
        DataBaseHelper dataBaseHelper = DataBaseHelperFactory.getInstance();
        try
        {
             ContentValues values = new ContentValues();
             values.put(ID,professionalId);
             // No uniqueness is enforced, so inserting the same id twice stores two rows; remove
             // then deletes all rows with that id.
             dataBaseHelper.getDataBase().insert(TABLE_NAME,null,values);
        }catch (Exception e){
             throw new Exception(e.toString());
        }
    }

    @Override
    public void remove(String professionalId) throws Exception {
        DataBaseHelper dataBaseHelper = DataBaseHelperFactory.getInstance();
        try {
            dataBaseHelper.getDataBase().delete(TABLE_NAME, ID+" = ?", new String[]{String.valueOf(professionalId)});
        }catch (Exception e){
            throw new Exception(e.toString());
        }
    }

    @Override
    public ArrayList<String> findAll() throws Exception {
        ArrayList<String> favs = new ArrayList<>();
        DataBaseHelper dataBaseHelper = DataBaseHelperFactory.getInstance();
        Cursor cursor = null;
        try
        {
            cursor = dataBaseHelper.getDataBase().rawQuery("SELECT * FROM "+TABLE_NAME,null);
            // Each row is read by column name; an empty table gives an empty list, never null.
            while(cursor.moveToNext()){
                String professionalId = cursor.getString(cursor.getColumnIndex(ID));
                favs.add(professionalId);
            }
        } catch (Exception e) {
            throw new Exception(e.toString());
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return favs;
    }
}
