package com.pelvilin.mats;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelvilin.mats.adapter.PresupeustosAdapter;
import com.pelvilin.mats.entity.Presupuesto;
import com.pelvilin.mats.helper.FirebaseHelper;
import com.pelvilin.mats.helper.MatsSettings;
import com.pelvilin.mats.listener.OnLoadPresupuestos;

import java.util.ArrayList;

/**
 * The signed-in user's budget requests with their priced answers; tapping an answer opens its
 * professional.
 */
public class PresupuestosActivity extends AppCompatActivity implements OnLoadPresupuestos {

    private RecyclerView presupuestosRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(R.string.mis_presupuestos);

        presupuestosRecyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        presupuestosRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        FirebaseHelper.loadPresupuestos(MatsSettings.getUserId(this), this);
    }

    @Override
    public void loadPresupuestos(ArrayList<Presupuesto> presupuestos) {
        presupuestosRecyclerView.setAdapter(new PresupeustosAdapter(this, presupuestos));
    }
}
