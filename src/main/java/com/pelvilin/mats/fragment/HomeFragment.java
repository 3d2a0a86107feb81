/*
 * Shows the home screen. Two spinners pick a profession and a subcategory, then a list of matching
 * professionals loads through FirebaseHelper: a nearby search from a network position fix when
 * fine location is granted, and a search without position otherwise. Results come back either as a
 * whole list in loadProfesionales, or one at a time in loadProfesional followed by geoQueryDone,
 * and fill a ProfessionalsAdapter in the RecyclerView. Each onResume also asks for home counts,
 * which show or hide two cards whose texts forward clicks to NotificacionesListener. The two
 * selected positions are shared state: a new profession resets the subcategory, and a search
 * starts only when both are above zero.
 */
package com.pelvilin.mats.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.firebase.geofire.GeoLocation;
import com.pelvilin.mats.R;
import com.pelvilin.mats.adapter.ProfessionalsAdapter;
import com.pelvilin.mats.entity.Profesional;
import com.pelvilin.mats.helper.FirebaseHelper;
import com.pelvilin.mats.helper.MatsSettings;
import com.pelvilin.mats.helper.ProfessionsHelper;
import com.pelvilin.mats.listener.NotificacionesListener;
import com.pelvilin.mats.listener.OnDataHomeLoaded;
import com.pelvilin.mats.listener.OnLoadProfesional;
import com.pelvilin.mats.listener.OnLoadProfesionales;
import com.pelvilin.mats.listener.PedirPresupuestoListener;

import java.util.ArrayList;

