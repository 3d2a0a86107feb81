/*
 * Walks the user through a two-level choice of profession and then lists matching professionals,
 * with a three-value state field deciding which views show. Buttons built from string arrays carry
 * their position as tag. A click at the top level stores that position as the super category and
 * rebuilds the buttons with its subcategories, and a click there stores the subcategory and starts
 * the search. The search turns the two positions into a profession, takes a location from the last
 * known GPS or network fix or from a single GPS update, and asks FirebaseHelper for nearby
 * professionals, or for all of them when permission is missing or the provider is disabled.
 * Results come back through the loader callbacks, which fill the RecyclerView adapter, and
 * clearState lets the host step back one level at a time.
 */
package com.pelvilin.mats.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.firebase.geofire.GeoLocation;
import com.pelvilin.mats.R;
import com.pelvilin.mats.adapter.ProfessionalsAdapter;
import com.pelvilin.mats.entity.Profesional;
import com.pelvilin.mats.helper.FirebaseHelper;
import com.pelvilin.mats.helper.MatsSettings;
import com.pelvilin.mats.helper.ProfessionsHelper;
import com.pelvilin.mats.listener.OnLoadProfesional;
import com.pelvilin.mats.listener.OnLoadProfesionales;
import com.pelvilin.mats.listener.PedirPresupuestoListener;

import java.util.ArrayList;

/**
 * The main fragment with options to select professional
 */

public class HomeFragmentList extends Fragment implements View.OnClickListener, OnLoadProfesional, OnLoadProfesionales {

    private LinearLayout buttonsContainer;
    private ProgressBar progressBar;
    private TextView warningTextView;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Positions of the chosen top-level and sub category, counted from 1 like the button tags; 0
     * means nothing chosen yet, and getProfesionals does nothing until both are above 0.
     */
    private int supercategoryselected = 0;
    private int subCategoriesSelected = 0;
    private static final int SUPER_CATEGORY_STATE = 0;
    private static final int SUB_CATEGORY_STATE = 1;
    private static final int PROFESIONALS_LIST_STATE = 2;
    /**
     * Holds which screen shows, one of the three state constants; showViews, onClick and
     * clearState read it and move it.
     */
    int currentState = SUPER_CATEGORY_STATE;
    private PedirPresupuestoListener listener;
    /**
     * Kept so onDestroyView can remove it from the LocationManager; each search replaces it with a
     * new one.
     */
    private LocationListener locationListener;

    /**
     * The constructor the system uses when it recreates the fragment; onCreate then takes the
     * listener from the host activity.
     */
    public HomeFragmentList(){
    }

