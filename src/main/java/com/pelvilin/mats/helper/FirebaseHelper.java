/*
 * Static helpers that read and write a Firebase Realtime Database tree (informes, presupuestos,
 * profesionales, users, a GeoFire position node and per-profession index nodes named
 * profession_<name>) and upload JPEG bytes to Firebase Storage. No method returns data: reads are
 * single-value or GeoFire queries whose results reach the caller only through a listener callback,
 * so callers must wait for that callback. Nearby professionals are found in three hops: a GeoFire
 * radius query yields ids, each id is checked against the profession index, then the full record
 * is loaded from profesionales. Photo uploads share one chain: store the record under a pushed
 * key, upload <key>.jpg, fetch its download URL and write it under urlImage of that record. Every
 * onCancelled is empty, so a failed read never reaches the listener.
 */
package com.pelvilin.mats.helper;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.pelvilin.mats.entity.Informe;
import com.pelvilin.mats.entity.Presupuesto;
import com.pelvilin.mats.entity.Profesional;
import com.pelvilin.mats.entity.Recomendacion;
import com.pelvilin.mats.entity.RespuestaPresupuesto;
import com.pelvilin.mats.entity.User;
import com.pelvilin.mats.listener.OnDataHomeLoaded;
import com.pelvilin.mats.listener.OnLoadInformes;
import com.pelvilin.mats.listener.OnLoadPresupuestos;
import com.pelvilin.mats.listener.OnLoadProfesional;
import com.pelvilin.mats.listener.OnLoadUsuario;
import com.pelvilin.mats.listener.OnLoadValoraciones;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class FirebaseHelper {
    /**
     * Child-key names in the database tree; renaming one moves where data is read and written, so
     * records already stored under the old name stop being found.
     */
    private static final String PROFESSION = "profession";
    private static final String PROFESIONALES = "profesionales";
    private static final String INFORMES = "informes";
    private static final String USERID = "userId";
    private static final String STATE = "state";
    private static final String PHOTO_URL = "urlImage";
    private static final String PHONE="phone";
    private static final String ADDRESS="direccion";
    private static final String PRESUPUESTOS= "presupuestos";
    private static final String USERS = "users";
    private static final String EMAIL = "email";
    private final static String URL = "url";
    private static final String TOKEN = "token";
    private static final String RECOMENDACIONES = "recomendaciones";
    private static final String DENUNCIA = "denuncia";
    /**
     * Node that GeoFire reads for the positions of professionals, keyed by professional id.
     */
    private final static String PROFESSIONAL_POSITION = "professional_position";

    /**
     * Reads every child key of profession_<profession> as a professional id and loads each through
     * findProfesional, so the listener gets one loadProfesional call per record that still exists.
     */
    @Deprecated
    public static void loadProfesionales (String profession, OnLoadProfesional listener){
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("profession_"+profession);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // With no children the caller is told at once that the search is done; when
                // children exist, geoQueryDone is not called on this path.
                if (dataSnapshot.getChildren().iterator().hasNext()){

                    for (DataSnapshot dataObject : dataSnapshot.getChildren()){
                        String key = dataObject.getKey();//the child of profession element is the profesional id and we can use it for find the profesional directly.
                        findProfesional(key, listener);
                    }

                }else{
                    listener.geoQueryDone();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * GeoFire treats the radius as kilometres; every id found inside the circle is filtered by
     * profession before any record reaches the listener.
     */
    public static void getNearProfesionals(final String profession, GeoLocation position, int km, final OnLoadProfesional listener) {
        final DatabaseReference geoRef = FirebaseDatabase.getInstance().getReference(PROFESSIONAL_POSITION);
        final GeoFire geoFire = new GeoFire(geoRef);

        final GeoQuery geoQuery = geoFire.queryAtLocation(position, km);
        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                Log.d("GEOFIRE_entered", key);
                // Each entered key starts its own asynchronous profession check, so professionals
                // arrive one by one and in no fixed order.
                findProfesionalFilteredByProfession(key,profession,listener);
            }

            @Override
            public void onKeyExited(String key) {
                Log.d("GEOFIRE_exited", key);
            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {
                Log.d("GEOFIRE_moved", key);
            }

            @Override
            public void onGeoQueryReady() {
                Log.d("GEOFIRE", "READY");
                // Ready means the initial keys have been reported, so the query stops listening.
                // The lookups started in onKeyEntered may still be pending, so loadProfesional
                // calls can arrive after geoQueryDone.
                listener.geoQueryDone();
                geoQuery.removeAllListeners();
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                Log.d("GEOFIRE",error.toString());
            }
        });
    }

    /**
     * The informe is written first and the photo, if any, is attached later; with null data only
     * the record is stored.
     */
    public static void saveInforme (final Informe informe, byte[] data){

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // push() makes a new unique key on the client, so the key can name the storage file before
        // the write has finished.
        DatabaseReference myRef = database.getReference(INFORMES).push();
        myRef.setValue(informe);
        if (data!=null){
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // The file is named after the informe key at the storage root, which ties the image to
            // exactly one record.
            final StorageReference storageRef = storage.getReference().child(myRef.getKey()+".jpg");

            UploadTask uploadTask = storageRef.putBytes(data);
            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // Rethrowing makes the chained task fail, so onComplete sees an unsuccessful
                    // task and no URL is written.
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return storageRef.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();

                        // The URL lands under urlImage of the same informe, after the record
                        // itself was written.
                        myRef.child(PHOTO_URL).setValue(downloadUri.toString());
                    }
                }
            });
        }
    }

    /**
     * Loads the user's informes and splits them into two tabs: type 0 keeps unconfirmed ones and
     * those whose confirmed date is not before a fresh Timestamp, any other type keeps only
     * confirmed ones whose date is before it. Cancelled informes (state 3) appear in neither tab.
     */
    public static void loadInformes(String userId, final int informeType, final OnLoadInformes listener) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        Query informesQuery = database.getReference(INFORMES).orderByChild(USERID).equalTo(userId);
        informesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Informe> informes = new ArrayList<Informe>();
                for (DataSnapshot dataObject : dataSnapshot.getChildren()){
                    Informe informe = dataObject.getValue(Informe.class);
                    // The id is not read from the stored fields but taken from the node key.
                    informe.setId(dataObject.getKey());

                    if (informe.getState() != 3){//3 = cancelado
                        Date dateInforme = informe.getConfirmadoDate();

                        if (informeType == 0){//TURNOS POR CONFIRMAR & CONFIRMADOS
                            if (dateInforme == null){//No confirmado todavía.
                                informes.add(informe);
                            }else{
                                // compareTo gives 0 or more when the confirmed date is equal to or
                                // after the Timestamp, so an informe confirmed for that exact
                                // moment still counts as pending.
                                int differenceDate=dateInforme.compareTo(new Timestamp());
                                if (differenceDate>=0){
                                    informes.add(informe);
                                }
                            }
                        }else{//SEGUNDA PESTANIA (REALIZADAS)
                            if (dateInforme != null){//Confirmados.
                                int differenceDate=dateInforme.compareTo(new Timestamp());
                                if (differenceDate<0){
                                    informes.add(informe);
                                }
                            }
                        }
                    }
                }
                // Matches with equal userId come back in key order, and pushed keys grow over
                // time, so reversing lists the most recently created informe first.
                Collections.reverse(informes);
                listener.loadInformes(informes);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * State 3 is the value loadInformes skips, so a cancelled informe disappears from both tabs.
     */
    public static void cancelInforme(String id) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference(INFORMES).child(id).child(STATE).setValue(3);
    }

    /**
     * Loads one professional by id and sets its id from the node key; a missing record gives null
     * and the listener is simply not called.
     */
    public static void findProfesional (final String professionalId, final OnLoadProfesional listener){
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference myRef = database.getReference(PROFESIONALES).child(professionalId);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Profesional profesional = dataSnapshot.getValue(Profesional.class);
                if (profesional != null) {//solo puede dar null si previamente ha sido borrado el profesional, en tal caso, no le envio un objeto.
                    profesional.setId(myRef.getKey());
                    listener.loadProfesional(profesional);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The index node profession_<profession>/<id> holds a flag; only when it is true is the full
     * professional loaded and passed on.
     */
    public static void findProfesionalFilteredByProfession(final String professionalId, String profession, final OnLoadProfesional listener){
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference myRef = database.getReference("profession_"+profession).child(professionalId);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The null check comes first so that an absent entry never reaches the cast; the
                // stored value must be a boolean for the cast to work.
                if (dataSnapshot.getValue() != null && (Boolean)dataSnapshot.getValue()){
                    findProfesional(professionalId, listener);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Saves the contact details and moves the informe to state 4 as three separate child writes.
     */
    public static void confirmarTurno(String id, String address, String phone) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference(INFORMES).child(id);
        myRef.child(PHONE).setValue(phone);
        myRef.child(ADDRESS).setValue(address);
        myRef.child(STATE).setValue(4);
    }

    /**
     * Appends the recommendation to the professional's list and recomputes the ranking; an empty
     * informeId means the rating is not tied to an informe, so no state changes.
     */
    public static void sendValoracion(final String profesionalId, String informeId, final Recomendacion recomendacion) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        if(!informeId.equals("")){//si es una valoracion de un turno y no una solicitud de presupuesto.
            // State 5 marks the informe as rated.
            database.getReference(INFORMES).child(informeId).child(STATE).setValue(5);
        }

        final DatabaseReference myRef = database.getReference(PROFESIONALES).child(profesionalId);
        final int nuevoRanking = recomendacion.getStartsCount();
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Assumes the professional exists: a missing record gives null here and the next
                // call throws.
                Profesional profesional = dataSnapshot.getValue(Profesional.class);

                profesional.getRecomendaciones().add(recomendacion);

                int divider = profesional.getRecomendaciones().size();
                if (divider == 0){
                    divider = 1;
                }

                // value keeps the running sum of stars and ranking is that sum divided by the list
                // size, using integer division. Example: value 8 with two earlier ratings plus a
                // new 4 gives (8 + 4) / 3 = 4, and value becomes 12.
                int ranking = (profesional.getValue() + nuevoRanking) / divider;
                int value = profesional.getValue() + nuevoRanking;
                profesional.setValue (value);
                profesional.setRanking(ranking);
                // The whole professional, with its new list, value and ranking, replaces the
                // stored node.
                myRef.setValue(profesional);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Writes the request under a pushed key, attaches an optional photo in the same way as
     * saveInforme, then indexes the request under each addressed professional.
     */
    public static void sendPresupuesto (Presupuesto presupuesto, byte[] data){		//Enviar Presupuesto (Solicitado)
        //envio el presupuesto, y luego agrego en el path de cada profesional el id del presupuesto.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference databaseRef = database.getReference().child(PRESUPUESTOS).push();
        // The id is set before writing so the stored record carries its own key, which
        // loadPresupuestos relies on because it does not set ids.
        presupuesto.setId(databaseRef.getKey());
        databaseRef.setValue(presupuesto);

        if (data!=null){
            FirebaseStorage storage = FirebaseStorage.getInstance();
            //Presupuesto Key
            final StorageReference storageRef = storage.getReference().child(databaseRef.getKey()+".jpg");

            UploadTask uploadTask = storageRef.putBytes(data);
            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return storageRef.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
						databaseRef.child(PHOTO_URL).setValue(downloadUri.toString());
                    }
                }
            });
        }

        // Each professional named in a response gets presupuestos/<key> set to that response's
        // index. Example: professional ids A, empty, B store 0 for A and 2 for B, while the empty
        // one is skipped.
        for (int count=0;count < presupuesto.getRespuestas().size();count++){
            String profId = presupuesto.getRespuestas().get(count).getProfessionalId();
            if (profId!=null && !profId.equals("")){
                DatabaseReference profesionalRef = database.getReference().child(PROFESIONALES).child(profId).child(PRESUPUESTOS).child(databaseRef.getKey());
                profesionalRef.setValue(count);
            }
        }
    }

    /**
     * Returns every request of the user exactly as stored, with no filtering or reordering.
     */
    public static void loadPresupuestos(String userId, final OnLoadPresupuestos listener) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        Query presupuestosQuery = database.getReference(PRESUPUESTOS).orderByChild(USERID).equalTo(userId);
        presupuestosQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Presupuesto> presupuestos = new ArrayList<>();
                for (DataSnapshot dataObject : dataSnapshot.getChildren()){
                    Presupuesto presu = dataObject.getValue(Presupuesto.class);
                    presupuestos.add(presu);
                }
                listener.loadPresupuestos(presupuestos);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The listener is called once per user with that email, so no call at all when nothing
     * matches.
     */
    public static void findUserByEmail(String email, final LoginUser listener){
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        Query mQuery = database.getReference(USERS).orderByChild(EMAIL).equalTo(email);
        mQuery.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot dataObject : dataSnapshot.getChildren()){
                            User user = dataObject.getValue(User.class);
                            listener.onUserLogin(user);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }
        );
    }

    /**
     * The new user's id is its pushed key, and the listener only hears of the user after the write
     * succeeds; a failed write calls nothing.
     */
    public static void createUser (String email, String name, LoginUser listener){
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference(USERS).push();
        final User user = new User();
        user.setId(myRef.getKey());
        user.setEmail(email);
        user.setName(name);
        myRef.setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    listener.onUserLogin(user);
                }
            }
        });
    }

    /**
     * Overwrites the id of the given user with a new pushed key before saving, so the caller's
     * object ends up holding the stored id.
     */
    public static void createUser (User user, LoginUser listener){
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference(USERS).push();
        user.setId(myRef.getKey());
        myRef.setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    listener.onUserLogin(user);
                }
            }
        });
    }

    /**
     * Lists the recommendations stored under the professional, or an empty list when there are
     * none.
     */
    public static void getValoraciones(String professionalId, final OnLoadValoraciones listener) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference myRef = database.getReference(PROFESIONALES).child(professionalId).child(RECOMENDACIONES);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Recomendacion> recomendaciones = new ArrayList<>();
                for (DataSnapshot dataObject: dataSnapshot.getChildren()){
                    Recomendacion recomendacion = dataObject.getValue(Recomendacion.class);
                    recomendaciones.add(recomendacion);
                }
                listener.loadValoraciones(recomendaciones);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The id must not be null; an empty id writes nothing. The token is stored under users/<id>,
     * not under profesionales.
     */
    public static void setToken(String professionalId, String refreshedToken) {
        if(!professionalId.equals("")) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            database.getReference(USERS).child(professionalId).child(TOKEN).setValue(refreshedToken);
        }
    }

    /**
     * Starts two independent queries for the user, so onPresupuestosLoaded and onWorksLoaded may
     * arrive in either order.
     */
    public static void findHomeData(final String userId, final OnDataHomeLoaded listener) {
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        Query presupuestosQuery = database.getReference(PRESUPUESTOS).orderByChild(USERID).equalTo(userId);
        presupuestosQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int presupuestos = 0;
                for (DataSnapshot dataObject : dataSnapshot.getChildren()){
                    Presupuesto p = dataObject.getValue(Presupuesto.class);
                    Date presupuestoDate = p.getSolicitado();
                    Date today = new Timestamp();
                    // Elapsed milliseconds divided by one day, truncated: 5 days and 23 hours
                    // gives 5 and still counts, 6 days does not. A request dated in the future
                    // gives a negative value and also counts. getSolicitado must not be null.
                    int diffInDays = (int) ((today.getTime() - presupuestoDate.getTime())/ (1000 * 60 * 60 * 24));

                    if (diffInDays <= 5){
                        if (p.getRespuestas()!=null && p.getRespuestas().size()>0){
                            for (RespuestaPresupuesto r: p.getRespuestas()){
                                // Priced responses are counted one by one, so a request with three
                                // priced responses adds 3.
                                if (r.getPrice() > 0){
                                	presupuestos++;
								}
							}
						}
					}

				}
				listener.onPresupuestosLoaded(presupuestos);
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});

		Query mQuery = database.getReference(INFORMES).orderByChild(USERID).equalTo(userId);
		mQuery.addListenerForSingleValueEvent(
		  new ValueEventListener() {
			   @Override
			   public void onDataChange(DataSnapshot dataSnapshot) {
					int works = 0;
					for (DataSnapshot dataObject : dataSnapshot.getChildren()){
						 Informe informe = dataObject.getValue(Informe.class);
						 // Only confirmed informes can count as upcoming work.
						 if (informe.getConfirmadoDate() != null){
							 Calendar dateInforme = Calendar.getInstance();
							 dateInforme.setTime(informe.getConfirmadoDate());
							 if (compareDate(dateInforme)){
								 works++;
							 }
						 }
					}
					listener.onWorksLoaded(works);
			   }

			   // True when the confirmed date is today or a later day.
			   private boolean compareDate(Calendar dateInforme) {
				boolean result = false;
				Calendar today = Calendar.getInstance();
				// Year, month and day are packed into one number so plain comparison orders whole
				// days and ignores the time of day. Month (0 to 11) times 100 plus day stays below
				// 10000, so the year always dominates. Example: month 2 day 2 gives 202, month 1
				// day 28 gives 128.
				int informeDay = dateInforme.get(Calendar.YEAR) * 10000 + dateInforme.get(Calendar.MONTH) * 100 + dateInforme.get(Calendar.DATE);
				int todayDay = today.get(Calendar.YEAR) * 10000 + today.get(Calendar.MONTH) * 100 + today.get(Calendar.DATE);
			    if (informeDay >= todayDay){
			        result = true;
				}
				return result;
			   }

			   @Override
			   public void onCancelled(DatabaseError databaseError) {

			   }
		  }
		);
    }

    /**
     * Read, add one, write back; an absent counter starts at 1.
     */
    public static void incrementarDenuncia(String id) {
		FirebaseDatabase database = FirebaseDatabase.getInstance();
		final DatabaseReference myRef = database.getReference(PROFESIONALES).child(id).child(DENUNCIA);
		myRef.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				Long denunciaCounter = dataSnapshot.getValue(Long.class);
				if (denunciaCounter != null){
					denunciaCounter = denunciaCounter + 1;
				}else{
					denunciaCounter = Long.valueOf(1);
				}

				myRef.setValue(denunciaCounter);
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
    }

	/**
	 * The listener receives null when no user exists under that id.
	 */
	public static void findUser(String userId, final OnLoadUsuario listener) {
		FirebaseDatabase database = FirebaseDatabase.getInstance();
		DatabaseReference myRef = database.getReference(USERS).child(userId);
		myRef.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				User user = dataSnapshot.getValue(User.class);
				listener.loadUser(user);
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});

	}

	/**
	 * Uploads the picture as <userId>.jpg at the storage root and stores its download URL under
	 * the user's urlImage; null bytes do nothing.
	 */
	public static void updateProfilePicture(final String userId, byte[] dataBitmap) {
		FirebaseDatabase database = FirebaseDatabase.getInstance();
		final DatabaseReference databaseRef = database.getReference(USERS).child(userId);

		if (dataBitmap!=null){
			FirebaseStorage storage = FirebaseStorage.getInstance();
			// A fixed name per user means a new upload replaces the previous picture file.
			final StorageReference storageRef = storage.getReference().child(userId+".jpg");

			UploadTask uploadTask = storageRef.putBytes(dataBitmap);
			uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
				@Override
				public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
					if (!task.isSuccessful()) {
						throw task.getException();
					}

					// Continue with the task to get the download URL
					return storageRef.getDownloadUrl();
				}
			}).addOnCompleteListener(new OnCompleteListener<Uri>() {
				@Override
				public void onComplete(@NonNull Task<Uri> task) {
					if (task.isSuccessful()) {
						Uri downloadUri = task.getResult();
						databaseRef.child(PHOTO_URL).setValue(downloadUri.toString());//Put url image.
					}
				}
			});
		}
	}
}