public class HomeFragment extends Fragment
        implements AdapterView.OnItemSelectedListener,OnLoadProfesional,OnLoadProfesionales, OnDataHomeLoaded {

    private Spinner profesionesSpinner;
    private Spinner subCategoriesSpinner;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Position chosen in the profession spinner; 0 is the empty first item and means nothing is
     * chosen yet.
     */
    private int supercategoryselected = 0;
    /**
     * Position chosen in the subcategory spinner; set back to 0 whenever the profession changes,
     * so an old subcategory is never paired with a new profession.
     */
    private int subCategoriesSelected = 0;
    private PedirPresupuestoListener listener;
    private ProgressBar progressBar;
    private TextView warningTextView;
    private NotificacionesListener notificacionesListener;
    //TextViews
    private TextView notificacionesTextView;
    private TextView presupuestosTextView;
    //CardViews
    private CardView presupuestosContianer;
    private CardView notificaionesContianer;
    /**
     * Kept so that onDestroyView can cancel a pending single location request; each search
     * replaces it with a new listener.
     */
    private LocationListener locationListener;

    /**
     * Radius passed to FirebaseHelper.getNearProfesionals for the nearby search.
     */
    static final int KM = 60;

    public HomeFragment() {

    }

    /**
     * Listeners arrive through this constructor; when the system recreates the fragment with the
     * empty constructor, onCreate takes them from the host activity.
     */
    @SuppressLint("ValidFragment")
    public HomeFragment(PedirPresupuestoListener listener, NotificacionesListener notificacionesListener) {
        this.listener = listener;
        this.notificacionesListener = notificacionesListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fallback runs only when listener is null. Both listeners are then cast from the
        // activity, so the host must implement PedirPresupuestoListener and
        // NotificacionesListener, or a ClassCastException follows.
        if (listener == null) {
            listener = (PedirPresupuestoListener) getActivity();
            notificacionesListener = (NotificacionesListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.fragment_home, container, false);
        profesionesSpinner = (Spinner) mainView.findViewById(R.id.home_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.profesiones, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profesionesSpinner.setAdapter(adapter);
        // Both spinners share this fragment as their listener, and onItemSelected tells them apart
        // by view id.
        profesionesSpinner.setOnItemSelectedListener(this);
        progressBar = (ProgressBar) mainView.findViewById(R.id.home_progressBar);
        warningTextView = (TextView) mainView.findViewById(R.id.home_warning_message);
        subCategoriesSpinner = (Spinner) mainView.findViewById(R.id.home_sub_spinner);
        subCategoriesSpinner.setOnItemSelectedListener(this);
        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.home_recicleView);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        //TextViews
        notificacionesTextView = mainView.findViewById(R.id.home_sinconfirmarsmessage);
        // Each text forwards taps to NotificacionesListener; onWorksLoaded and
        // onPresupuestosLoaded fill the texts and toggle their cards.
        notificacionesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificacionesListener.onTurnosNotificacionesClick();
            }
        });
        presupuestosTextView = mainView.findViewById(R.id.home_notificacionsmessage);
        presupuestosTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificacionesListener.onPresupuestosNotificacionesClick();
            }
        });

        presupuestosContianer = mainView.findViewById(R.id.container_presupuestos);
        notificaionesContianer = mainView.findViewById(R.id.container_trabajos);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the counts refresh each time the user comes back. The
        // answers arrive later through this fragment's callbacks.
        FirebaseHelper.findHomeData(MatsSettings.getUserId(getContext()),this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fix still pending would query for views that are gone.
        if (locationListener != null) {
            ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        //Primer item vacio no hago accion
        if (position != 0) {
            // A profession change clears the subcategory and loads its list. Any other spinner
            // reaching here is the subcategory one, which starts the search.
            if (adapterView.getId() == R.id.home_spinner) {
                subCategoriesSelected = 0;
                supercategoryselected = position;
                loadSubCategoryData(position);
            } else {
                subCategoriesSelected = position;
                getProfesionals();
            }
        }
    }

    private void getProfesionals() {
        // Both positions must be above zero, so a profession alone starts nothing; profession 3
        // with subcategory 2, for example, becomes convertPositionToProfession(3, 2).
        if(supercategoryselected > 0 && subCategoriesSelected > 0){
            final String selectedProfesion = ProfessionsHelper.convertPositionToProfession(
                    supercategoryselected,subCategoriesSelected);
            // Old results are cleared before the new search, so later callbacks add to an empty
            // list. The progress bar stays visible and the warning hidden until an answer comes.
            if(mRecyclerView.getAdapter() != null){
                ((ProfessionalsAdapter)mRecyclerView.getAdapter()).clear();
            }
            progressBar.setVisibility(View.VISIBLE);
            warningTextView.setVisibility(View.GONE);
            LocationManager locationManager = (LocationManager) getContext().
                    getSystemService(Context.LOCATION_SERVICE);
            // A new listener is made for each search. Only the latest one stays in the field, so
            // onDestroyView can cancel only that one.
            locationListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                    GeoLocation geoLocation = new GeoLocation(location.getLatitude(),location.getLongitude());
                    // The search starts here even after the fragment is detached; only the
                    // position save below is guarded.
                    callFirebase(selectedProfesion,geoLocation);
                    // The context check guards the save in case the fragment is already
                    // detached.
                    Context c = getContext();
                    if(c != null){
                        MatsSettings.savePosition(getContext(),location.getLatitude(),location.getLongitude());
                    }
                }
                public void onStatusChanged(String provider, int status, Bundle extras) {}
                public void onProviderEnabled(String provider) {}
                public void onProviderDisabled(String provider) {}

            };
            // Only fine-location permission is checked. With it, a single network-provider fix
            // drives the nearby search, and the null looper delivers that fix on the calling
            // thread's looper. Without it, the search without position starts at once.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
            } else {
                callFirebase(selectedProfesion);
            }
        }
    }

    private void loadSubCategoryData(int position){
        ArrayAdapter<CharSequence> adapter = null;
        // Positions 1 to 7 each have a subcategory array; onItemSelected never passes 0.
        switch (position){
            case 1:
                adapter = ArrayAdapter.createFromResource(getContext(),
                        R.array.subcategories_1, android.R.layout.simple_spinner_item);
                break;
            case 2:
                adapter = ArrayAdapter.createFromResource(getContext(),
                        R.array.subcategories_2, android.R.layout.simple_spinner_item);
                break;
            case 3:
                adapter = ArrayAdapter.createFromResource(getContext(),
                        R.array.subcategories_3, android.R.layout.simple_spinner_item);
                break;
            case 4:
                adapter = ArrayAdapter.createFromResource(getContext(),
                        R.array.subcategories_4, android.R.layout.simple_spinner_item);
                break;
            case 5:
                adapter = ArrayAdapter.createFromResource(getContext(),
                        R.array.subcategories_5, android.R.layout.simple_spinner_item);
                break;
            case 6:
                adapter = ArrayAdapter.createFromResource(getContext(),
                        R.array.subcategories_6, android.R.layout.simple_spinner_item);
                break;
            case 7:
                adapter = ArrayAdapter.createFromResource(getContext(),
                        R.array.subcategories_7, android.R.layout.simple_spinner_item);
                break;
        }
        // The adapter built for the chosen position replaces the subcategory spinner's list.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subCategoriesSpinner.setAdapter(adapter);
    }

    /**
     * Search without a position, used when fine location is not granted.
     */
    public void callFirebase(String professionSelected){
        FirebaseHelper.loadProfesionales(professionSelected,this);
    }

    /**
     * Search around the given point within KM, used after a location fix.
     */
    public void callFirebase(String professionSelected,GeoLocation position){
        FirebaseHelper.getNearProfesionals(professionSelected,position,KM,this);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void loadProfesionales(ArrayList<Profesional> profesionales) {
        progressBar.setVisibility(View.GONE);
        // A fresh adapter replaces any earlier one. An empty result keeps the adapter that
        // getProfesionals cleared and shows the warning instead.
        if(profesionales.size() > 0) {
            mAdapter = new ProfessionalsAdapter(profesionales, getContext(), listener);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            warningTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadProfesional(Profesional profesional) {
        progressBar.setVisibility(View.GONE);
        warningTextView.setVisibility(View.GONE);
        // The first arrival creates the adapter and later ones append to it. After a clear the
        // adapter stays set, so new arrivals go into the emptied list.
        if(mRecyclerView.getAdapter() == null){
            ArrayList<Profesional> profesionals = new ArrayList<>();
            profesionals.add(profesional);
            mAdapter = new ProfessionalsAdapter(profesionals, getContext(), listener);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            ((ProfessionalsAdapter)mRecyclerView.getAdapter()).addProfessional(profesional);
        }
    }

    @Override
    public void geoQueryDone() {
        // No adapter yet, or one emptied by clear with nothing added, means the nearby search
        // found no one so far; loadProfesional hides the warning if someone arrives later.
        if(mAdapter == null || mAdapter.getItemCount() == 0){
            progressBar.setVisibility(View.GONE);
            warningTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWorksLoaded(int works) {
        // A count of zero hides the card. The resources come from the view, since the answer can
        // arrive after the fragment is detached.
        if(works > 0){
            notificaionesContianer.setVisibility(View.VISIBLE);
            Resources res = notificacionesTextView.getResources();
            // getQuantityString picks the plural form for works and also formats works into it; 1
            // gives the singular text, and 3 the plural text with 3 in it.
            String trabajosText = res.getQuantityString(R.plurals.trabajos_home,works,works);
            notificacionesTextView.setText(trabajosText);
        } else {
            notificaionesContianer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPresupuestosLoaded(int presupuestos) {
        // Same rule as onWorksLoaded: zero hides the card.
        if(presupuestos > 0){
            presupuestosContianer.setVisibility(View.VISIBLE);
            Resources res = presupuestosTextView.getResources();
            // Same quantity lookup as for works, with presupuestos as both the plural selector and
            // the formatted value.
            String presupuestosText = res.getQuantityString(R.plurals.presupuestos_home,presupuestos,presupuestos);
            presupuestosTextView.setText(presupuestosText);

        } else {
            presupuestosContianer.setVisibility(View.GONE);
        }
    }
}
