/*
 * Robolectric tests of rules whose results can be checked by hand: the distance label, the two
 * home counts, the order and kind of rows in the professionals list, and the favourites store.
 * Each test seeds exactly the data whose outcome it predicts. It then calls the helper or adapter
 * directly and idles the main looper before asserting.
 */
package com.pelvilin.mats;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.pelvilin.mats.adapter.ProfessionalsAdapter;
import com.pelvilin.mats.database.FavsDAO;
import com.pelvilin.mats.database.FavsDAOFactory;
import com.pelvilin.mats.entity.Profesional;
import com.pelvilin.mats.helper.FirebaseHelper;
import com.pelvilin.mats.helper.MatsSettings;
import com.pelvilin.mats.helper.PositionHelper;
import com.pelvilin.mats.listener.OnDataHomeLoaded;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends MatsTestBase {

    /**
     * Without a saved position, or without a target position, the label is empty.
     */
    @Test
    public void distanceIsLessThanAKmUnder1KmElseWholeKmAndEmptyWithoutBothPositions() {
        assertEquals("", PositionHelper.calculateDistance(app, "-34.6_-58.4"));
        MatsSettings.savePosition(app, -34.6, -58.4);
        assertEquals("", PositionHelper.calculateDistance(app, null));
        // 0.007 degrees of latitude is about 0.78 km, which is under 1 km.
        assertEquals("A menos de 1 km", PositionHelper.calculateDistance(app, "-34.607_-58.4"));
        // 0.1 degrees of latitude is about 11.1 km, shown in whole km as 11.
        assertEquals("A 11 km", PositionHelper.calculateDistance(app, "-34.7_-58.4"));
    }

    @Test
    public void homeCountsPricedAnswersOfTheLast5DaysAndWorksFromTodayOn() {
        long hour = 3600000L;
        long now = System.currentTimeMillis();
        // Answer prices 100, 0 and 50 give two priced answers; a, at 143 hours back, counts and b,
        // at 145 hours back, does not, while c belongs to u2, so the expected count is 2.
        ref("presupuestos/a").setValue(Map.of("userId", "u1", "solicitado", now - 143 * hour,
                "respuestas", List.of(Map.of("price", 100), Map.of("price", 0), Map.of("price", 50))));
        ref("presupuestos/b").setValue(Map.of("userId", "u1", "solicitado", now - 145 * hour,
                "respuestas", List.of(Map.of("price", 100))));
        ref("presupuestos/c").setValue(Map.of("userId", "u2", "solicitado", now,
                "respuestas", List.of(Map.of("price", 100))));
        // Today's midnight anchors the works: a, a minute after it, and b, the next day, count,
        // while c, a minute before it, and d, with no confirmadoDate, do not, so works is 2.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        long midnight = today.getTimeInMillis();
        ref("informes/a").setValue(Map.of("userId", "u1", "confirmadoDate", midnight + 60000L));
        ref("informes/b").setValue(Map.of("userId", "u1", "confirmadoDate", midnight + 30 * hour));
        ref("informes/c").setValue(Map.of("userId", "u1", "confirmadoDate", midnight - 60000L));
        ref("informes/d").setValue(Map.of("userId", "u1", "state", 0));

        // Index 0 holds the presupuestos count and index 1 the works count, whichever arrives
        // first.
        final int[] counts = new int[2];
        FirebaseHelper.findHomeData("u1", new OnDataHomeLoaded() {
            @Override
            public void onPresupuestosLoaded(int presupuestos) {
                counts[0] = presupuestos;
            }

            @Override
            public void onWorksLoaded(int works) {
                counts[1] = works;
            }
        });
        // Idling lets both queries answer before the counts are compared.
        idle();
        assertArrayEquals(new int[]{2, 2}, counts);
    }

    /**
     * Builds an unsaved professional whose only phone is "11" followed by the ranking, so ranking
     * 1 gives "111"; type 1 makes a phone-only row.
     */
    private static Profesional row(String name, int ranking, int type) {
        Profesional profesional = new Profesional();
        profesional.setName(name);
        profesional.setRanking(ranking);
        profesional.setType(type);
        profesional.getPhones().add("11" + ranking);
        return profesional;
    }

    @Test
    public void professionalRowsFollowTheTypeAndTheBestRankedComesFirst() throws Exception {
        MainActivity host = start(MainActivity.class, new Intent());
        Profesional medio = row("Medio", 3, 0);
        medio.setId("medio");
        medio.setPictureUrl(pickedImage().getDataString());
        // MainActivity serves as both host and listener; the rows added next are placed by
        // ranking, highest first.
        ProfessionalsAdapter adapter = new ProfessionalsAdapter(new ArrayList<>(List.of(medio)), host, host);
        adapter.addProfessional(row("Telefono", 1, 1));
        Profesional best = row("Mejor", 5, 0);
        adapter.addProfessional(best);

        List<ProfessionalsAdapter.ViewHolder> rows = new ArrayList<>();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each holder is made for its own view type, as a RecyclerView would make it.
            ProfessionalsAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows.add(holder);
            // Only phone-only rows have a call button, so a null button marks a full row.
            shown.append(holder.nameTextView.getText()).append(holder.callActionButton == null ? " full, " : " phone");
        }
        assertEquals("Mejor full, Medio full, Telefono phone", shown.toString());

        // Tapping a full row puts its professional in currentProfessional and opens the detail
        // screen.
        click(rows.get(0).itemView);
        assertSame(best, ProfessionalDetailActivity.currentProfessional);
        assertEquals(ProfessionalDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The phone row's button hands that professional's phones to LlamarActivity.
        click(rows.get(2).callActionButton);
        assertEquals(List.of("111"), LlamarActivity.phones);
        assertEquals(LlamarActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A recycled full row shows its new professional's checkbox and picture, not the last one's.
        ProfessionalsAdapter.ViewHolder recycled = rows.get(1);
        // rows.get(1) holds Medio, the only professional with a picture url; its box is checked
        // before the row is rebound.
        recycled.presupuestoCheckBox.setChecked(true);
        // The picture loads off the main thread, so this polls up to 100 times, sleeping 20 ms and
        // advancing the looper 250 ms each time, until a drawable is set.
        for (int wait = 0; wait < 100 && recycled.photoImageView.getDrawable() == null; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Medio's loaded picture differs from the placeholder.
        assertNotEquals(photo(), recycled.photoImageView.getDrawable().getConstantState());
        // Rebound to Mejor, which has no picture and no check, the row must drop both.
        adapter.onBindViewHolder(recycled, 0);
        assertFalse(recycled.presupuestoCheckBox.isChecked());
        assertSame(photo(), recycled.photoImageView.getDrawable().getConstantState());
        // The check is remembered per professional, so binding Medio again restores it.
        adapter.onBindViewHolder(recycled, 1);
        assertTrue(recycled.presupuestoCheckBox.isChecked());
    }

    /**
     * Comparing ConstantState lets two Drawable instances of the same resource count as equal.
     */
    private Drawable.ConstantState photo() {
        return app.getDrawable(R.drawable.ic_photo).getConstantState();
    }

    /**
     * Ids of unusual shape, one with a leading dash and one all digits, must survive the round
     * trip; the order of findAll is not relied on, so the ids are compared as a set.
     */
    @Test
    public void favouritesAreFoundUntilRemoved() throws Exception {
        FavsDAO favs = FavsDAOFactory.getInstance();
        favs.insert("-Kp1");
        favs.insert("42");
        assertTrue(favs.find("-Kp1"));
        assertTrue(favs.find("42"));
        assertEquals(Set.of("-Kp1", "42"), Set.copyOf(favs.findAll()));
        favs.remove("-Kp1");
        assertFalse(favs.find("-Kp1"));
        // After the removal only "42" is left.
        assertEquals(List.of("42"), favs.findAll());
    }
}
