// Stand-in for MLSDev's RxImagePicker (not served): the invisible activity that starts the camera
// (into a new MediaStore image, so callers can read its DATA column) or the gallery, and hands the
// result to RxImagePicker.
package com.mlsdev.rximagepicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

public class HiddenActivity extends Activity {
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (getIntent().getSerializableExtra("source") == Sources.CAMERA) {
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        if (resultCode == RESULT_OK) {
            uri = cameraUri != null ? cameraUri : data.getData();
        } else if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
        RxImagePicker.onPicked(uri);
        finish();
    }
}
