/*
 * Translates a trade between three forms: a pair of 1-based menu positions, a string key, and a
 * string resource id. Both lookups index the two parallel tables, PROFESSIONS and NAMES. The
 * tables must keep the same shape, or a key and its name would no longer sit at the same indexes.
 */
package com.pelvilin.mats.helper;

import com.pelvilin.mats.R;

/**
 * Maps the category and trade chosen on the home screens to the profession key used in
 * "profession_<key>" and in Profesional.getProfessions(), and a key to the string of its name.
 */
public class ProfessionsHelper {
    /**
     * One row per item of R.array.profesiones after its blank first item; each row follows the
     * items of that category's R.array.subcategories_N after its blank first item.
     */
    private static final String[][] PROFESSIONS = {
            {"albanil", "pintor", "yesero"},
            {"electricista", "plomero", "gasista"},
            {"cerrajero", "carpintero", "herrero"},
            {"aire_acondicionado", "calefaccion"},
            {"jardinero", "piletero"},
            {"tecnico_pc", "electrodomesticos"},
            {"fletero", "limpieza"}
    };
    /**
     * Has the same rows and row lengths as PROFESSIONS: NAMES[i][j] names PROFESSIONS[i][j], so an
     * entry added to one table must go to the same place in the other.
     */
    private static final int[][] NAMES = {
            {R.string.albanil, R.string.pintor, R.string.yesero},
            {R.string.electricista, R.string.plomero, R.string.gasista},
            {R.string.cerrajero, R.string.carpintero, R.string.herrero},
            {R.string.aire_acondicionado, R.string.calefaccion},
            {R.string.jardinero, R.string.piletero},
            {R.string.tecnico_pc, R.string.electrodomesticos},
            {R.string.fletero, R.string.limpieza}
    };

    /**
     * Both positions count from 1, as the spinners and buttons give them.
     */
    public static String convertPositionToProfession(int category, int subcategory) {
        // Category 2 with subcategory 3 reads PROFESSIONS[1][2], "gasista"; position 0, the blank
        // first item, or a position past the end of the row throws ArrayIndexOutOfBoundsException.
        return PROFESSIONS[category - 1][subcategory - 1];
    }

    /**
     * Scans row by row and returns the name at the first match, so "plomero" gives
     * R.string.plomero.
     */
    public static int getStringResourceFor(String profession) {
        for (int category = 0; category < PROFESSIONS.length; category++) {
            for (int trade = 0; trade < PROFESSIONS[category].length; trade++) {
                if (PROFESSIONS[category][trade].equals(profession)) {
                    return NAMES[category][trade];
                }
            }
        }
        // Reached for an unknown key and for null, since equals(null) is false; 0 is never a valid
        // resource id, so callers must check for it.
        return 0;
    }
}
