/*
 * Robolectric tests of the professional detail screen and the screens it launches, run against
 * data written straight into the database. Each test seeds professional p1 through juan() and
 * opens the detail, either from the static currentProfessional or by the ID extra. It then drives
 * the screen with click and next from MatsTestBase and checks the views or the values read back.
 */
package com.pelvilin.mats;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvilin.mats.database.FavsDAOFactory;
import com.pelvilin.mats.entity.Profesional;
import com.pelvilin.mats.entity.Recomendacion;
import com.pelvilin.mats.helper.FirebaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends MatsTestBase {

    /**
     * Adds a DNI, a value of 8, two ratings and two phones to the professional() record, rewrites
     * profesionales/p1 with the result, and returns it so a test can also put it in
     * currentProfessional.
     */
    private static Profesional juan() {
        Profesional juan = professional("p1", "Juan", 3, -34.6, -58.4, "plomero", "gasista");
        juan.setDni("30111222");
        juan.setValue(8);
        juan.getRecomendaciones().add(new Recomendacion("Muy bueno", 5));
        juan.getRecomendaciones().add(new Recomendacion("Puntual", 3));
        juan.getPhones().add("1144445555");
        juan.getPhones().add("1166667777");
        ref("profesionales/p1").setValue(juan);
        return juan;
    }

    /**
     * The ID extra makes the screen load p1 from the database instead of using
     * currentProfessional.
     */
    private static ProfessionalDetailActivity detailById() {
        return start(ProfessionalDetailActivity.class, new Intent().putExtra(ProfessionalDetailActivity.ID, "p1"));
    }

    private static Menu menu(Activity detail) {
        return ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void detailByIdShowsTheProfessional() {
        juan();
        ProfessionalDetailActivity detail = detailById();
        assertEquals("Juan", ((TextView) detail.findViewById(R.id.profile_name_textview)).getText().toString());
        assertEquals("DNI: 30111222", ((TextView) detail.findViewById(R.id.profile_dni_textview)).getText().toString());
        assertEquals(3f, ((RatingBar) detail.findViewById(R.id.profile_raiting)).getRating(), 0f);
        // The stored keys plomero and gasista are shown as their display names, in stored order.
        assertEquals("Plomero|Gasista|", texts(detail.findViewById(R.id.professions_container)));
    }

    @Test
    public void ratingsListEachTextWithItsStars() throws Exception {
        juan();
        ProfessionalDetailActivity detail = detailById();
        click(detail.findViewById(R.id.profile_valoraciones_button));
        RecyclerView list = next(detail).findViewById(R.id.list_recyclerView);
        // Ratings appear in stored order, each text beside a bar with its own star count: 5, then
        // 3.
        assertEquals("Muy bueno|Puntual|", texts(list));
        assertEquals(5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.valoracion_item_rating)).getRating(), 0f);
        assertEquals(3f, ((RatingBar) list.getChildAt(1).findViewById(R.id.valoracion_item_rating)).getRating(), 0f);
    }

    @Test
    public void callDialsTheTappedPhoneOnceCallPhoneIsGranted() throws Exception {
        juan();
        ProfessionalDetailActivity detail = detailById();
        click(detail.findViewById(R.id.profile_llamar_button));
        Activity llamar = next(detail);
        ViewGroup phones = llamar.findViewById(R.id.phonesContainer);
        assertEquals("1144445555|1166667777|", texts(phones));
        // The second row dials the second phone, 1166667777.
        View dial = phones.getChildAt(1).findViewById(R.id.phonecall);
        click(dial);
        // Without CALL_PHONE the first tap only starts Robolectric's permission request, and the
        // next assertion shows that no call was started with it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(llamar).getNextStartedActivity().getAction());
        assertNull(shadowOf(llamar).getNextStartedActivity());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(llamar).getLastRequestedPermission().requestedPermissions);

        // Once the permission is granted, the same tap starts ACTION_CALL at once with a tel: uri.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(dial);
        Intent call = shadowOf(llamar).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1166667777", call.getDataString());
    }

    @Test
    public void reportIsOfferedToAFavouriteAndCountsEachConfirmation() throws Exception {
        // Started without the ID extra, the screen shows currentProfessional; p1 is not yet a
        // favourite, so the report item is absent.
        ProfessionalDetailActivity.currentProfessional = juan();
        assertNull(menu(start(ProfessionalDetailActivity.class, new Intent())).findItem(R.id.nav_denuncia));

        // Adding p1 to the local favourites is what makes the report item appear.
        FavsDAOFactory.getInstance().insert("p1");
        // Opened by id, a menu built before the professional arrives is built again when it does.
        ProfessionalDetailActivity.currentProfessional = null;
        ProfessionalDetailActivity byId = detailById();
        // Cleared again after starting, so the menu rebuilt next sees no professional and must
        // leave the item out.
        ProfessionalDetailActivity.currentProfessional = null;
        byId.invalidateOptionsMenu();
        idle();
        assertNull(menu(byId).findItem(R.id.nav_denuncia));
        // Delivering p1 to the activity as listener must rebuild the menu, which now includes the
        // report item.
        FirebaseHelper.findProfesional("p1", byId);
        idle();
        assertNotNull(menu(byId).findItem(R.id.nav_denuncia));

        // count is a long so that its boxed value equals the Long that read returns; the two
        // confirmations should store 1 and then 2.
        for (long count = 1; count <= 2; count++) {
            ProfessionalDetailActivity detail = start(ProfessionalDetailActivity.class, new Intent());
            detail.onOptionsItemSelected(menu(detail).findItem(R.id.nav_denuncia));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(count, read("profesionales/p1/denuncia"));
        }
    }

    @Test
    public void ratingNeedsAStarThenAppendsItAndRecomputesTheRanking() throws Exception {
        ProfessionalDetailActivity.currentProfessional = juan();
        // An unrelated child stored before rating, to show that saving a rating keeps it.
        ref("profesionales/p1/presupuestos/b1").setValue(0);
        FavsDAOFactory.getInstance().insert("p1");
        ProfessionalDetailActivity detail = start(ProfessionalDetailActivity.class, new Intent());
        // The validate item is offered because p1 is a favourite.
        detail.onOptionsItemSelected(menu(detail).findItem(R.id.nav_validar));
        Activity validar = next(detail);

        // With no stars chosen the screen shows error_ranking and stores nothing, so p1 keeps two
        // ratings.
        click(validar.findViewById(R.id.result_button));
        assertEquals(app.getString(R.string.error_ranking), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((List<?>) read("profesionales/p1/recomendaciones")).size());

        ((RatingBar) validar.findViewById(R.id.validar_raiting)).setRating(4);
        type(validar, R.id.validar_content, "Prolijo\ny rápido");
        click(validar.findViewById(R.id.result_button));
        Map<?, ?> p1 = (Map<?, ?>) read("profesionales/p1");
        // value goes from 8 to 8 + 4 = 12, and ranking is 12 over three ratings, which is 4.
        assertEquals(12L, p1.get("value"));
        assertEquals(4L, p1.get("ranking"));
        // The new rating is appended at index 2 with its line break removed, so "Prolijo\ny
        // rápido" is stored as "Prolijoy rápido".
        assertEquals(Map.of("recomendacion", "Prolijoy rápido", "startsCount", 4L),
                ((List<?>) p1.get("recomendaciones")).get(2));
        assertEquals(Map.of("b1", 0L), p1.get("presupuestos"));
        // A saved rating closes the screen.
        assertTrue(validar.isFinishing());
    }
}
