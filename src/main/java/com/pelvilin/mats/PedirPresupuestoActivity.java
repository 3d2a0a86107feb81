/*
 * Collects a quote request from the user (an optional photo, the days checked, a start and end
 * hour and a free-text detail) and sends it with one empty answer slot per professional id in the
 * static ids list. Picking a start hour rebuilds the end-hour spinner with the hours after it. On
 * send, the three inputs are validated together and every error is shown in one dialog; only when
 * all pass is the request built, each id inserted through FavsDAOFactory, the request and photo
 * bytes handed to FirebaseHelper, and the activity closed. ids must be set before the send button
 * is pressed.
 */
package com.pelvilin.mats;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.pelvilin.mats.database.FavsDAOFactory;
import com.pelvilin.mats.entity.Disponibilidad;
import com.pelvilin.mats.entity.Presupuesto;
import com.pelvilin.mats.entity.RespuestaPresupuesto;
import com.pelvilin.mats.helper.FirebaseHelper;
import com.pelvilin.mats.helper.ImagePicker;
import com.pelvilin.mats.helper.MatsSettings;
import com.pelvilin.mats.helper.Timestamp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class PedirPresupuestoActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    public static ArrayList<String> ids;

    private LinearLayout diasContainer;
    private Spinner desdeSpinner;
    private Spinner hastaSpinner;
    private EditText detailEditText;
    private Button sendPresupuestoButton;
    private ImageView presupuestoImageView;

    /**
     * Last image returned by the picker; stays null when the user picks none, and then no photo
     * bytes are sent.
     */
    private Bitmap bitmap;

    /**
     * One entry per day checkbox, 1 for checked and 0 for unchecked, rebuilt on every send attempt
     * by getDias.
     */
    private ArrayList<Integer> dias;

    private static final int PICK_IMAGE_ID = 100;
    private static final int PERMISSIONS_REQUEST = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedir_presupuesto);

        // Preparo la imagen que elige el usuario
        presupuestoImageView = (ImageView)findViewById(R.id.presupuesto_photo_imageview);
        presupuestoImageView.setDrawingCacheEnabled(true);
        presupuestoImageView.buildDrawingCache();
        presupuestoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without read permission, the tap only requests it and the picker does not open
                // until a later tap.
                if (ActivityCompat.checkSelfPermission(PedirPresupuestoActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent chooseImageIntent = ImagePicker.getPickImageIntent(PedirPresupuestoActivity.this);
                    startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
                } else {
                    ActivityCompat.requestPermissions(PedirPresupuestoActivity.this, new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE }, PERMISSIONS_REQUEST);
                }
            }
        });
        // Preparo el EditText donde el usuario deja detalles acerca de lo que necesita
        detailEditText = (EditText) findViewById(R.id.presupuesto_detail_edittext);
        // Preparo el botón con el listener para cuando el usuario pida el presupuesto
        sendPresupuestoButton = (Button) findViewById(R.id.presupuesto_send_button);
        sendPresupuestoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Obtenemos la información de la pantalla para armar el objeto presupuesto y enviarlo
                StringBuffer errorMessage = new StringBuffer();
                // desde is an index into the horas array, and index 0 counts as no start hour
                // chosen. hasta turns the end spinner's position back into a horas index, because
                // that spinner's list starts at desde + 1. Example: desde 3 and end position 0
                // give hasta 4.
                int desde = desdeSpinner.getSelectedItemPosition();
                int hasta = desde + (hastaSpinner.getSelectedItemPosition() + 1);
                // getDias is called here for its side effect too: it refreshes the dias list that
                // Disponibilidad receives below.
                if (!getDias()) {
                    errorMessage.append(getString(R.string.sindiaserror) + "\n");
                }
                // When the start is still 0, the end spinner has no adapter yet, so hasta is
                // meaningless; this check rejects that case.
                if (desde == 0) {
                    errorMessage.append(getString(R.string.sinrangoerror) + "\n");
                }
                if (detailEditText.getText().toString().equals("")) {
                    errorMessage.append(getString(R.string.presupuesto_error) + "\n");
                }
                // An empty buffer means that none of the three checks added an error, so the
                // request can be built.
                if (errorMessage.toString().equals("")) {
                    Disponibilidad disponibilidad = new Disponibilidad(dias, desde, hasta);
                    Presupuesto presupuesto = new Presupuesto();
                    presupuesto.setDisponibilidad(disponibilidad);
                    presupuesto.setDetalleUsuario(detailEditText.getText().toString());
                    presupuesto.setUserId(MatsSettings.getUserId(PedirPresupuestoActivity.this));
                    presupuesto.setSolicitado(new Timestamp());
                    ArrayList<RespuestaPresupuesto> respuestas = new ArrayList<>();
                    for (String id: ids) {
                        RespuestaPresupuesto respuesta = new RespuestaPresupuesto();
                        respuesta.setProfessionalId(id);
                        respuestas.add(respuesta);
                        // A failed insert is printed and skipped, so the loop and the send still
                        // go ahead for the remaining ids.
                        try {
                            FavsDAOFactory.getInstance().insert(id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    presupuesto.setRespuestas(respuestas);
                    byte[] bytes = null;
                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The photo is encoded as JPEG at maximum quality; bytes stays null when
                        // no image was chosen.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        bytes = stream.toByteArray();
                    }
                    FirebaseHelper.sendPresupuesto(presupuesto, bytes);
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PedirPresupuestoActivity.this);
                    builder.setTitle(getString(R.string.informe_error));
                    builder.setMessage(errorMessage);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        // Obtengo referencias a los contenedores de dias y rangos horarios
        diasContainer = (LinearLayout) findViewById(R.id.nuevoTurno_dias_radiogroup);
        desdeSpinner = (Spinner) findViewById(R.id.nuevoTurno_desde_spinner);
        hastaSpinner = (Spinner) findViewById(R.id.nuevoTurno_hasta_spinner);
        // Creo el spinner que contiene los posibles rangos horarios para el turno
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.horas, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        desdeSpinner.setAdapter(adapter);
        desdeSpinner.setOnItemSelectedListener(this);

    }

    // Maneja el cambio de imagen por la del usuario
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; cancelled or failed results are ignored, and the
        // current bitmap and preview stay as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE_ID:
                    bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                    presupuestoImageView.setImageBitmap(bitmap);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // Genera un array con la información de los días en los que el usuario está interesado
    private boolean getDias() {
        // A new list is made on each call, so checkbox states from an earlier send attempt do not
        // pile up.
        dias = new ArrayList<>();
        boolean hayDias = false;
        for (int i = 0; i < diasContainer.getChildCount(); i++) {
            // Every child of diasContainer is cast to CheckBox, so the layout must hold only
            // checkboxes. Example: three boxes with only the second checked give [0, 1, 0] and
            // return true.
            CheckBox cb = (CheckBox) diasContainer.getChildAt(i);
            if (cb.isChecked()) {
                hayDias = true;
                dias.add(new Integer(1));
            } else {
                dias.add(new Integer(0));
            }
        }
        return hayDias;
    }

    /**
     * Actualiza el array de los rangos horarios cuando el usuario selecciona una hora desde un spinner.
     */

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the start spinner has this listener, but the id check keeps a listener on another
        // spinner from rebuilding the end list.
        if (parent.getId() == R.id.nuevoTurno_desde_spinner) {
            // Position 0 is the no-selection entry, so it leaves the end spinner as it was.
            if (position > 0) {
                String[] desdes = getResources().getStringArray(R.array.horas);
                // The end list holds every hour after position plus a final "22:00". Example: with
                // 10 hours and position 3, size is 7: entries 4 to 9 are copied into slots 0 to 5,
                // and "22:00" goes into slot 6. Choosing that last slot makes hasta 3 + 7 = 10.
                int size = desdes.length - position;
                String[] horas = new String[size];
                // The loop stops at size - 1 so that the last slot is left for "22:00". When
                // position is the last index, size is 1, nothing is copied, and only "22:00" is
                // offered.
                for (int i = 0, index = position + 1; i < size - 1; i++) {
                    horas[i] = desdes[index + i];
                }
                horas[size-1] = "22:00";
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, horas);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                hastaSpinner.setAdapter(adapter);
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
