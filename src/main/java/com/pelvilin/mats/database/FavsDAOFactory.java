/*
 * Builds one FavsDAOImp on the first getInstance call and returns that same object after.
 */
package com.pelvilin.mats.database;

public class FavsDAOFactory {

    private static FavsDAO instance;

    public static FavsDAO getInstance(){
        if(instance == null)
        instance = new FavsDAOImp();
        return instance;
    }
}
