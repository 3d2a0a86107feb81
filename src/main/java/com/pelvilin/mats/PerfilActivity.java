package com.pelvilin.mats;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvilin.mats.entity.User;
import com.pelvilin.mats.helper.FirebaseHelper;
import com.pelvilin.mats.helper.ImagePicker;
import com.pelvilin.mats.helper.MatsSettings;
import com.pelvilin.mats.listener.OnLoadUsuario;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

/**
 * The signed-in user's name, email and picture. Tapping the picture picks a new one, which is shown
 * and uploaded.
 */
public class PerfilActivity extends AppCompatActivity implements OnLoadUsuario {

    private static final int PICK_IMAGE_ID = 100;
    private static final int PERMISSIONS_REQUEST = 101;
    private TextView nameTextView;
    private TextView emailTextView;
    private ImageView photoImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);
        setTitle(R.string.mi_perfil);

        nameTextView = (TextView) findViewById(R.id.perfil_name_textview);
        emailTextView = (TextView) findViewById(R.id.perfil_email_textview);
        photoImageView = (ImageView) findViewById(R.id.perfil_imageview);
        photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the other forms: without the permission this tap only asks for it.
                if (ActivityCompat.checkSelfPermission(PerfilActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(ImagePicker.getPickImageIntent(PerfilActivity.this), PICK_IMAGE_ID);
                } else {
                    ActivityCompat.requestPermissions(PerfilActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
                }
            }
        });

        FirebaseHelper.findUser(MatsSettings.getUserId(this), this);
    }

    @Override
    public void loadUser(User user) {
        if (user != null) {
            nameTextView.setText(user.getName());
            emailTextView.setText(user.getEmail());
            if (user.getUrlImage() != null) {
                Picasso.with(this).load(user.getUrlImage()).into(photoImageView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE_ID) {
            Bitmap bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
            photoImageView.setImageBitmap(bitmap);
            byte[] bytes = null;
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                bytes = stream.toByteArray();
            }
            FirebaseHelper.updateProfilePicture(MatsSettings.getUserId(this), bytes);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
