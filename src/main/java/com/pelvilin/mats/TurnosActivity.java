package com.pelvilin.mats;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelvilin.mats.adapter.TurnosAdapter;
import com.pelvilin.mats.entity.Informe;
import com.pelvilin.mats.helper.FirebaseHelper;
import com.pelvilin.mats.helper.MatsSettings;
import com.pelvilin.mats.listener.OnLoadInformes;

import java.util.ArrayList;

/**
 * The signed-in user's turns in two lists, as loadInformes sorts them: to confirm and confirmed
 * (type 0) and done (type 1). The done ones are asked for once the first list has arrived, so each
 * answer knows its list.
 */
public class TurnosActivity extends AppCompatActivity implements OnLoadInformes {

    private RecyclerView[] turnosRecyclerViews;
    private int loadingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnos);
        setTitle(R.string.mis_turnos);

        turnosRecyclerViews = new RecyclerView[]{
                (RecyclerView) findViewById(R.id.turnos_pendientes_recyclerView),
                (RecyclerView) findViewById(R.id.turnos_realizados_recyclerView)};
        for (RecyclerView recyclerView : turnosRecyclerViews) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also refreshes after a rating made in ValidarActivity.
        reload();
    }

    public void reload() {
        loadingType = 0;
        FirebaseHelper.loadInformes(MatsSettings.getUserId(this), loadingType, this);
    }

    @Override
    public void loadInformes(ArrayList<Informe> informes) {
        turnosRecyclerViews[loadingType].setAdapter(new TurnosAdapter(this, informes, loadingType));
        if (loadingType == 0) {
            loadingType = 1;
            FirebaseHelper.loadInformes(MatsSettings.getUserId(this), loadingType, this);
        }
    }
}
