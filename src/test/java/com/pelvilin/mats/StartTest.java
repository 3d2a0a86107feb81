/*
 * Covers signing in and registering, push-token storage, browsing professionals by category, trade
 * and distance, the home search with its counters, system-rebuilt fragments, and budget requests.
 * Tests seed professionals and database nodes, then drive MainActivity with clicks, menu items,
 * spinner selections and back presses. They check the screen through texts, and the effects
 * through read, MatsSettings and the favourites DAO. Many checks follow idle(), because database
 * reads reach the screens through posted work.
 */
package com.pelvilin.mats;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import com.pelvilin.mats.database.FavsDAOFactory;
import com.pelvilin.mats.entity.User;
import com.pelvilin.mats.fragment.HomeFragment;
import com.pelvilin.mats.helper.MatsSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends MatsTestBase {

    @Test
    public void signInFindsTheEmailAndRegisteringCreatesTheUser() throws Exception {
        // An empty saved user id makes MainActivity finish and hand over to the login screen, as
        // the next two lines assert.
        MatsSettings.saveUserId(app, "");
        // The token saved before sign-in must end up on the found user, which is checked at
        // users/k1/token.
        MatsSettings.saveToken(app, "kept-token");
        User ana = new User();
        ana.setId("k1");
        ana.setEmail("ana@mail.com");
        ana.setName("Ana");
        ref("users/k1").setValue(ana);

        MainActivity launcher = start(MainActivity.class, new Intent());
        assertTrue(launcher.isFinishing());
        Activity login = next(launcher);
        type(login, R.id.login_email_edittext, "ana@mail.com");
        click(login.findViewById(R.id.login_ingresar_button));
        assertEquals("k1", MatsSettings.getUserId(app));
        assertEquals("Ana", MatsSettings.getUserName(app));
        assertEquals("kept-token", read("users/k1/token"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Registering uses a fresh LoginActivity. The new user's id is read back from MatsSettings
        // because the test cannot know the key it was given.
        Activity register = start(LoginActivity.class, new Intent());
        type(register, R.id.login_email_edittext, "beto@mail.com");
        type(register, R.id.login_name_edittext, "Beto");
        click(register.findViewById(R.id.login_registrarme_button));
        String id = MatsSettings.getUserId(app);
        assertEquals("beto@mail.com", read("users/" + id + "/email"));
        assertEquals("Beto", MatsSettings.getUserName(app));
    }

    @Test
    public void newPushTokenIsKeptAndStoredOnTheUser() {
        // A single onNewToken call both saves the token and writes it under users/u1, the user
        // these asserts take as signed in.
        Robolectric.setupService(MatsMessagingService.class).onNewToken("t2");
        assertEquals("t2", MatsSettings.getToken(app));
        assertEquals("t2", read("users/u1/token"));
    }

    @Test
    public void browseListsTheTradeWithin60KmAndBackStepsBack() {
        // near is about 2.9 km from the simulated fix (0.02° off in both latitude and longitude)
        // and is shown as A 2 km. far is about 109 km south, beyond 60 km, and other is a gasista,
        // not a plomero.
        professional("near", "Cerca", 3, -34.60, -58.40, "plomero");
        professional("far", "Lejos", 5, -35.60, -58.40, "plomero");
        professional("other", "Gasista", 4, -34.61, -58.41, "gasista");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-34.62);
        here.setLongitude(-58.42);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(here);

        MainActivity main = start(MainActivity.class, new Intent());
        ViewGroup buttons = main.findViewById(R.id.profesionls_categoryButtons_containerLayout);
        // Seven category buttons show first. Tapping the second swaps them for its three trades,
        // and tapping the second trade, Plomero, lists the matching professionals.
        assertEquals(7, buttons.getChildCount());
        assertEquals("Construcción", ((Button) buttons.getChildAt(0)).getText().toString());
        click(buttons.getChildAt(1));
        assertEquals("Electricista|Plomero|Gasista|", texts(buttons));
        click(buttons.getChildAt(1));
        RecyclerView list = main.findViewById(R.id.profesionals_recyclerView);
        assertEquals("Cerca|A 2 km|", texts(list));

        // A view made again, as on coming back from the back stack, lists them again.
        Fragment browse = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Detaching and then attaching rebuilds the view of the same fragment. The list must come
        // back filled and the progress bar hidden, and the buttons must be looked up again because
        // the old ones belong to the detached layout.
        main.getSupportFragmentManager().beginTransaction().detach(browse).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(browse).commitNow();
        idle();
        assertEquals("Cerca|A 2 km|", texts(main.findViewById(R.id.profesionals_recyclerView)));
        assertFalse(main.findViewById(R.id.home_progressBar).isShown());
        buttons = main.findViewById(R.id.profesionls_categoryButtons_containerLayout);

        // Back steps from the list to the trades, then to the categories; only the third press
        // finishes the activity.
        main.onBackPressed();
        assertEquals("Electricista|Plomero|Gasista|", texts(buttons));
        main.onBackPressed();
        assertEquals(7, buttons.getChildCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeSearchListsTheTradeAndTheCardsCount() throws Exception {
        // There are two plomeros, one about 110 km away, and a gasista. b1 has two answers and i1
        // has a confirmation dated tomorrow; these feed the counters checked at the end.
        professional("p1", "Uno", 3, -34.60, -58.40, "plomero");
        professional("p2", "Dos", 5, -35.60, -58.40, "plomero");
        professional("p3", "Tres", 4, -34.61, -58.41, "gasista");
        ref("presupuestos/b1").setValue(Map.of("userId", "u1", "solicitado", System.currentTimeMillis(),
                "respuestas", List.of(Map.of("price", 100), Map.of("price", 200))));
        ref("informes/i1").setValue(Map.of("userId", "u1", "pedidoDate", 0L, "confirmadoDate", System.currentTimeMillis() + 86400000L));

        MainActivity main = start(MainActivity.class, new Intent());
        // Leaving the search before its counts arrive.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.nav_buscar));
        main.getSupportFragmentManager().executePendingTransactions();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.nav_lista));
        main.getSupportFragmentManager().executePendingTransactions();
        // idle() runs only after the search has been left and shown again, so any reads still
        // queued land after the first search fragment is gone.
        idle();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.nav_buscar));
        idle();
        Spinner profesiones = main.findViewById(R.id.home_spinner);
        Spinner trades = main.findViewById(R.id.home_sub_spinner);
        // idle() after each selection lets the sub-spinner refill before its items are read. Trade
        // 2 of profession 7 is Limpieza, which no one offers, so the warning shows and the
        // progress bar stays hidden.
        profesiones.setSelection(7, false);
        idle();
        assertEquals("Limpieza", trades.getAdapter().getItem(2).toString());
        trades.setSelection(2, false);
        idle();
        assertTrue(main.findViewById(R.id.home_warning_message).isShown());
        assertFalse(main.findViewById(R.id.home_progressBar).isShown());
        // Profession 2, trade 2 lists both plomeros, Dos before Uno, including the far one, and
        // leaves out the gasista.
        profesiones.setSelection(2, false);
        idle();
        trades.setSelection(2, false);
        idle();
        assertEquals("Dos|Uno|", texts(main.findViewById(R.id.home_recicleView)));
        assertFalse(main.findViewById(R.id.home_warning_message).isShown());

        View presupuestos = main.findViewById(R.id.home_notificacionsmessage);
        View trabajos = main.findViewById(R.id.home_sinconfirmarsmessage);
        // The two answers on b1 count as 2 budgets answered, and i1, confirmed for tomorrow,
        // counts as 1 confirmed job. Each message opens its own screen.
        assertEquals("Tenés 2 presupuestos respondidos|Tenés 1 trabajo confirmado|",
                texts(presupuestos) + texts(trabajos));
        click(presupuestos);
        assertTrue(next(main) instanceof PresupuestosActivity);
        click(trabajos);
        assertTrue(next(main) instanceof TurnosActivity);
    }

    @Test
    public void fragmentsTheSystemRecreatesTakeTheirListenersFromTheHost() throws Exception {
        // setup followed by recreate rebuilds MainActivity as the system would. The HomeFragment
        // comes from Fragment.instantiate with no arguments or setters, so its click can reach
        // PresupuestosActivity only through what it takes from the host.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        controller.recreate();
        idle();
        MainActivity main = controller.get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, Fragment.instantiate(main, HomeFragment.class.getName())).commitNow();
        idle();
        click(main.findViewById(R.id.home_notificacionsmessage));
        assertTrue(next(main) instanceof PresupuestosActivity);
    }

    @Test
    public void checkedProfessionalsGetOneBudgetRequestAndBecomeFavourites() throws Exception {
        professional("p1", "Uno", 3, -34.60, -58.40, "plomero");
        professional("p2", "Dos", 5, -35.60, -58.40, "plomero");
        MainActivity main = start(MainActivity.class, new Intent());
        ViewGroup buttons = main.findViewById(R.id.profesionls_categoryButtons_containerLayout);
        click(buttons.getChildAt(1));
        click(buttons.getChildAt(1));
        RecyclerView list = main.findViewById(R.id.profesionals_recyclerView);
        View pedir = main.findViewById(R.id.main_pedirPresupuesto_button);
        // The request button stays hidden while no professional is checked.
        assertFalse(pedir.isShown());
        for (int i = 0; i < 2; i++) {
            click(list.getChildAt(i).findViewById(R.id.professionalItem_presupuesto_checkbox));
        }
        click(pedir);

        Activity form = next(main);
        checkDay(form, 0);
        select(form, R.id.nuevoTurno_desde_spinner, 1);
        type(form, R.id.presupuesto_detail_edittext, "Cambiar canilla");
        click(form.findViewById(R.id.presupuesto_send_button));

        // Both checked professionals share one presupuestos node with two answers. Under the new
        // key p2 holds 0 and p1 holds 1, and both are saved as favourites.
        Map<?, ?> presupuestos = (Map<?, ?>) read("presupuestos");
        assertEquals(1, presupuestos.size());
        String key = (String) presupuestos.keySet().iterator().next();
        assertEquals(2, ((List<?>) read("presupuestos/" + key + "/respuestas")).size());
        assertEquals(0L, read("profesionales/p2/presupuestos/" + key));
        assertEquals(1L, read("profesionales/p1/presupuestos/" + key));
        assertEquals(2, FavsDAOFactory.getInstance().findAll().size());
    }
}
