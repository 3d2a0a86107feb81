package com.pelvilin.mats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.pelvilin.mats.database.DataBaseHelperFactory;
import com.pelvilin.mats.fragment.HomeFragment;
import com.pelvilin.mats.fragment.HomeFragmentList;
import com.pelvilin.mats.helper.MatsSettings;
import com.pelvilin.mats.listener.NotificacionesListener;
import com.pelvilin.mats.listener.PedirPresupuestoListener;

import java.util.ArrayList;

/**
 * The launcher. Without a signed-in user it hands over to LoginActivity. Otherwise it shows the
 * category buttons (HomeFragmentList) or the search (HomeFragment), gathers the professionals
 * checked for a budget request, and opens the budgets, turns and profile screens.
 */
public class MainActivity extends AppCompatActivity implements PedirPresupuestoListener, NotificacionesListener {

    private final ArrayList<String> presupuestoIds = new ArrayList<>();
    private Button pedirPresupuestoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The favourites database has to exist before any FavsDAO call.
        DataBaseHelperFactory.create(this);

        if (MatsSettings.getUserId(this).equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        pedirPresupuestoButton = (Button) findViewById(R.id.main_pedirPresupuesto_button);
        pedirPresupuestoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PedirPresupuestoActivity.ids = new ArrayList<>(presupuestoIds);
                startActivity(new Intent(MainActivity.this, PedirPresupuestoActivity.class));
            }
        });
        showFragment(new HomeFragmentList(this));
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_lista) {
            showFragment(new HomeFragmentList(this));
        } else if (id == R.id.nav_buscar) {
            showFragment(new HomeFragment(this, this));
        } else if (id == R.id.nav_presupuestos) {
            onPresupuestosNotificacionesClick();
        } else if (id == R.id.nav_turnos) {
            onTurnosNotificacionesClick();
        } else if (id == R.id.nav_perfil) {
            startActivity(new Intent(this, PerfilActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The category list steps back one level at a time; it leaves only from its top level.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (!(fragment instanceof HomeFragmentList) || ((HomeFragmentList) fragment).clearState()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckPresupuesto(String professionalId, boolean state) {
        presupuestoIds.remove(professionalId);
        if (state) {
            presupuestoIds.add(professionalId);
        }
        pedirPresupuestoButton.setVisibility(presupuestoIds.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isPresupuestoChecked(String professionalId) {
        return presupuestoIds.contains(professionalId);
    }

    @Override
    public void onTurnosNotificacionesClick() {
        startActivity(new Intent(this, TurnosActivity.class));
    }

    @Override
    public void onPresupuestosNotificacionesClick() {
        startActivity(new Intent(this, PresupuestosActivity.class));
    }
}
