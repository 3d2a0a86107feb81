/*
 * Form for requesting an appointment from one professional: weekday checkboxes, a start hour and
 * an end hour, locality, a detail text and an optional photo. The professional's id, picture URL
 * and name come from the intent. A DETALLES extra can prefill the detail text and an image URL.
 * Picking a start hour rebuilds the end-hour spinner. On send, onClick validates the form, builds
 * an Informe with a Disponibilidad, passes it with optional JPEG bytes to
 * FirebaseHelper.saveInforme and closes; otherwise it lists the errors in a dialog.
 */
package com.pelvilin.mats;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.pelvilin.mats.entity.Disponibilidad;
import com.pelvilin.mats.entity.Informe;
import com.pelvilin.mats.helper.FirebaseHelper;
import com.pelvilin.mats.helper.ImagePicker;
import com.pelvilin.mats.helper.MatsSettings;
import com.pelvilin.mats.helper.Timestamp;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SolicitarTurnoActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Carries the professional's picture URL, as ProfessionalDetailActivity passes it; it is not
     * the budget image.
     */
    public static final String PROFESSIONAL_URL = "url";
    public static final String PROFESSIONAL_NAME = "name";
    public static final String PROFESSIONAL_PROFESSION = "profession";
    public static final String PROFESSIONAL_ID = "id";
    public static final String DETALLES = "detalles";
    /**
     * Request code matched in onActivityResult to pick up the chosen image.
     */
    private static final int PICK_IMAGE_ID = 100;
    /**
     * Request code used when asking for storage permission. The picker only opens on a tap made
     * while permission is already granted.
     */
    private static final int PERMISSIONS_REQUEST = 101;

    private String id;
    /**
     * The professional's picture URL, stored as professionalFileUrl. It is distinct from fileUrl,
     * the prefilled budget image, and from bitmap, an image the user picks, which wins over
     * fileUrl when sending.
     */
    private String url;
    private String name;
    private ImageView presupuestoImageView;
    private LinearLayout diasContainer;
    private Button sendTurnoButton;
    private EditText localidadEditText;
    private EditText detalleEditText;
    /**
     * One entry per day checkbox, in child order: 1 if checked, 0 if not. It is rebuilt by every
     * getDias call.
     */
    private ArrayList<Integer> dias;
    private Spinner desdeSpinner;
    private Spinner hastaSpinner;
    /**
     * Image URL taken from DETALLES; "" means there is none.
     */
    private String fileUrl = "";
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitar_turno);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.solicitar_turno));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Requires intent extras; this screen is expected to be started with at least
        // PROFESSIONAL_ID.
        id = getIntent().getExtras().getString(PROFESSIONAL_ID);
        url = getIntent().getExtras().getString(PROFESSIONAL_URL);
        // A null URL is normalised to "", so the Informe never gets a null professionalFileUrl.
        if (url == null) url = "";
        name = getIntent().getExtras().getString(PROFESSIONAL_NAME);

        presupuestoImageView = (ImageView) findViewById(R.id.presupuesto_photo_imageview);

        presupuestoImageView.setDrawingCacheEnabled(true);
        presupuestoImageView.buildDrawingCache();

        presupuestoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Permission is checked on every tap, so granting it once is enough for later taps
                // to open the picker directly.
                if (ActivityCompat.checkSelfPermission(SolicitarTurnoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent pickImageIntent = ImagePicker.getPickImageIntent(SolicitarTurnoActivity.this);
                    startActivityForResult(pickImageIntent, PICK_IMAGE_ID);
                } else {
                    ActivityCompat.requestPermissions(
                            SolicitarTurnoActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST);
                }
            }
        });

        // Every child of this container must be a CheckBox, since getDias casts each one.
        diasContainer = (LinearLayout) findViewById(R.id.nuevoTurno_dias_radiogroup);
        desdeSpinner = (Spinner) findViewById(R.id.nuevoTurno_desde_spinner);
        hastaSpinner = (Spinner) findViewById(R.id.nuevoTurno_hasta_spinner);

        detalleEditText = (EditText) findViewById(R.id.nuevoTurno_detalle_edittext);
        localidadEditText = (EditText) findViewById(R.id.nuevoTurno_localidad_edittext);

        sendTurnoButton = (Button) findViewById(R.id.nuevoTurno_sendTurno_button);
        sendTurnoButton.setOnClickListener(this);

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(SolicitarTurnoActivity.DETALLES)) {
                String detalle = getIntent().getExtras().getString(SolicitarTurnoActivity.DETALLES);

                // Format: "<problem description>;<image url>"
                if (detalle != null && !detalle.equals("")) {
                    // Text before the last ';' fills the detail field, and what follows it
                    // becomes fileUrl and is preloaded into the image. E.g. "roof; leak;X" gives
                    // detail "roof; leak" and fileUrl "X"; without a ';' or a url after it,
                    // fileUrl is "" and no image is loaded.
                    int separador = detalle.lastIndexOf(';');
                    String textoDetalle = separador < 0 ? detalle : detalle.substring(0, separador);
                    // This local url shadows the field, so the professional's picture URL is left
                    // untouched here.
                    String url = separador < 0 ? "" : detalle.substring(separador + 1);

                    detalleEditText.setText(textoDetalle);
                    fileUrl = url;
                    if (!url.equals("")) {
                        Picasso.with(this).load(url).into(presupuestoImageView);
                    }
                }
            }
        }

        // The start spinner gets the full hour list now. The end spinner only gets an adapter once
        // a start above position 0 is chosen in onItemSelected.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.horas, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        desdeSpinner.setAdapter(adapter);

        desdeSpinner.setOnItemSelectedListener(this);

    }

    @Override
    public void onClick(View view) {
        // desde is an index into R.array.horas. hasta converts the end spinner's position back to
        // the same index: with desde 3 and end position 0, hasta is 4, the hour right after the
        // start. Picking the appended final entry gives hasta equal to the array length.
        int desde = desdeSpinner.getSelectedItemPosition();
        int hasta = desde + (hastaSpinner.getSelectedItemPosition() + 1);
        String localidad = localidadEditText.getText().toString();

        // Each failed check adds one line; an empty buffer means the form is valid.
        StringBuffer errors = new StringBuffer();

        // Besides checking that a day is chosen, this call refills dias, which the Disponibilidad
        // below relies on.
        if (!getDias()) {
            errors.append(getString(R.string.sindiaserror) + "\n");
        }

        // Position 0 of the hour list counts as no start chosen.
        if (desde == 0) {
            errors.append(getString(R.string.sinrangoerror) + "\n");
        }

        if (localidad.trim().equals("")) {
            errors.append(getString(R.string.error_localidad) + "\n");
        }

        String detalle = detalleEditText.getText().toString();

        if (errors.toString().equals("")) {
            Disponibilidad disponibilidad = new Disponibilidad(dias, desde, hasta);

            Informe informe = new Informe();
            // The request time is the moment of sending, not when the form was opened.
            informe.setPedidoDate(new Timestamp());
            informe.setDetalle(detalle);
            informe.setProfessionalId(id);
            informe.setProfessionalFileUrl(url);
            informe.setLocalidad(localidad);
            informe.setDisponibilidad(disponibilidad);
            informe.setUserId(MatsSettings.getUserId(this));
            informe.setUserName(MatsSettings.getUserName(this));
            // Every new request starts with state 0.
            informe.setState(0);
            informe.setProfetionalName(name);

            // Image priority: a picked bitmap is sent as JPEG bytes at quality 100. Failing that,
            // a prefilled URL goes in urlImage. Otherwise bytes stays null and no image is set.
            byte[] bytes = null;
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                bytes = baos.toByteArray();
            } else if (fileUrl != null && !fileUrl.equals("")) {
                informe.setUrlImage(fileUrl);
            }

            // finish follows right away, and no outcome of the save is checked here.
            FirebaseHelper.saveInforme(informe, bytes);

            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.informe_error));
            builder.setMessage(errors);
            builder
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            builder.show();
        }

    }

    /**
     * Returns whether any day is checked. Every call also replaces dias with a fresh list, so
     * stale selections never carry over.
     */
    private boolean getDias() {
        dias = new ArrayList<>();
        boolean result = false;
        for (int i = 0; i < diasContainer.getChildCount(); i++) {
            CheckBox current = (CheckBox) diasContainer.getChildAt(i);
            if (current.isChecked()) {
                result = true;
                dias.add(new Integer(1));
            } else {
                dias.add(new Integer(0));
            }
        }
        return result;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the start spinner is handled, and only for positions above 0; choosing position 0
        // leaves the end spinner as it was.
        if (adapterView.getId() == R.id.nuevoTurno_desde_spinner && i > 0) {
            String[] horasTotal = getResources().getStringArray(R.array.horas);
            // Worked example: with 10 hours and start position 3, the end list has 7 slots. Slots
            // 0 to 5 take hours 4 to 9, and the last slot is "22:00".
            int limiteHastaHoras = horasTotal.length - i;

            String[] horasFinal = new String[limiteHastaHoras];

            int j = i + 1;
            int cont;
            for (cont = 0; cont < limiteHastaHoras - 1; cont++) {
                horasFinal[cont] = horasTotal[j + cont];
            }

            // After the loop cont equals limiteHastaHoras - 1, which is the last slot, so "22:00"
            // always ends the list.
            horasFinal[cont] = "22:00";

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_spinner_item,
                    horasFinal);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            hastaSpinner.setAdapter(adapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, so any earlier bitmap stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE_ID:
                    // A picked bitmap takes precedence over a prefilled fileUrl when the request
                    // is sent.
                    bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                    presupuestoImageView.setImageBitmap(bitmap);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);

            }
        }
    }
}
