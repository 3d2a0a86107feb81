package com.pelvilin.mats;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelvilin.mats.adapter.ValoracionesAdapter;
import com.pelvilin.mats.entity.Recomendacion;
import com.pelvilin.mats.helper.FirebaseHelper;
import com.pelvilin.mats.listener.OnLoadValoraciones;

import java.util.ArrayList;

/**
 * Lists the ratings of the professional named by the "professionalId" extra.
 */
public class ValoracionesActivity extends AppCompatActivity implements OnLoadValoraciones {

    private RecyclerView valoracionesRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(R.string.valoraciones);

        valoracionesRecyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        valoracionesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        FirebaseHelper.getValoraciones(getIntent().getExtras().getString(ProfessionalDetailActivity.ID), this);
    }

    @Override
    public void loadValoraciones(ArrayList<Recomendacion> recomendaciones) {
        valoracionesRecyclerView.setAdapter(new ValoracionesAdapter(this, recomendaciones));
    }
}