    /**
     * Used when the fragment is created in code with a listener; the lint suppression covers this
     * non-default constructor.
     */
    @SuppressLint("ValidFragment")
    public HomeFragmentList(PedirPresupuestoListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only when the fragment was recreated through the empty constructor; the host activity
        // must then implement PedirPresupuestoListener or the cast throws ClassCastException.
        if (listener == null) {
            listener = (PedirPresupuestoListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_home_list, container, false);

        buttonsContainer = mainView.findViewById(R.id.profesionls_categoryButtons_containerLayout);
        progressBar = mainView.findViewById(R.id.home_progressBar);
        warningTextView = mainView.findViewById(R.id.home_warning_message);
        mRecyclerView = mainView.findViewById(R.id.profesionals_recyclerView);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The state fields belong to the fragment instance, so a recreated view returns to the
        // state it was last in, and in the list state asks for the professionals again.
        showViews();
        if (currentState == PROFESIONALS_LIST_STATE) {
            getProfesionals();
        }
        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fix still pending would query for views that are gone; onCreateView asks again.
        if (locationListener != null) {
            ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }


    /**
     * It is call when the state is changed to show the corresponding view
     */
    private void showViews(){
        // The top-level and sub states differ only in which array fills the buttons; the list
        // state hides the buttons and shows the spinner until a loader callback hides it.
        switch (currentState) {
            case SUPER_CATEGORY_STATE:
                progressBar.setVisibility(View.GONE);
                buttonsContainer.setVisibility(View.VISIBLE);
                completeButtonsContainer(0);
                break;
            case SUB_CATEGORY_STATE:
                progressBar.setVisibility(View.GONE);
                buttonsContainer.setVisibility(View.VISIBLE);
                completeButtonsContainer(supercategoryselected);
                break;
            case PROFESIONALS_LIST_STATE:
                progressBar.setVisibility(View.VISIBLE);
                buttonsContainer.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Completes the buttons with the profession name
     * @param category the id of the selected category
     */
    private void completeButtonsContainer(int category){
            // Old buttons are removed first, so switching from the top level to subcategories
            // doesn't stack both sets.
            buttonsContainer.removeAllViews();
            String[] titlesArray;

            // Category 0 stands for the top-level professions. Item 0 of every array is blank, so
            // the buttons start at item 1 and each tag is its item's position.
            if(category == 0) {
                titlesArray = getResources().getStringArray(R.array.profesiones);
            } else {
                titlesArray = buscarSubcategorias(category);
            }
            // For an array of four items, the first blank, this adds three buttons tagged 1, 2 and
            // 3.
            for(int i=1; i<titlesArray.length; i++){
                Button button = (Button) getActivity().getLayoutInflater().inflate(R.layout.category_button, null);
                button.setText(titlesArray[i]);
                button.setTag(i);
                button.setOnClickListener(this);
                buttonsContainer.addView(button);
            }
    }

    /**
     * It returns the subCategories labels
     * @param category the selected super category
     * @return the values of the subcategories
     */
    private String[] buscarSubcategorias(int category){
        String[] result = null;
        // Only categories 1 to 7 have an array; any other value returns null.
        switch (category){
            case 1:
                result = getResources().getStringArray(R.array.subcategories_1);
                break;
            case 2:
                result = getResources().getStringArray(R.array.subcategories_2);
                break;
            case 3:
                result = getResources().getStringArray(R.array.subcategories_3);
                break;
            case 4:
                result = getResources().getStringArray(R.array.subcategories_4);
                break;
            case 5:
                result = getResources().getStringArray(R.array.subcategories_5);
                break;
            case 6:
                result = getResources().getStringArray(R.array.subcategories_6);
                break;
            case 7:
                result = getResources().getStringArray(R.array.subcategories_7);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // The tag is the item's position, from 1, set when the button was built.
        int selectedCategory = (int) v.getTag();
        warningTextView.setVisibility(View.GONE);
        // In the top-level state the buttons are rebuilt here directly, not through showViews;
        // clicking the button tagged 3, say, loads subcategories_3 and moves to the subcategory
        // state.
        if(currentState == SUPER_CATEGORY_STATE) {
            supercategoryselected = selectedCategory;
            completeButtonsContainer(selectedCategory);
            currentState = SUB_CATEGORY_STATE;
        } else if(currentState == SUB_CATEGORY_STATE) {
            // The subcategory is stored before getProfesionals runs, because it reads that field;
            // the state then moves to the list, so showViews hides the buttons and shows the list.
            progressBar.setVisibility(View.VISIBLE);
            subCategoriesSelected = selectedCategory;
            getProfesionals();
            currentState = PROFESIONALS_LIST_STATE;
            showViews();
        }
    }

    /**
     *
     * Goes back one state
     * @return true if the state was already the super category state
     */
    public boolean clearState(){
        boolean backButtonPressed = false;
        warningTextView.setVisibility(View.GONE);
        // From the list the state steps back to subcategories, and from subcategories to the top
        // level; showViews rebuilds the matching buttons.
        if(currentState!=SUPER_CATEGORY_STATE){
            currentState = (currentState==PROFESIONALS_LIST_STATE)?SUB_CATEGORY_STATE:SUPER_CATEGORY_STATE;
            showViews();
            // The adapter is dropped so the next loadProfesional or loadProfesionales builds a new
            // one instead of adding to the old list.
            mRecyclerView.setVisibility(View.GONE);
            if(mRecyclerView.getAdapter()!=null)
                mRecyclerView.setAdapter(null);
        } else {
            backButtonPressed = true;
        }
        return backButtonPressed;
    }

    /**
     * Uses the location manager to get the professional list near the user
     */
    private void getProfesionals(){
        // Nothing happens unless both positions were chosen, so the spinner and the location
        // request start only for a full choice.
        if(supercategoryselected > 0 && subCategoriesSelected > 0) {
            final String selectedProfesion = ProfessionsHelper.convertPositionToProfession(supercategoryselected, subCategoriesSelected);

            // An existing adapter is emptied so that results of the new search don't join the old
            // ones.
            if(mRecyclerView.getAdapter()!=null){
                ((ProfessionalsAdapter) mRecyclerView.getAdapter()).clear();
            }

            //Start spinner progressBar
            progressBar.setVisibility(View.VISIBLE);
            final LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            // Used only when neither provider has a last known fix: one GPS update triggers the
            // nearby search and saves the position, and a disabled provider falls back to
            // searching without a location.
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    GeoLocation geoLocation = new GeoLocation(location.getLatitude(), location.getLongitude());
                    callFirebase(selectedProfesion, geoLocation);
                    // The context check guards the save in case the fragment is already
                    // detached, when there is no context to save the position with.
                    Context c = HomeFragmentList.this.getContext();
                    if(c != null) {
                        MatsSettings.savePosition(HomeFragmentList.this.getContext(),
                                location.getLatitude(), location.getLongitude());
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {
                    callFirebase(selectedProfesion);
                }
            };

            if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // Fallback order is the last GPS fix, then the last network fix, then a single GPS
                // update through the listener; only the GPS fix and the listener's fix are saved
                // with MatsSettings.
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if(location==null){
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if(location==null)
                        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
                    else {
                        GeoLocation geoLocation = new GeoLocation(location.getLatitude(), location.getLongitude());
                        callFirebase(selectedProfesion, geoLocation);
                    }
                } else {
                    GeoLocation geoLocation = new GeoLocation(location.getLatitude(), location.getLongitude());
                    MatsSettings.savePosition(getContext(), location.getLatitude(), location.getLongitude());
                    callFirebase(selectedProfesion, geoLocation);
                }
            } else
                callFirebase(selectedProfesion);
        }
    }

    /**
     * Calls firebase without Geolocation
     * @param professionSelected the selected profession
     */
    public void callFirebase(String professionSelected){
        // Searches by profession alone, with this fragment as the listener for the answer.
        FirebaseHelper.loadProfesionales(professionSelected, this);
    }

    /**
     * Calls firebase with Geolocation
     * @param professionSelected the selected profession
     * @param position the geo position of the user
     */
    public void callFirebase(String professionSelected, GeoLocation position){
        // Hands the profession, the position and HomeFragment.KM to FirebaseHelper, with this
        // fragment as the listener for the answers.
        FirebaseHelper.getNearProfesionals(professionSelected, position, HomeFragment.KM, this);
    }

    @Override
    public void loadProfesionales(ArrayList<Profesional> profesionales) {
        progressBar.setVisibility(View.GONE);
        warningTextView.setVisibility(View.GONE);
        // An empty list keeps the adapter as it was and shows the warning instead; a non-empty
        // list replaces any adapter with a new one.
        if(profesionales.size()>0){
            mAdapter = new ProfessionalsAdapter(profesionales, getContext(), listener);
            mRecyclerView.setAdapter(mAdapter);
        } else
            warningTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadProfesional(Profesional profesional) {
        progressBar.setVisibility(View.GONE);
        // Results may arrive one at a time: the first builds an adapter around a one-item list and
        // later ones are appended, so three results end up as one adapter with three items.
        if(mRecyclerView.getAdapter()==null){
            ArrayList<Profesional> profesionals = new ArrayList<>();
            profesionals.add(profesional);
            mAdapter = new ProfessionalsAdapter(profesionals, getContext(), listener);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            ((ProfessionalsAdapter) mRecyclerView.getAdapter()).addProfessional(profesional);
        }
    }

    @Override
    public void geoQueryDone() {
        // Hides the spinner even when no professional was found, since loadProfesional may never
        // have run.
        progressBar.setVisibility(View.GONE);
    }
}
