/*
 * Shows the membership screen with the user's picture, loaded by Glide from the "user_image"
 * preference. When that preference holds several comma-separated entries, only the first element
 * of AppGlobal.getImageArray's result is shown. Two public helpers split the "user_image" and
 * "user_thumb" preferences into arrays of links.
 */
package com.renvenix.prompt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;

public class MembershipActivity extends Activity {

    ImageView imDP,imBack;
    TextView tvGetMembership;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_membership);
        init();
    }

    private void init(){
        imDP=(ImageView)findViewById(R.id.image_Membership_DP);
        imBack=(ImageView)findViewById(R.id.image_Membership_Back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvGetMembership=(TextView)findViewById(R.id.tv_Membership_get);

        // A value containing a comma is treated as a list; otherwise the whole string is loaded as
        // a single link.
        if (AppGlobal.getStringPreference(this, "user_image").contains(",")) {
            String[] imgArr = AppGlobal.getImageArray(AppGlobal.getStringPreference(this, "user_image"));
            loadImages(imDP, imgArr[0]);
        } else {
            loadImages(imDP, AppGlobal.getStringPreference(this, "user_image"));
        }
    }


    /**
     * Expects a non-empty value that ends in a trailing comma: "a,b," loses its last character to
     * become "a,b" and splits into ["a","b"].
     */
    public String[] getAllImageLink() {
        int userImageLength = AppGlobal.getStringPreference(this, "user_image").length();
        String userImageTemp = AppGlobal.getStringPreference(this, "user_image").substring(0, userImageLength - 1);
        return userImageTemp.split(",");
    }

    /**
     * Works the same way on "user_thumb": the last character is cut off, then the rest is split on
     * commas.
     */
    public String[] getAllThumbs() {
        int userThumbLength = AppGlobal.getStringPreference(this, "user_thumb").length();
        String userThumbTemp = AppGlobal.getStringPreference(this, "user_thumb").substring(0, userThumbLength - 1);
        return userThumbTemp.split(",");
    }

    private void loadImages(ImageView imageView, String imageUrl) {
        // Loads the image as a bitmap and shows the placeholder while loading and on failure;
        // DiskCacheStrategy.ALL keeps it on disk for later screens.
        Glide.with(this).load(imageUrl)
                .asBitmap()
                .placeholder(R.drawable.temp_placeholder)
                .error(R.drawable.temp_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

    }
}
