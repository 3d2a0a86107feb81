/*
 * Shows one row per number in the static phones list, each with a button that places a phone call
 * to that number. The caller must fill phones before the activity is created, because onCreate
 * iterates it directly and a null list throws there. A tap either starts the call at once, when
 * the call permission is already granted, or only asks for that permission.
 */
package com.pelvilin.mats;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Muestra los teléfonos para llamar a un profesional
 */

public class LlamarActivity extends AppCompatActivity {

    /**
     * Request code sent with the CALL_PHONE permission request.
     */
    private static final int PERMISSION_REQ = 100;

    public static ArrayList<String> phones;

    private LinearLayout phonesContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llamar);

        phonesContainer = (LinearLayout) findViewById(R.id.phonesContainer);

        LayoutInflater inflater = getLayoutInflater();

        // Rows are appended to phonesContainer in list order, so the screen shows the numbers in
        // the same order as phones; an empty list leaves the container empty.
        for (final String phone : phones) {
            // Cargo el layout que corresponde a cada teléfono y agredo un OnClickListeber al botón
            RelativeLayout phoneView = (RelativeLayout) inflater.inflate(R.layout.phone_item, null);
            // Le pongo el número al TextView para que lo muestre en pantalla
            TextView phoneNumberTextView = (TextView)phoneView.findViewById(R.id.phone_textview);
            phoneNumberTextView.setText(phone);
            FloatingActionButton callButton = (FloatingActionButton)phoneView.findViewById(R.id.phonecall);
            // Each listener captures its own final phone variable, so every button dials the
            // number shown in its row.
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Le pido permiso al usuario para hacer llamadas telefónicas
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                    // Without the permission, only the request is made and no call starts; the
                    // user has to tap again after granting it.
                    if (ActivityCompat.checkSelfPermission(LlamarActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    } else {
                        ActivityCompat.requestPermissions(LlamarActivity.this, new String[] { android.Manifest.permission.CALL_PHONE }, PERMISSION_REQ);
                    }
                }
            });
            phonesContainer.addView(phoneView);
        }
    }

}
