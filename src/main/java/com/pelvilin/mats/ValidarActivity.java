/*
 * Lets the user rate a professional with whole stars and an optional text, then sends a
 * Recomendacion through FirebaseHelper.sendValoracion, together with the professional id and an
 * optional report id, and closes.
 */
package com.pelvilin.mats;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.pelvilin.mats.entity.Recomendacion;
import com.pelvilin.mats.helper.FirebaseHelper;

public class ValidarActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Required extra holding the professional id.
     */
    public static final String ID = "id";
    /**
     * Optional extra; without it, informeId stays "".
     */
    public static final String INFORME_ID = "informeId";
    private RatingBar rankingBar;
    private EditText contentEditText;
    private Button enviarButton;
    private String profesionalId = "";
    private String informeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validar);

        rankingBar = (RatingBar) findViewById(R.id.validar_raiting);
        // Step 1 restricts the bar to whole stars.
        rankingBar.setStepSize(1);

        contentEditText = (EditText) findViewById(R.id.validar_content);
        enviarButton = (Button) findViewById(R.id.result_button);
        enviarButton.setOnClickListener(this);

        profesionalId = getIntent().getExtras().getString(ID);
        if (getIntent().getExtras().containsKey(INFORME_ID))
            informeId = getIntent().getExtras().getString(INFORME_ID);
    }

    @Override
    public void onClick(View view) {
        // A rating that rounds to 0 is rejected with a toast, and the screen stays open.
        if (Math.round(rankingBar.getRating()) > 0) {
            FirebaseHelper.sendValoracion(
                    profesionalId,
                    informeId,
                    new Recomendacion(
                            getContent(),
                            Math.round(rankingBar.getRating())
                    ));
            finish();
        } else {
            Toast.makeText(this, getString(R.string.error_ranking), Toast.LENGTH_SHORT).show();
        }

    }

    private String getContent() {
        // Line breaks are removed without a replacement, so "a\nb" becomes "ab".
        return contentEditText.getText().toString().replace("\n", "");
    }
}
