/*
 * Base class for every Robolectric test here: it resets shared state before each test and offers
 * helpers that seed and read the database, start activities and fill forms. Database callbacks and
 * UI posts only run when the main looper is idled. So every helper that starts an activity, clicks
 * or selects ends with idle(), and read() idles until its value has arrived.
 */
package com.pelvilin.mats;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.firebase.geofire.core.GeoHash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelvilin.mats.database.DataBaseHelperFactory;
import com.pelvilin.mats.entity.Profesional;
import com.pelvilin.mats.helper.MatsSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: an empty stand-in database, a fresh favourites database and a signed-in user u1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MatsTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test; currentProfessional is static, so it is reset here or it would carry
     * over from one test to the next.
     */
    @Before
    public void signedInWithEmptyData() {
        // An empty path selects the root, so this wipes all data.
        ref("").setValue(null);
        ProfessionalDetailActivity.currentProfessional = null;
        // Recreates the favourites database, which is closed again after each test.
        DataBaseHelperFactory.create(app);
        // u1 and Ana are the user id and name that forms copy into new records.
        MatsSettings.saveUserId(app, "u1");
        MatsSettings.saveUserName(app, "Ana");
        // FileProvider keeps the first data dir it saw; Robolectric gives each test a new one.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Closing here lets the next test's create start from a fresh database.
     */
    @After
    public void closeFavourites() {
        DataBaseHelperFactory.getInstance().close();
    }

    /**
     * Runs every task queued on the main looper, so listeners and posted UI work finish before the
     * next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DatabaseReference ref(String path) {
        return path.isEmpty() ? FirebaseDatabase.getInstance().getReference() : FirebaseDatabase.getInstance().getReference(path);
    }

    /** The plain value at path: maps, lists, strings, longs and booleans. */
    static Object read(String path) {
        // A one-element array lets the anonymous listener hand its value out.
        final Object[] value = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Idling delivers the single-value event, so the value is set before returning; it stays
        // null when nothing is stored at the path or the read is cancelled, and whole numbers come
        // back as Long.
        idle();
        return value[0];
    }

    /** Stores a professional of those trades, flagged under profession_<key> and placed for GeoFire. */
    static Profesional professional(String id, String name, int ranking, double lat, double lon, String... professions) {
        Profesional profesional = new Profesional();
        profesional.setName(name);
        profesional.setRanking(ranking);
        // Positions are stored as "lat_lon", for example "-34.6_-58.4", the form that
        // PositionHelper is given in RulesTest.
        profesional.setPosition(lat + "_" + lon);
        profesional.getProfessions().addAll(Arrays.asList(professions));
        ref("profesionales/" + id).setValue(profesional);
        for (String profession : professions) {
            // One true flag per trade, stored under profession_<key>/<id>.
            ref("profession_" + profession + "/" + id).setValue(true);
        }
        // GeoFire's layout: g holds the geohash, and l holds the latitude and longitude pair.
        ref("professional_position/" + id + "/g").setValue(new GeoHash(lat, lon).getGeoHashString());
        ref("professional_position/" + id + "/l").setValue(Arrays.asList(lat, lon));
        // The id is set on the returned object so callers can put it in currentProfessional or
        // compare it.
        profesional.setId(id);
        return profesional;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume until it is visible, and
        // idling afterwards lets its first database loads finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked for last. */
    static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each call takes the next launch
        // in order; this only works for explicit intents, whose component names the class to
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static void click(View view) {
        // Clicks run synchronously, and idling afterwards lets any writes or launches they queued
        // finish.
        view.performClick();
        idle();
    }

    /** Every text shown under view, each followed by "|". */
    static String texts(View view) {
        // Walks the views depth first and keeps only shown, non-empty TextViews, buttons included;
        // two phone rows give "1144445555|1166667777|".
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * day is the child index in the days group, and every child there is expected to be a
     * CheckBox.
     */
    static void checkDay(Activity form, int day) {
        ((CheckBox) ((ViewGroup) form.findViewById(R.id.nuevoTurno_dias_radiogroup)).getChildAt(day)).setChecked(true);
    }

    /**
     * Selects without animation, and the idle that follows lets the selection listener run.
     */
    static void select(Activity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position, false);
        idle();
    }

    static void type(Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /** Taps the photo, as allowed, and answers the picker with an image. */
    void pickPhoto(Activity form, int photo) throws Exception {
        // Granting storage first makes the tap open the picker instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(form.findViewById(photo));
        // The picker intent is answered as if the gallery had returned pickedImage.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, pickedImage());
    }

    static boolean isUploaded(Object url) {
        // The stored url is a file uri, so the file's existence at that path is what counts as
        // uploaded.
        return new File(Uri.parse((String) url).getPath()).exists();
    }

    /** A result as the gallery gives it: the uri of a picked JPEG. */
    static Intent pickedImage() throws Exception {
        // Writes a temporary 4 by 4 JPEG and returns its file uri as the result data, the way the
        // gallery answers with a uri.
        File file = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }
}
