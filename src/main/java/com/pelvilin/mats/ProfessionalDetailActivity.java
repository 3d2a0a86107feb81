/*
 * Shows one professional's profile (name, DNI, rating, distance, badges, photo and profession
 * chips) with buttons to see reviews, call, or request an appointment. The data comes from the
 * static currentProfessional if a caller already set it; otherwise it is looked up by the ID extra
 * through FirebaseHelper.findProfesional, with this activity as the callback. loadProfesional
 * stores the result, fills the views and rebuilds the options menu. With neither source the
 * activity shows a toast and closes. An optional budget detail from the intent is handed on
 * unchanged to SolicitarTurnoActivity.
 */
package com.pelvilin.mats;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvilin.mats.database.FavsDAO;
import com.pelvilin.mats.database.FavsDAOFactory;
import com.pelvilin.mats.entity.Profesional;
import com.pelvilin.mats.helper.FirebaseHelper;
import com.pelvilin.mats.helper.PositionHelper;
import com.pelvilin.mats.helper.ProfessionsHelper;
import com.pelvilin.mats.listener.OnLoadProfesional;
import com.squareup.picasso.Picasso;

public class ProfessionalDetailActivity extends AppCompatActivity implements OnLoadProfesional {

    /**
     * Intent extra key for the professional's id; the same key is reused when launching
     * ValoracionesActivity.
     */
    public static final String ID = "professionalId";
    private static final int PERMISSION_REQ = 100;
    /**
     * Shared static slot that other screens can set before launching this one, and that
     * loadProfesional overwrites. Because it is checked first in onCreate, a non-null value here
     * takes priority over any ID extra.
     */
    public static Profesional currentProfessional;
    private Button llamarButton;
    private Button valoracionesButton;
    private TextView nameTextView;
    private TextView dniTextView;
    private ImageView photoImageView;
    private RatingBar ratingBar;
    private TextView descriptionTextView;
    private TextView matriculaTextView;
    private TextView distanceTextView;
    private Button solicitarTurnoButton;
    private TextView fireWorkTextView;
    private TextView facturaTextView;
    private LinearLayout professionsContainer;
    /**
     * Optional budget detail read from the DETALLES extra; it stays null when absent and is only
     * forwarded when an appointment is requested.
     */
    private String detallesPresupuesto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.detail_title));

        llamarButton = (Button) findViewById(R.id.profile_llamar_button);
        valoracionesButton = (Button) findViewById(R.id.profile_valoraciones_button);
        nameTextView = (TextView) findViewById(R.id.profile_name_textview);
        dniTextView = (TextView) findViewById(R.id.profile_dni_textview);
        photoImageView = (ImageView) findViewById(R.id.profile_imageview);
        ratingBar = (RatingBar) findViewById(R.id.profile_raiting);
        descriptionTextView = (TextView) findViewById(R.id.profile_descripcion_textview);
        distanceTextView = (TextView) findViewById(R.id.profile_distance_textview);
        fireWorkTextView = (TextView) findViewById(R.id.profile_fastwork);
        facturaTextView = (TextView) findViewById(R.id.profile_factura);
        professionsContainer = (LinearLayout) findViewById(R.id.professions_container);
        matriculaTextView = (TextView) findViewById(R.id.profile_registered);


        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(SolicitarTurnoActivity.DETALLES))
                detallesPresupuesto = getIntent().getExtras().getString(SolicitarTurnoActivity.DETALLES);
        }

        solicitarTurnoButton = (Button) findViewById(R.id.profile_sacarTurno_button);

        // Three cases: a professional is already in memory, so fill at once; only an id is given,
        // so fetch it; nothing is given, so close.
        if (currentProfessional != null) {
            fillData();
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ID)) {
            String professionalId = getIntent().getExtras().getString(ID);

            // The views stay unfilled until the lookup reports back through loadProfesional.
            FirebaseHelper.findProfesional(professionalId, this);
        } else {
            Toast.makeText(this,
                    getString(R.string.no_professional_selected),
                    Toast.LENGTH_SHORT)
                    .show();
            // Nothing can be shown without a professional, so the screen closes right after the
            // toast.
            finish();
        }

    }

    /**
     * The menu with the report and validate entries is inflated only when the professional is
     * found in favourites. On a false result or any exception, the default menu is used instead.
     * This reads currentProfessional, so loadProfesional has the menu built again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        FavsDAO favsDAO = FavsDAOFactory.getInstance();

        try {
            // Before a fetched professional arrives, currentProfessional is null and getId throws.
            // The catch then falls back to the default menu until loadProfesional invalidates the
            // menu.
            if (favsDAO.find(currentProfessional.getId())) {
                getMenuInflater().inflate(R.menu.profesional_menu, menu);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Precondition: currentProfessional is set. Phones and recomendaciones are null-checked below,
     * but getProfessions is iterated directly and so must not be null.
     */
    private void fillData() {

        nameTextView.setText(currentProfessional.getName());

        descriptionTextView.setText(currentProfessional.getDescription());

        dniTextView.setText(String.format(getString(R.string.dnidetail), currentProfessional.getDni()));

        ratingBar.setRating(currentProfessional.getRanking());

        // PositionHelper turns the professional's position into the text shown; this activity does
        // no distance maths itself.
        distanceTextView.setText(PositionHelper.calculateDistance(this, currentProfessional.getPosition()));

        // GONE rather than INVISIBLE, so a hidden badge takes no space in the layout.
        fireWorkTextView.setVisibility(currentProfessional.isFastWork() ? View.VISIBLE : View.GONE);

        facturaTextView.setVisibility(currentProfessional.isFactura() ? View.VISIBLE : View.GONE);

        matriculaTextView.setVisibility(currentProfessional.isRegistered() ? View.VISIBLE : View.GONE);

        // Without a picture URL, whatever image the layout defines stays in place.
        if (currentProfessional.getPictureUrl() != null)
            Picasso.with(ProfessionalDetailActivity.this)
                    .load(currentProfessional.getPictureUrl())
                    .into(photoImageView);
        if (currentProfessional.getRecomendaciones() != null) {
            // An empty list hides the button just as a null list does, but the click listener is
            // still attached in that case.
            valoracionesButton.setVisibility(currentProfessional.getRecomendaciones().size() > 0 ? View.VISIBLE : View.GONE);
            valoracionesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfessionalDetailActivity.this, ValoracionesActivity.class);
                    intent.putExtra(ID, currentProfessional.getId());
                    startActivity(intent);
                }
            });
        } else {
            valoracionesButton.setVisibility(View.GONE);
        }

        // The request button is always wired. It reads currentProfessional at click time, and the
        // picture URL it passes may be null; SolicitarTurnoActivity turns a null URL into "".
        solicitarTurnoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfessionalDetailActivity.this, SolicitarTurnoActivity.class);
                intent.putExtra(SolicitarTurnoActivity.PROFESSIONAL_ID, currentProfessional.getId());
                intent.putExtra(SolicitarTurnoActivity.PROFESSIONAL_URL, currentProfessional.getPictureUrl());
                intent.putExtra(SolicitarTurnoActivity.DETALLES, detallesPresupuesto);
                intent.putExtra(SolicitarTurnoActivity.PROFESSIONAL_NAME, currentProfessional.getName());
                ProfessionalDetailActivity.this.startActivity(intent);
            }
        });

        if (currentProfessional.getPhones() != null) {
            llamarButton.setVisibility(currentProfessional.getPhones().size() > 0 ? View.VISIBLE : View.GONE);
            llamarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The phone list is handed over through LlamarActivity's static field rather
                    // than as an intent extra, so it must be assigned before the activity starts.
                    LlamarActivity.phones = currentProfessional.getPhones();
                    Intent intent = new Intent(ProfessionalDetailActivity.this, LlamarActivity.class);
                    ProfessionalDetailActivity.this.startActivity(intent);
                }
            });
        } else {
            llamarButton.setVisibility(View.GONE);
        }

        // Adds one inflated text chip per profession code, with the label resolved through
        // ProfessionsHelper.
        for (String profession : currentProfessional.getProfessions()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so each chip gets 5 px on every side regardless of screen
            // density.
            params.setMargins(5, 5, 5, 5);
            // The view is inflated with no parent, so it carries no layout params from XML; the
            // next line supplies them.
            TextView text = (TextView) getLayoutInflater().inflate(R.layout.profession_text_item, null);
            text.setLayoutParams(params);
            text.setText(ProfessionsHelper.getStringResourceFor(profession));
            professionsContainer.addView(text);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for every item handled here; all other items are passed to the superclass.
        boolean result = true;

        if (item.getItemId() == android.R.id.home) {
            finish();
        } else
            if (item.getItemId() == R.id.nav_denuncia) {

            // Confirmation dialog for reporting. Only the positive button calls
            // FirebaseHelper.incrementarDenuncia with the professional's id, while cancel just
            // dismisses.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.denunciar));
            String message = getString(R.string.denunciar_message);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    FirebaseHelper.incrementarDenuncia(currentProfessional.getId());
                    dialogInterface.dismiss();
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        } else if (item.getItemId() == R.id.nav_validar) {
            // Only the professional id is sent, with no INFORME_ID, so ValidarActivity keeps its
            // informeId as "".
            Intent intent = new Intent(this, ValidarActivity.class);
            intent.putExtra(ValidarActivity.ID, currentProfessional.getId());
            startActivity(intent);
        } else
            result = super.onOptionsItemSelected(item);

        return result;
    }

    @Override
    public void loadProfesional(Profesional profesional) {
        // The static field must be set first, because both fillData and the rebuilt menu read it.
        // invalidateOptionsMenu then makes onCreateOptionsMenu run again, now with a non-null
        // professional to check against favourites.
        currentProfessional = profesional;
        fillData();
        invalidateOptionsMenu();
    }

    /**
     * No geo query is started from this screen, so this callback has nothing to do.
     */
    @Override
    public void geoQueryDone() {

    }
}
