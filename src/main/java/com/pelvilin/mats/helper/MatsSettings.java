/*
 * Keeps the current user's id, name, last position and push token as strings in the private
 * shared-preferences file mats_settings. Any value never saved reads back as an empty string,
 * which callers use as a sign that it is absent. Every save uses commit, so it writes to disk
 * before returning.
 */
package com.pelvilin.mats.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class MatsSettings {
    private static final String MATSPREFERENCES = "mats_settings";
    private static final String USER_ID = "userId";
    private static final String USER_NAME = "userName";
	private static final String LOCATION = "location";
    private static final String PRESUPUESTOIDS = "presupuestosids";

    public static String getUserId(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences(MATSPREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getString(USER_ID, "");
    }

    public static void saveUserId(Context context, String userId){
        SharedPreferences sharedPref = context.getSharedPreferences(MATSPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(USER_ID, userId);
        editor.commit();
    }

    public static String getUserName(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences(MATSPREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getString(USER_NAME, "");
    }

    public static void saveUserName(Context context, String userName){
        SharedPreferences sharedPref = context.getSharedPreferences(MATSPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

	public static String getPosition(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(MATSPREFERENCES, Context.MODE_PRIVATE);
		return sharedPref.getString(LOCATION, "");
	}

    /**
     * Both coordinates are joined into one string with an underscore, for example 40.4 and -3.7
     * become "40.4_-3.7", and readers split it on that underscore.
     */
    public static void savePosition(Context context, double latitude, double longitude){
        SharedPreferences sharedPref = context.getSharedPreferences(MATSPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(LOCATION, String.valueOf(latitude) +"_" + String.valueOf(longitude));
        editor.commit();
    }

    public static void saveToken(Context context, String refreshedToken) {
        SharedPreferences sharedPref = context.getSharedPreferences(MATSPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The token lives under the literal key TOKEN, which getToken reads with the same literal.
        editor.putString("TOKEN", refreshedToken);
        editor.commit();
    }

    public static String getToken(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(MATSPREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getString("TOKEN", "");
    }
}
