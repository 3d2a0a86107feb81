/*
 * Drives the budgets, turns and profile screens end to end. Each test seeds nodes with
 * ref(...).setValue and opens a screen from a fresh MainActivity's options menu through fromMenu.
 * It then clicks through rows, dialogs and follow-on screens, and checks both what the lists show
 * and what read(...) finds written back. rows packs a whole list's state into one string, so a
 * single assertEquals covers it.
 */
package com.pelvilin.mats;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScreensTest extends MatsTestBase {

    /**
     * Builds a new MainActivity on every call, so tests never share one. The item is passed
     * straight to onOptionsItemSelected, and the screen that selection opens is returned through
     * next.
     */
    private static Activity fromMenu(int item) throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        main.onOptionsItemSelected(new RoboMenuItem(item));
        return next(main);
    }

    /**
     * Every turn belongs to u1 and p1 and uses its own id as detalle, so rows(...) names each row
     * by id. Map.of refuses null values, which is why confirmadoDate goes into the HashMap copy
     * afterwards: it is null for undated turns.
     */
    private static void informe(String id, int state, Long confirmado) {
        Map<String, Object> informe = new HashMap<>(Map.of("userId", "u1", "professionalId", "p1",
                "detalle", id, "state", state, "pedidoDate", 0L));
        informe.put("confirmadoDate", confirmado);
        ref("informes/" + id).setValue(informe);
    }

    /** Each row's detail, and which of its cancel, confirm and rate buttons show. */
    private static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // getChildCount counts only the rows laid out on screen, not every adapter item, so a list
        // taller than the screen would come back short.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.append(((TextView) row.findViewById(R.id.turno_item_detalle)).getText());
            // Each button adds + when shown and - when not, in cancel, confirm, rate order. For
            // example, i2++- means cancel and confirm are showing and rate is hidden.
            for (int button : new int[]{R.id.turno_item_cancelar, R.id.turno_item_confirmar, R.id.turno_item_valorar}) {
                out.append(row.findViewById(button).isShown() ? "+" : "-");
            }
            out.append(' ');
        }
        return out.toString();
    }

    @Test
    public void budgetsShowPricedAnswersAndAnAnswerLeadsToAPrefilledTurnForm() throws Exception {
        professional("p1", "Juan", 4, -34.6, -58.4, "pintor");
        // b1 belongs to u1, with a priced answer from p1 and a zero-priced one from p2; b2 belongs
        // to u2. The asserts below expect only b1 to be listed and only p1's answer to be shown.
        ref("presupuestos/b1").setValue(Map.of("userId", "u1", "detalleUsuario", "Pintar el living",
                "solicitado", 0L, "urlImage", "file:///tmp/b1.jpg", "respuestas", List.of(
                        Map.of("professionalId", "p1", "price", 1500, "detalleProfesional", "Dos manos", "materiales", true),
                        Map.of("professionalId", "p2", "price", 0))));
        ref("presupuestos/b2").setValue(Map.of("userId", "u2", "detalleUsuario", "Ajeno", "solicitado", 0L));
        Activity budgets = fromMenu(R.id.nav_presupuestos);
        RecyclerView list = budgets.findViewById(R.id.list_recyclerView);
        assertEquals(1, list.getChildCount());
        ViewGroup answers = list.getChildAt(0).findViewById(R.id.presupuesto_item_container);
        // texts ends each text with |; here they are the price, detail and materials flag of p1's
        // answer.
        assertEquals("$1500|Dos manos|Con materiales|", texts(answers));

        // The path is answer, then professional page, then turn form. The asserts then check that
        // the informe sent from the form carries b1's detalle and urlImage.
        click(answers.getChildAt(0));
        Activity detail = next(budgets);
        click(detail.findViewById(R.id.profile_sacarTurno_button));
        Activity form = next(detail);
        checkDay(form, 1);
        select(form, R.id.nuevoTurno_desde_spinner, 1);
        type(form, R.id.nuevoTurno_localidad_edittext, "Flores");
        click(form.findViewById(R.id.nuevoTurno_sendTurno_button));
        Map<?, ?> informe = (Map<?, ?>) ((Map<?, ?>) read("informes")).values().iterator().next();
        assertEquals("Pintar el living", informe.get("detalle"));
        assertEquals("file:///tmp/b1.jpg", informe.get("urlImage"));
        assertEquals("p1", informe.get("professionalId"));
    }

    /**
     * The tall h2000dp screen lets both lists lay out every row, since rows only sees laid-out
     * children.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void turnsSplitByTypeAndCanBeCancelledConfirmedAndRated() throws Exception {
        professional("p1", "Juan", 0, -34.6, -58.4, "plomero");
        // 86400000 ms is one day, so i2 is confirmed for tomorrow and i3 and i5 for yesterday.
        long now = System.currentTimeMillis();
        informe("i1", 0, null);
        informe("i2", 1, now + 86400000L);
        informe("i3", 4, now - 86400000L);
        informe("i4", 3, null);
        informe("i5", 5, now - 86400000L);
        Activity turnos = fromMenu(R.id.nav_turnos);
        RecyclerView pending = turnos.findViewById(R.id.turnos_pendientes_recyclerView);
        RecyclerView done = turnos.findViewById(R.id.turnos_realizados_recyclerView);
        // Per these asserts, states 0 and 1 are pending, states 4 and 5 (dated yesterday) are
        // done, and i4, in state 3, shows in neither list. State 0 offers only cancel, 1 offers
        // cancel and confirm, 4 offers only rate, and 5 offers nothing.
        assertEquals("i2++- i1+-- ", rows(pending));
        assertEquals("i5--- i3--+ ", rows(done));

        // Cancelling i1, the second pending row, writes state 3 and removes the row from the list.
        click(pending.getChildAt(1).findViewById(R.id.turno_item_cancelar));
        assertEquals(3L, read("informes/i1/state"));
        assertEquals("i2++- ", rows(pending));

        // Confirm opens a dialog asking for an address and phone; its positive button stores both
        // and sets state 4. i2 then stays pending with only cancel showing, unlike i3, which is
        // also in state 4 but dated yesterday.
        click(pending.getChildAt(0).findViewById(R.id.turno_item_confirmar));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.confirmar_direccion_edittext)).setText("Rivadavia 100");
        ((TextView) dialog.findViewById(R.id.confirmar_telefono_edittext)).setText("1144445555");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Map<?, ?> i2 = (Map<?, ?>) read("informes/i2");
        assertEquals("Rivadavia 100|1144445555|4", i2.get("direccion") + "|" + i2.get("phone") + "|" + i2.get("state"));
        assertEquals("i2+-- ", rows(pending));

        // Rating i3, the second done row, with five stars sets its state to 5 and p1's ranking to
        // 5.
        click(done.getChildAt(1).findViewById(R.id.turno_item_valorar));
        Activity validar = next(turnos);
        ((RatingBar) validar.findViewById(R.id.validar_raiting)).setRating(5);
        click(validar.findViewById(R.id.result_button));
        assertEquals(5L, read("informes/i3/state"));
        assertEquals(5L, read("profesionales/p1/ranking"));
    }

    @Test
    public void profileShowsTheUserAndUploadsAPickedPicture() throws Exception {
        ref("users/u1").setValue(Map.of("id", "u1", "name", "Ana", "email", "ana@mail.com"));
        Activity perfil = fromMenu(R.id.nav_perfil);
        assertEquals("Ana|", texts(perfil.findViewById(R.id.perfil_name_textview)));
        assertEquals("ana@mail.com|", texts(perfil.findViewById(R.id.perfil_email_textview)));

        // The check follows idle(), so the urlImage write may come from queued work that runs
        // after the pick.
        pickPhoto(perfil, R.id.perfil_imageview);
        idle();
        assertTrue(isUploaded(read("users/u1/urlImage")));
    }
}
