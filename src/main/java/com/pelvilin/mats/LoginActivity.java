package com.pelvilin.mats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.pelvilin.mats.entity.User;
import com.pelvilin.mats.helper.FirebaseHelper;
import com.pelvilin.mats.helper.LoginUser;
import com.pelvilin.mats.helper.MatsSettings;

/**
 * Signs in with a registered email, or registers an email with a name; either way the user is kept
 * in MatsSettings and the main screen opens.
 */
public class LoginActivity extends AppCompatActivity implements LoginUser {

    private EditText emailEditText;
    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailEditText = (EditText) findViewById(R.id.login_email_edittext);
        nameEditText = (EditText) findViewById(R.id.login_name_edittext);

        findViewById(R.id.login_ingresar_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseHelper.findUserByEmail(getEmail(), LoginActivity.this);
            }
        });
        findViewById(R.id.login_registrarme_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseHelper.createUser(getEmail(), nameEditText.getText().toString(), LoginActivity.this);
            }
        });
    }

    private String getEmail() {
        return emailEditText.getText().toString().trim();
    }

    @Override
    public void onUserLogin(User user) {
        MatsSettings.saveUserId(this, user.getId());
        MatsSettings.saveUserName(this, user.getName());
        // A token that arrived before anyone signed in is stored on the user now.
        FirebaseHelper.setToken(user.getId(), MatsSettings.getToken(this));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
