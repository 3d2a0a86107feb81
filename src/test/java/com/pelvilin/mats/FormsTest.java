/*
 * Robolectric tests of the forms that create database records: booking a turno from the detail
 * screen, the checks that block an incomplete turno or presupuesto, and the ImagePicker round
 * trip. Forms are filled with the MatsTestBase helpers, a photo is supplied through pickPhoto, and
 * the outcome is read back from informes or presupuestos.
 */
package com.pelvilin.mats;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.pelvilin.mats.helper.ImagePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FormsTest extends MatsTestBase {

    /**
     * Collects every visible text in the latest dialog, where the forms list their validation
     * errors.
     */
    private static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void bookingATurnSavesOneInformeWithItsPhoto() throws Exception {
        ProfessionalDetailActivity.currentProfessional = professional("p1", "Juan", 4, -34.6, -58.4, "plomero");
        ProfessionalDetailActivity detail = start(ProfessionalDetailActivity.class, new Intent());
        click(detail.findViewById(R.id.profile_sacarTurno_button));
        Activity form = next(detail);
        // Days are child positions in the days group, so checking 0 and 2 is stored as dias
        // 1,0,1,0,0,0,0.
        checkDay(form, 0);
        checkDay(form, 2);
        // desde position 2 is stored as 2, while hasta position 1 is stored as 4; the assertion
        // below fixes that mapping.
        select(form, R.id.nuevoTurno_desde_spinner, 2);
        select(form, R.id.nuevoTurno_hasta_spinner, 1);
        type(form, R.id.nuevoTurno_localidad_edittext, "Palermo");
        type(form, R.id.nuevoTurno_detalle_edittext, "Pierde la canilla");
        pickPhoto(form, R.id.presupuesto_photo_imageview);
        click(form.findViewById(R.id.nuevoTurno_sendTurno_button));

        // Exactly one informe must exist after the send.
        Map<?, ?> informes = (Map<?, ?>) read("informes");
        assertEquals(1, informes.size());
        Map<?, ?> informe = (Map<?, ?>) informes.values().iterator().next();
        assertEquals(0L, informe.get("state"));
        // The user id and name come from the settings saved in set-up, and the professional id and
        // name from currentProfessional; profetionalName is the stored key as spelled.
        assertEquals("u1|Ana|p1|Juan|Palermo|Pierde la canilla", String.join("|", (String) informe.get("userId"),
                (String) informe.get("userName"), (String) informe.get("professionalId"),
                (String) informe.get("profetionalName"), (String) informe.get("localidad"), (String) informe.get("detalle")));
        assertEquals(Map.of("dias", List.of(1L, 0L, 1L, 0L, 0L, 0L, 0L), "desde", 2L, "hasta", 4L),
                informe.get("disponibilidad"));
        // The url must name a file that exists on disk, which shows the picked photo was stored.
        assertTrue(isUploaded(informe.get("urlImage")));
        // A successful send closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void aTurnWithoutDayOrLocalityShowsBothErrorsAndSavesNothing() {
        Activity form = start(SolicitarTurnoActivity.class, new Intent().putExtra(SolicitarTurnoActivity.PROFESSIONAL_ID, "p1")
                .putExtra(SolicitarTurnoActivity.DETALLES, "Cambiar canilla;"));
        // The DETALLES extra "Cambiar canilla;" is shown without its trailing semicolon.
        assertEquals("Cambiar canilla", ((TextView) form.findViewById(R.id.nuevoTurno_detalle_edittext)).getText().toString());
        // An hour is picked but no day and no locality, so exactly those two errors are expected.
        select(form, R.id.nuevoTurno_desde_spinner, 1);
        click(form.findViewById(R.id.nuevoTurno_sendTurno_button));
        // Both errors appear together in one dialog, one per line, with the day first.
        assertTrue(dialogTexts().contains("Elegí al menos un día.\nIngresá la localidad."));
        // Nothing is written, and the form stays open for correcting.
        assertNull(read("informes"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void budgetFormNeedsDetailAndHourAndUploadsThePhoto() throws Exception {
        // The form sends the request to the professionals in the static ids list.
        PedirPresupuestoActivity.ids = new ArrayList<>(List.of("p1"));
        Activity form = start(PedirPresupuestoActivity.class, new Intent());
        // A day alone leaves the hour and the detail missing, and they are reported in that order.
        checkDay(form, 4);
        click(form.findViewById(R.id.presupuesto_send_button));
        assertTrue(dialogTexts().contains("Elegí el horario.\nContá qué necesitás."));
        assertNull(read("presupuestos"));

        select(form, R.id.nuevoTurno_desde_spinner, 1);
        type(form, R.id.presupuesto_detail_edittext, "Pintar el living");
        pickPhoto(form, R.id.presupuesto_photo_imageview);
        click(form.findViewById(R.id.presupuesto_send_button));
        // values().iterator().next() takes the single presupuesto under its generated key.
        Map<?, ?> presupuesto = (Map<?, ?>) ((Map<?, ?>) read("presupuestos")).values().iterator().next();
        assertEquals("Pintar el living", presupuesto.get("detalleUsuario"));
        assertTrue(isUploaded(presupuesto.get("urlImage")));
    }

    @Test
    public void imagePickerOffersGalleryAndCameraAndReadsWhatTheCameraWrote() throws Exception {
        Intent chooser = ImagePicker.getPickImageIntent(app);
        // The chooser's main intent is the gallery pick, and the camera comes in
        // EXTRA_INITIAL_INTENTS.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.pelvilin.mats.fileprovider/images/camera.jpg", output.toString());

        // The camera writes the file that the uri names: "images" is the cache dir.
        try (OutputStream out = new FileOutputStream(new File(app.getCacheDir(), "camera.jpg"))) {
            // A 4 by 4 JPEG is enough for decodeStream to return a Bitmap.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with null data falls back to the camera file just written.
        assertNotNull(ImagePicker.getImageFromResult(app, Activity.RESULT_OK, null));
        // Any result other than RESULT_OK gives null without reading anything.
        assertNull(ImagePicker.getImageFromResult(app, Activity.RESULT_CANCELED, null));
    }
}
