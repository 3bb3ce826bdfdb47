/*
 * One screen serves both sign-in and sign-up. Each button checks its fields locally and checks the
 * network, shows the shared progress dialog, and sends its call with the same callback. On
 * success, the callback copies the returned user record into preferences field by field. It then
 * routes to MainActivity or LocationOnActivity depending on the current permission state, and
 * closes this screen. Failures and server refusals end in a toast and leave the form as it was.
 */
package com.renvenix.prompt.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.prompt.LocationOnActivity;
import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.webservice.RestClientToken;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign in with email and password, or sign up with name, email and password. The rest of the
 * profile is asked for by MainActivity's update dialog.
 */
public class LoginActivity extends BaseActivity {

    /**
     * The name field is only checked and sent by sign-up; sign-in ignores it.
     */
    EditText edName, edEmail, edPassword;
    TextView tvSignIn, tvSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edName = (EditText) findViewById(R.id.ed_Login_Name);
        edEmail = (EditText) findViewById(R.id.ed_Login_Email);
        edPassword = (EditText) findViewById(R.id.ed_Login_Password);
        tvSignIn = (TextView) findViewById(R.id.tv_Login_SignIn);
        tvSignUp = (TextView) findViewById(R.id.tv_Login_SignUp);

        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed before both the check and the call, so an address of only
                // spaces counts as empty. The password is never trimmed, so spaces in it are sent
                // as typed.
                if (edEmail.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please enter your email", Toast.LENGTH_SHORT).show();
                } else if (edPassword.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please enter your password", Toast.LENGTH_SHORT).show();
                } else if (AppGlobal.isNetwork(LoginActivity.this)) {
                    // The dialog is not cancelable; it stays until the callback hides it in
                    // onResponse or onFailure.
                    AppGlobal.showProgressDialog(LoginActivity.this);
                    // A missing gcm_token preference reads as "", so the login goes out with an
                    // empty token rather than failing.
                    new RestClientToken(LoginActivity.this).getInstance().get()
                            .loginUser(edEmail.getText().toString().trim(), edPassword.getText().toString(),
                                    AppGlobal.getStringPreference(LoginActivity.this, "gcm_token"), "1")
                            .enqueue(callback);
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order name, email, password, so only the first missing field is
                // reported.
                if (edName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please enter your name", Toast.LENGTH_SHORT).show();
                } else if (edEmail.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please enter your email", Toast.LENGTH_SHORT).show();
                } else if (edPassword.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please enter your password", Toast.LENGTH_SHORT).show();
                } else if (AppGlobal.isNetwork(LoginActivity.this)) {
                    // Sign-up requires the same network check and dialog as sign-in.
                    AppGlobal.showProgressDialog(LoginActivity.this);
                    // Gender, date of birth, about and the photo are left for MainActivity's
                    // update dialog; Retrofit skips the null photo part.
                    new RestClientToken(LoginActivity.this).getInstance().get()
                            .registerUser(getRePart(edName.getText().toString().trim()),
                                    getRePart(edEmail.getText().toString().trim()),
                                    getRePart(edPassword.getText().toString()),
                                    getRePart(""), getRePart(""), getRePart(""), getRePart(""),
                                    getRePart(AppGlobal.getStringPreference(LoginActivity.this, "user_latitude")),
                                    getRePart(AppGlobal.getStringPreference(LoginActivity.this, "user_longitude")),
                                    getRePart(AppGlobal.getStringPreference(LoginActivity.this, "gcm_token")),
                                    getRePart("1"), null)
                            .enqueue(callback);
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each form field becomes a plain-text multipart part; an empty string still makes a part,
     * with an empty body.
     */
    private RequestBody getRePart(String stData) {
        return RequestBody.create(MediaType.parse("text/plain"), stData);
    }

    // Sign-in and sign-up answer the same user record.
    private final Callback<RegisterResponse> callback = new Callback<RegisterResponse>() {
        // Retrofit calls this on the main thread for any HTTP answer. The field initialiser runs
        // before onCreate, so the callback exists before either button can be tapped.
        @Override
        public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
            // Hidden first, so the dialog goes away on every outcome below, including an
            // exception.
            AppGlobal.hideProgressDialog(LoginActivity.this);
            try {
                // Retrofit gives a null body for a non-2xx status, so HTTP errors end in the
                // time-out toast as well.
                if (response.body() != null) {
                    // A false result is the server refusing the credentials or the sign-up; its
                    // message is shown as it came.
                    if (response.body().getResult()) {
                        RegisterResponse.ResultData resultData = response.body().getResultData();
                        // Arguments go value first, then key. Null fields are stored as "", so
                        // later reads never see null.
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserId(), "user_id");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserName(), "user_name");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserEmail(), "user_email");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserGender(), "user_gender");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserDob(), "user_dob");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserAbout(), "user_about");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserImage(), "user_image");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserThumb(), "user_thumb");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserLatitude(), "user_latitude");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserLongitude(), "user_longitude");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserPreferedGender(), "user_prefered_gender");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserPreferedMaxDistance(), "user_prefered_max_distance");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserPreferedMinAge(), "user_prefered_min_age");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserPreferedMaxAge(), "user_prefered_max_age");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserPreferedLocation(), "user_prefered_location");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserType(), "user_type");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserIsactive(), "user_isactive");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserDeviceToken(), "user_device_token");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserDeviceType(), "user_device_type");
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getUserAuth(), "user_auth");
                        // These keys survive until logoutApp, which clears every key but its three
                        // kept ones.
                        AppGlobal.setStringPreference(LoginActivity.this, resultData.getQuizComplete(), "user_quiz_complete");
                        // The same four permissions SplashActivity checks decide the next screen.
                        if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // All four granted means MainActivity can open directly, skipping the
                            // permission screen.
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        } else {
                            startActivity(new Intent(LoginActivity.this, LocationOnActivity.class));
                        }
                        // Closing the login screen in both branches keeps Back from returning to
                        // it once signed in.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null body after a completed call is reported with the same message as a
                    // failed call.
                    Toast.makeText(LoginActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // An exception, such as a missing result record, is only printed; the dialog is
                // already gone and the form stays.
                e.printStackTrace();
            }
        }

        // Called for I/O failures and for responses that cannot be converted to RegisterResponse.
        @Override
        public void onFailure(Call<RegisterResponse> call, Throwable t) {
            AppGlobal.hideProgressDialog(LoginActivity.this);
            // No retry happens; the user taps the button again.
            Toast.makeText(LoginActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
        }
    };
}
