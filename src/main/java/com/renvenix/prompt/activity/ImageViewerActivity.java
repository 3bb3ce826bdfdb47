/*
 * Shows one image, whose path or address comes from the "imagePath" intent extra, in a full-screen
 * view with a progress bar and a back button.
 */
package com.renvenix.prompt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;

/**
 * @class ImageViewerActivity
 * @description using for view selected image here
 */

public class ImageViewerActivity extends BaseActivity {
    ImageView imOne,imBack;
    ProgressBar pDialog;
    String mediaString="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        Intent iin = getIntent();
        if (iin != null) {
            // getStringExtra gives null when the extra is absent, and that null is passed on to
            // AppGlobal.setImageSingle.
            mediaString = iin.getStringExtra("imagePath");
        }
        init();
    }

    private void init(){
        imOne = (ImageView)findViewById(R.id.image_ImageViewer_DP);
        imBack=(ImageView)findViewById(R.id.image_ImageViewer_Back);
        pDialog = (ProgressBar) findViewById(R.id.progress_ImageViewer);
        // The progress bar is handed over together with the target view, so the loading state is
        // left to AppGlobal.setImageSingle.
        AppGlobal.setImageSingle(ImageViewerActivity.this, imOne,mediaString,pDialog);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

}
