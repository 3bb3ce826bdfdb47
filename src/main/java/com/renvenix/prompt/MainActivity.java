/*
 * Hosts the app's main tabbed screen: four tab icons swap fragments in the relative_container
 * view, and other code reaches the tab bar and shared lists through static fields. At start it
 * restarts two location services, asks for location permissions and connects a fused location
 * client; each fix is written to preferences by changeLocation, which also fires a one-time
 * callback to a registered listener. If stored profile fields are missing, a blocking dialog
 * collects them, checks any new picture for a face, and uploads everything as a multipart request.
 * It also handles referral dynamic links and, when launched from a match notification, fetches the
 * other user and shows a match dialog.
 */
package com.renvenix.prompt;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.renvenix.prompt.activity.BaseSecondActivity;
import com.renvenix.prompt.activity.ChatMatchesActivity;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.fragment.FragmentHomeNew;
import com.renvenix.prompt.fragment.FragmentMessage;
import com.renvenix.prompt.fragment.FragmentNearbyUsers;
import com.renvenix.prompt.fragment.FragmentProfile;
import com.renvenix.prompt.fragment.FragmentVideoSecond;
import com.renvenix.prompt.model.CommonModel;
import com.renvenix.prompt.model.GetUserDataMatchesModel;
import com.renvenix.prompt.model.MatchListResponse;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.model.VideoResponse;
import com.renvenix.prompt.services.LocationMonitoringService;
import com.renvenix.prompt.services.UpdateLocationService;
import com.renvenix.prompt.webservice.RestClientToken;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity implements the connection and location callbacks itself, so buildGoogleApiClient
 * and startLocationUpdates register `this` and the results land in onConnected,
 * onConnectionSuspended, onConnectionFailed and onLocationChanged.
 */
public class MainActivity extends BaseSecondActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Single-method callback that changeLocation invokes once per activity instance, after the
     * first location is stored; a listener is registered through the static setListener.
     */
    public interface CallGetMatched {
        public void callGetMethod();
    }

    /**
     * Set in onCreate to the instance being created; the static changeIcons and changeLocation use
     * it as their Context, so it must be assigned before either runs.
     */
    public static MainActivity mainActivity;
    /**
     * Static so that the static changeIcons can reach them without an instance; they are assigned
     * in init, and changeIcons fails if it is called before that.
     */
    public static ImageView imFeed, imMessage, imProfile, imVideo;
    public static LinearLayout lvMainTaskBar;
    /**
     * Time in milliseconds of the last back press on the home fragment; it starts at 0, so the
     * first press can never satisfy the double-tap check in onBackPressed.
     */
    private long mBackPressed;
    /**
     * Example: a press at t=10000 stores 10000; a second press at t=11500 gives 10000 + 2000 >
     * 11500, so the app finishes, while a press at t=12500 only shows the snackbar again.
     */
    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.
    LinearLayout lvMain;


    //    Location
    GoogleApiClient mGoogleApiClient;
    /**
     * Only startLocationUpdates assigns this field; buildGoogleApiClient declares a local of the
     * same name that hides it.
     */
    private LocationRequest mLocationRequest;
    /**
     * Request code passed to startResolutionForResult; onActivityResult matches it to read the
     * location after the system settings dialog returns.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2000;
    // Update Interval
    private long UPDATE_INTERVAL = 15000;  /* 15 secs */
    /**
     * FASTEST_INTERVAL is shared by the settings check and the update request; UPDATE_INTERVAL is
     * used only by startLocationUpdates, while the settings check uses its own 10000 ms literal.
     */
    private long FASTEST_INTERVAL = 5000; /* 5 secs */
    /**
     * Latest known location, written by getLocation, onConnected and onLocationChanged; it stays
     * null until the first fix, so each reader checks for null before calling changeLocation.
     */
    public static Location mLocation;
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    /**
     * The order of steps matters: the face detector is built before any picture can be scanned,
     * init runs before setClickEvent because the listeners attach to the views init finds, and the
     * home fragment is committed before intent extras may replace it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        // Built once per activity and released in onDestroy. Tracking is off because each picture
        // is scanned as a single still frame; landmarks are requested because scanFaces draws a
        // circle on each one.
        detector = new FaceDetector.Builder(this)
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();
        // Defaults the distance unit to "Kms" the first time. AppGlobal.setStringPreference takes
        // the value before the key, as in every call in this class.
        if (AppGlobal.getStringPreference(this, "distance").equalsIgnoreCase("")) {
            AppGlobal.setStringPreference(this, "Kms", "distance");
        }

        // Both services are stopped and then started so that they begin fresh for this activity;
        // any exception from these calls is swallowed so the rest of onCreate still runs.
        try {
            stopService(new Intent(MainActivity.this, LocationMonitoringService.class));
            stopService(new Intent(MainActivity.this, UpdateLocationService.class));
            startService(new Intent(MainActivity.this, LocationMonitoringService.class));
            startService(new Intent(MainActivity.this, UpdateLocationService.class));
        } catch (Exception e) {
        }


        init();
        setClickEvent();
        callFragment(new FragmentHomeNew());

        // With "from" set to "usernearby" the nearby-users fragment replaces home. With "matches",
        // msgTitle is reduced to a type code: a title containing the lower-case text "love"
        // becomes "2", anything else "3" (a title with only "Love" gives "3"), and
        // openDialogForLikeProfile later maps "2" to Love and all other codes to Friend.
        Intent intent = getIntent();
        if (intent != null) {
            // Each callFragment call adds a back stack entry, so after this branch the stack holds
            // both the home fragment and the one chosen here.
            if (intent.hasExtra("from") && intent.getStringExtra("from").equalsIgnoreCase("usernearby")) {
                FragmentNearbyUsers fragmentNearbyUsers = new FragmentNearbyUsers();
                callFragment(fragmentNearbyUsers);
            } else if (intent.hasExtra("from") && intent.getStringExtra("from").equalsIgnoreCase("matches")) {
//                If in app
                String stUserIdMatches = intent.getStringExtra("toUserId");
                String stType = intent.getStringExtra("msgTitle");
                if (stType.contains("love")) {
                    stType = "2";
                } else {
                    stType = "3";
                }
                getUserDetails(stType, stUserIdMatches);

            }
        }


        // Permission checks and the location client build are wrapped so that a failure there
        // cannot stop the profile and referral steps below.
        try {
            getPermission();
        } catch (Exception hE) {

        }

        // The profile counts as incomplete when any of the seven stored fields is empty or the
        // birth date equals the all-zero date text; the dialog then shows only the sections that
        // are still empty.
        if (AppGlobal.getStringPreference(MainActivity.this, "user_dob").equalsIgnoreCase("") ||
                AppGlobal.getStringPreference(MainActivity.this, "user_dob").equalsIgnoreCase("0000-00-00") ||
                AppGlobal.getStringPreference(MainActivity.this, "user_gender").equalsIgnoreCase("") ||
                AppGlobal.getStringPreference(MainActivity.this, "user_prefered_gender").equalsIgnoreCase("") ||
                AppGlobal.getStringPreference(MainActivity.this, "user_about").equalsIgnoreCase("") ||
                AppGlobal.getStringPreference(MainActivity.this, "user_thumb").equalsIgnoreCase("") ||
                AppGlobal.getStringPreference(MainActivity.this, "user_image").equalsIgnoreCase("")) {
            dialogUpdateInfo();
        }


        try {

            // An empty other_user_id means no referral is pending, so the launch intent is checked
            // for a dynamic link; a stored id is one the server has not yet accepted, so it is
            // sent again on every launch until doReferralUser clears it.
            if (AppGlobal.getStringPreference(MainActivity.this, "other_user_id").equalsIgnoreCase("")) {
                getReferralLink();

            } else {

                doReferralUser();

            }
        } catch (Exception w) {

        }


    }


    /**
     * On API 23 and above the client is built only when all four permissions are already granted;
     * otherwise they are requested together and onRequestPermissionsResult continues the flow.
     * Below API 23 permissions are granted at install, so the client is built at once.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    ) {
                buildGoogleApiClient();
            } else {
                this.requestPermissions(new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            }

        } else {
            buildGoogleApiClient();
        }


    }

    /**
     * Request code for the location permission request; it differs from REQUEST_MEDIA (115) so
     * onRequestPermissionsResult can tell the two flows apart.
     */
    int REQUEST_LOCATION = 110;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // grantResults indexes 0 to 3 follow the order of the array sent in getPermission, so
            // that order must not change without updating this check.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();

            } else {
                String alwaysDenied = "";
                // alwaysDenied is only a flag. It becomes non-empty when any denied permission can no
                // longer show a rationale (a granted one shows none either). In that case the settings-style dialog is shown instead
                // of asking again.
                for (int x = 0; x < permissions.length; x++) {
                    // Example: a user who simply denies fine location can still be shown a
                    // rationale, so getPermission asks again; after the user chooses not to be
                    // asked again, the rationale check returns false and the settings-style dialog
                    // appears instead.
                    if (grantResults[x] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[x])) {
                        alwaysDenied = "test";
                    }
                }

                if (alwaysDenied.equalsIgnoreCase("")) {
                    getPermission();
                } else {
                    AppGlobal.permissionDialog(this, "location");
                }


            }
        }

        // The media flow works like the location flow above: the three indexes follow the order
        // used in getPermissionForMedia, full grants open the picture source dialog, and a
        // permanent denial opens the media permission dialog.
        if (requestCode == REQUEST_MEDIA) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                dialogForSelect();
            } else {
                String alwaysDenied = "";
                for (int x = 0; x < permissions.length; x++) {
                    if (grantResults[x] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[x])) {
                        alwaysDenied = "test";
                    }
                }

                if (alwaysDenied.equalsIgnoreCase("")) {
                    getPermissionForMedia();
                } else {
                    AppGlobal.permissionDialog(this, "media");
                }


            }
        }
    }

    /**
     * Applies the TransParentBack style; like any setTheme call, it only affects views inflated
     * after it runs.
     */
    public void setThemeCustom() {
        setTheme(R.style.TransParentBack);
    }


    private void getReferralLink() {
        try {
            // Reads a dynamic link carried by the launch intent. The listeners are bound to this
            // activity, so they are dropped when the activity stops; a failure is ignored and
            // simply leaves no referral stored.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // Get deep link from result (may be null if no link is found)
                            Uri deepLink = null;
                            // A null result means the intent carried no link, and nothing is
                            // stored.
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                                String stLink = deepLink.toString();


                                // The referrer id is the text between the first and second "=".
                                // Example: link text ending in "ref=42" splits into a prefix and
                                // "42", so "42" is stored; "a=1=2" stores "1".
                                if (stLink.contains("=")) {
                                    String[] data = stLink.split("=");
                                    String stUserId = data[1];
                                    AppGlobal.setStringPreference(MainActivity.this, stUserId, "other_user_id");
                                    // The id is stored before the request so that, if the request
                                    // fails, the next onCreate finds it and retries through
                                    // doReferralUser.
                                    doReferralUser();
                                }

                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                        }
                    });
        } catch (Exception c) {

        }
    }


    /**
     * Sends the current user id, the stored referrer id and the device's ANDROID_ID. Only a
     * response whose result is true clears other_user_id; a false result, a failed call or no
     * network leaves it stored for the next launch.
     */
    public void doReferralUser() {
        if (AppGlobal.isNetwork(this)) {
            String stUserId = AppGlobal.getStringPreference(this, "user_id");
            String stReferralId = AppGlobal.getStringPreference(MainActivity.this, "other_user_id");

            String android_id = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            new RestClientToken(MainActivity.this).getInstance()
                    .get()
                    .setReferralUser(stUserId, stReferralId, android_id
                    ).enqueue(new Callback<CommonModel>() {
                @Override
                public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {


                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                AppGlobal.setStringPreference(MainActivity.this, "", "other_user_id");
                            }

                        }


                    } catch (Exception s) {
                        s.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Call<CommonModel> call, Throwable t) {
                }
            });
        }
    }

    /**
     * The compressed picture accepted by the face check; it stays null until a picture passes, and
     * doUpdateProfile uploads it only if it exists on disk.
     */
    File finalFile;

    /**
     * Builds the non-cancellable profile dialog. Each section is shown only when its preference is
     * empty; hidden sections preload their field from the stored value so the validation in the
     * Update handler passes and the stored value is sent unchanged.
     */
    private void dialogUpdateInfo() {
        dialogUpdateInfo = new Dialog(MainActivity.this);
        dialogUpdateInfo.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogUpdateInfo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialogUpdateInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogUpdateInfo.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_update_user_info, null, false);
        dialogUpdateInfo.setContentView(view);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        Window window = dialogUpdateInfo.getWindow();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.FILL_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wlp);
        // Back on this dialog closes the whole activity rather than just the dialog; the listener
        // returns true for the back key to consume it and false for any other key so typing still
        // works.
        dialogUpdateInfo.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        imRecentDp = (ImageView) dialogUpdateInfo.findViewById(R.id.image_Main_DP);
        RelativeLayout relativeSelectDp = (RelativeLayout) dialogUpdateInfo.findViewById(R.id.relative_Main_SelectDP);
        LinearLayout linearDob = (LinearLayout) dialogUpdateInfo.findViewById(R.id.linear_Dialog_UpdateInfo_DOB);
        LinearLayout linearGender = (LinearLayout) dialogUpdateInfo.findViewById(R.id.linear_Dialog_UpdateInfo_Gender);
        LinearLayout linearLookingFor = (LinearLayout) dialogUpdateInfo.findViewById(R.id.linear_Dialog_UpdateInfo_LookingFor);
        LinearLayout linearAboutUs = (LinearLayout) dialogUpdateInfo.findViewById(R.id.linear_Dialog_UpdateInfo_AboutUs);

        TextView tvDOB = (TextView) dialogUpdateInfo.findViewById(R.id.tv_Dialog_UpdateInfo_DOB);
        TextView tvUpdate = (TextView) dialogUpdateInfo.findViewById(R.id.tv_Dialog_UpdateInfo_Update);
        final EditText edAboutUs = (EditText) dialogUpdateInfo.findViewById(R.id.ed_Dialog_UpdateInfo_AboutUs);

        ImageView imGenderMale = (ImageView) dialogUpdateInfo.findViewById(R.id.image_Dialog_UpdateInfo_Gender_Male);
        ImageView imGenderFemale = (ImageView) dialogUpdateInfo.findViewById(R.id.image_Dialog_UpdateInfo_Gender_FeMale);
        ImageView imLookingMale = (ImageView) dialogUpdateInfo.findViewById(R.id.image_Dialog_UpdateInfo_Looking_Male);
        ImageView imLookingFemale = (ImageView) dialogUpdateInfo.findViewById(R.id.image_Dialog_UpdateInfo_Looking_FeMale);

//        Check User Thumb
        if (AppGlobal.getStringPreference(MainActivity.this, "user_thumb").equalsIgnoreCase("")) {
            relativeSelectDp.setVisibility(View.VISIBLE);
        } else {
            relativeSelectDp.setVisibility(View.GONE);
        }
//        Check User Date Of Birth
        if (AppGlobal.getStringPreference(MainActivity.this, "user_dob").equalsIgnoreCase("") ||
                AppGlobal.getStringPreference(MainActivity.this, "user_dob").equalsIgnoreCase("0000-00-00")) {
            linearDob.setVisibility(View.VISIBLE);
            stDOB = "";

        } else {
            linearDob.setVisibility(View.GONE);
            stDOB = AppGlobal.getStringPreference(MainActivity.this, "user_dob");
        }
        if (AppGlobal.getStringPreference(MainActivity.this, "user_gender").equalsIgnoreCase("")) {
            linearGender.setVisibility(View.VISIBLE);
            stGender = "";
        } else {
            linearGender.setVisibility(View.GONE);
            stGender = AppGlobal.getStringPreference(MainActivity.this, "user_gender");
        }
        // When a preferred gender is stored its section is hidden, so neither toggle can be set
        // and the stored value is what the Update handler sends.
        if (AppGlobal.getStringPreference(MainActivity.this, "user_prefered_gender").equalsIgnoreCase("")) {
            linearLookingFor.setVisibility(View.VISIBLE);
            stFinalGender = "";
        } else {
            linearLookingFor.setVisibility(View.GONE);
            stFinalGender = AppGlobal.getStringPreference(MainActivity.this, "user_prefered_gender");
        }
        if (AppGlobal.getStringPreference(MainActivity.this, "user_about").equalsIgnoreCase("")) {
            linearAboutUs.setVisibility(View.VISIBLE);
            stAboutUs = "";
            edAboutUs.setText("");
        } else {
            linearAboutUs.setVisibility(View.GONE);
            stAboutUs = AppGlobal.getStringPreference(MainActivity.this, "user_about");
            edAboutUs.setText(stAboutUs);
        }

        edAboutUs.setOnKeyListener(new View.OnKeyListener() {
                                       @Override
                                       public boolean onKey(View v, int keyCode, KeyEvent event) {

                                           if (keyCode == KeyEvent.KEYCODE_DEL) {
                                               if (edAboutUs.getText().toString().length() > 0) {
                                                   String strForYear = edAboutUs.getText().toString().substring(0, edAboutUs.getText().toString().length());
                                                   String strAfterYear = edAboutUs.getText().toString().substring(edAboutUs.getText().toString().length() + 1);
                                                   String strFullDate = strForYear + strAfterYear;

                                                   edAboutUs.setText(strFullDate);

                                               }

                                           }
                                           return false;
                                       }
                                   }

        );
        tvDOB.

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar calendar = Calendar.getInstance();
                        // The date 18 years before today is both the picker's start date and its
                        // maximum. Example: if today is day D of year Y, the latest selectable
                        // date is day D of year Y-18.
                        calendar.add(Calendar.YEAR, -18);

                        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                                        // The picker's month is zero-based; it is raised by one
                                        // for the text and lowered again for Calendar.MONTH.
                                        // Example: year 1990, month index 2, day 5 gives stDOB
                                        // "1990-03-05", zero-padded by the yyyy-MM-dd pattern.
                                        monthOfYear = monthOfYear + 1;
                                        String stDate = year + "-" + monthOfYear + "-" + dayOfMonth;


                                        Calendar c1 = Calendar.getInstance();
                                        c1.set(Calendar.YEAR, year);
                                        c1.set(Calendar.MONTH, monthOfYear - 1);
                                        c1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        stDOB = new SimpleDateFormat("yyyy-MM-dd").format(c1.getTime());

                                        tvDOB.setText(new SimpleDateFormat("yyyy-MM-dd").format(c1.getTime()));
                                    }


                                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        datePickerDialog.setMaxDate(calendar);
                        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");


                    }
                });
        // The two gender icons act as a single choice: tapping one highlights it and clears the
        // other's background, and stGender holds "Male" or "Female".
        imGenderMale.

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imGenderMale.setBackground(ContextCompat.getDrawable(MainActivity.mainActivity, R.drawable.circle_primary));
                        imGenderFemale.setBackground(null);
                        stGender = "Male";
                    }
                });
        imGenderFemale.

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imGenderMale.setBackground(null);
                        imGenderFemale.setBackground(ContextCompat.getDrawable(MainActivity.mainActivity, R.drawable.circle_primary));
                        stGender = "Female";
                    }
                });
        // The two looking-for icons toggle independently; an empty stMale or stFemale means
        // unselected, and the Update handler combines them.
        imLookingMale.

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (stMale.equalsIgnoreCase("")) {
                            imLookingMale.setBackground(ContextCompat.getDrawable(MainActivity.mainActivity, R.drawable.circle_primary));
                            stMale = "Male";
                        } else {
                            imLookingMale.setBackground(null);
                            stMale = "";
                        }

                    }
                });
        imLookingFemale.

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (stFemale.equalsIgnoreCase("")) {
                            imLookingFemale.setBackground(ContextCompat.getDrawable(MainActivity.mainActivity, R.drawable.circle_primary));
                            stFemale = "Female";
                        } else {
                            imLookingFemale.setBackground(null);
                            stFemale = "";
                        }

                    }
                });

        // Tapping the picture area first checks the camera and storage permissions, which lead to
        // the source dialog.
        relativeSelectDp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPermissionForMedia();

            }
        });

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Male selection sets stFinalGender, then a Female selection appends to it.
                // With both selected the value sent is "Male,Female".
                if (!stMale.equalsIgnoreCase("")) {
                    stFinalGender = "Male";
                }
                if (!stFemale.equalsIgnoreCase("")) {
                    if (stMale.equalsIgnoreCase("")) {
                        stFinalGender = "Female";
                    } else {
                        stFinalGender = stFinalGender + "," + "Female";
                    }
                }
                // Validation stops at the first missing field in this order: birth date, gender,
                // preferred gender, about text. The about text is trimmed, so text made only of
                // spaces counts as empty.
                if (stDOB.equalsIgnoreCase("")) {
                    Toast.makeText(MainActivity.this, "Please select your date of birth", Toast.LENGTH_SHORT).show();
                } else if (stGender.equalsIgnoreCase("")) {
                    Toast.makeText(MainActivity.this, "Please select your gender", Toast.LENGTH_SHORT).show();
                } else if (stFinalGender.equalsIgnoreCase("")) {
                    Toast.makeText(MainActivity.this, "Please select your prefer match gender", Toast.LENGTH_SHORT).show();
                } else if (edAboutUs.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(MainActivity.this, "Please enter about you", Toast.LENGTH_SHORT).show();
                } else {
//                    Call for update profile
                    doUpdateProfile(edAboutUs.getText().toString().trim());
                }
            }
        });
        dialogUpdateInfo.show();
    }

    /**
     * Requests camera, read and write storage together on API 23 and above; the REQUEST_MEDIA
     * branch of onRequestPermissionsResult handles the answer.
     */
    private void getPermissionForMedia() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                dialogForSelect();

            } else {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_MEDIA);
            }

        } else {
            dialogForSelect();
        }
    }

    /**
     * The positive button opens the gallery and the negative button opens the camera; each
     * dismisses the dialog first.
     */
    private void dialogForSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Please select any one");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gallery();
            }
        });
        builder.setNegativeButton("Take a Photo", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                takeAPick();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The camera result's content URI is turned into a file path through the MediaStore DATA
     * column. The face scan, compression and preview run on the UI thread, and only a picture that
     * passes the scan replaces finalFile; errors are printed and leave the previous finalFile in
     * place.
     */
    private void takeAPick() {
        RxImagePicker.with(this).requestImage(Sources.CAMERA)
                .subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {

                        final File file = new File(getRealPathFromURI(uri));

                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {

                                    boolean isFaceDetect = scanFaces(file);
                                    if (isFaceDetect) {
                                        String filePath = file.getAbsolutePath();
                                        String compPath = AppGlobal.compressImage(MainActivity.this, filePath);
                                        finalFile = new File(compPath);
                                        Picasso.with(MainActivity.this).load(finalFile).into(imRecentDp);
                                    }
                                } catch (Exception c) {
                                    c.printStackTrace();
                                }

                            }
                        });

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Queries the content URI and returns the DATA column of the first row, which is the file path
     * the media store recorded for the image.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String picturePath = cursor.getString(column_index);
        cursor.close();
        return picturePath;

    }

    /**
     * Gallery picks are first copied into a new file from createTempFile, so the face scan and
     * compression work on a local file rather than the content URI; they then go through the same
     * face check as camera pictures.
     */
    private void gallery() {
        try {
            RxImagePicker.with(this).requestImage(Sources.GALLERY)
                    .flatMap(new Function<Uri, ObservableSource<File>>() {
                        @Override
                        public ObservableSource<File> apply(@NonNull Uri uri) throws Exception {
                            return RxImageConverters.uriToFile(MainActivity.this, uri, createTempFile());
                        }
                    })
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(@NonNull final File file) throws Exception {
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        boolean isFaceDetect = scanFaces(file);
                                        if (isFaceDetect) {
                                            String filePath = file.getAbsolutePath();
                                            String compPath = AppGlobal.compressImage(MainActivity.this, filePath);
                                            finalFile = new File(compPath);
                                            Picasso.with(MainActivity.this).load(finalFile).into(imRecentDp);
                                        }


                                    } catch (Exception d) {
                                        d.printStackTrace();
                                    }
                                }
                            });

                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable e) throws Exception {
                            e.printStackTrace();
                        }
                    });
        } catch (Exception z) {
            z.printStackTrace();
        }
    }

    /**
     * Reads the EXIF orientation from the file and rotates the bitmap to match; only the 90, 180
     * and 270 tags rotate, and any other tag or a read failure leaves the image unchanged.
     * Example: a 4000x3000 bitmap tagged ROTATE_90 comes back as a new 3000x4000 bitmap.
     */
    public Bitmap adjustImageOrientation(Bitmap image, File file) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());


            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotation = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotation = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotation = 270;

                    break;
                }
            }
        } catch (Exception b) {
            b.printStackTrace();
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        }
        return image;

    }

    /**
     * Names the file from the current time in milliseconds plus "_image.jpeg" inside the app's
     * external pictures directory; the file is only named here, and the converter writes it.
     */
    private File createTempFile() {
        return new File(
                this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "_image.jpeg");
    }

    /**
     * Created in onCreate and released in onDestroy; scanFaces assumes it is set.
     */
    FaceDetector detector;

    /**
     * Decodes the file as ARGB_8888 and fixes its orientation so faces are upright for the
     * detector, then draws it onto a fresh bitmap of the same size that is passed to the detector.
     * Only an operational detector that finds zero faces rejects the picture; if the detector is
     * not operational or no bitmap is available at the check, the method returns true and the
     * picture is accepted without a face check.
     */
    private boolean scanFaces(File file) throws Exception {
        Bitmap mFaceBitmap, bitmap;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);


        bitmap = adjustImageOrientation(bitmap, file);


        if (detector.isOperational() && bitmap != null) {
            mFaceBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            float scale = getResources().getDisplayMetrics().density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(255, 61, 61));
            // Text size scales with screen density. Example: density 2.0 gives 28 pixels.
            paint.setTextSize((int) (14 * scale));
            paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3f);

            Canvas canvas = new Canvas(mFaceBitmap);

            canvas.drawBitmap(bitmap, 0, 0, paint);
            Frame frame = new Frame.Builder().setBitmap(mFaceBitmap).build();
            SparseArray<Face> sparseArray = detector.detect(frame);
            for (int i = 0; i < sparseArray.size(); i++) {

                Face face = sparseArray.valueAt(i);

                // The box runs from the face position by its width and height. Example: position
                // (100, 50) with width 200 and height 240 gives the rectangle 100, 50, 300, 290.
                float left = face.getPosition().x;
                float top = face.getPosition().y;
                float right = face.getPosition().x + face.getWidth();
                float bottom = face.getPosition().y + face.getHeight();


                canvas.drawRect(left, top, right, bottom, paint);
                for (Landmark landmark1 : face.getLandmarks()) {
                    int cx = (int) (landmark1.getPosition().x);
                    int cy = (int) (landmark1.getPosition().y);
                    canvas.drawCircle(cx, cy, 5, paint);
                }
            }

            // With no faces the rejection dialog is shown and false is returned, so callers skip
            // compression and finalFile keeps its earlier value.
            if (sparseArray.size() == 0) {
                dialogNofacedetect(file);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Full-screen, cancellable dialog showing the rejected picture loaded from its original file;
     * "Got it" only dismisses it, and the user can pick again from the profile dialog.
     */
    private void dialogNofacedetect(File file) {
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.dialog_face_not_detect, null, false);
        dialog.setContentView(view);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.FILL_PARENT;
        wlp.height = WindowManager.LayoutParams.FILL_PARENT;
        wlp.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wlp);

        ImageView imPicture = (ImageView) dialog.findViewById(R.id.image_DialogNoDetect_Picture);
        TextView tvGotIt = (TextView) dialog.findViewById(R.id.tv_DialogNoDetect_GotIt);
        Picasso.with(MainActivity.this).load(file).into(imPicture);
        tvGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    private MultipartBody.Part prepareFilePart(String partName, File file) {
        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Wraps a string as a text/plain part for the multipart request.
     */
    private RequestBody getRePart(String stData) {

        return RequestBody.create(
                MediaType.parse("text/plain"), stData);
    }

    /**
     * Joins the non-empty entries, each followed by a comma. Example: ["a", "", "b"] gives "a,b,";
     * an array whose entries are all empty gives "".
     */
    public String getImagesMain(String[] images) {
        String stImage = "";
        for (int i = 0; i < images.length; i++) {
            if (!images[i].equalsIgnoreCase("")) {
                stImage = stImage + images[i] + ",";
            }

        }
        return stImage;
    }

    /**
     * Collects the newly picked picture and the stored image and thumbnail lists, then sends every
     * profile field to editUser as multipart parts in a fixed order. A successful reply overwrites
     * the stored profile preferences and closes the profile dialog; response code 3 logs the user
     * out, any other failure shows the server message, and a null body shows the time-out message.
     */
    public void doUpdateProfile(String stAbout) {
        if (AppGlobal.isNetwork(this)) {
            List<MultipartBody.Part> listParts = new ArrayList<>();
            if (finalFile != null && finalFile.exists()) {
                listParts.add(prepareFilePart("user_profile[]", finalFile));
            }
            // Six empty slots keep the flag loop and getImagesMain free of null entries when
            // nothing is stored; only a stored thumbnail replaces them, either with the
            // comma-split lists or with the single stored value in slot 0.
            String[] images = new String[6];
            String[] thumbs = new String[6];
            for (int k = 0; k < images.length; k++) {
                images[k] = "";
                thumbs[k] = "";

            }
            if (!AppGlobal.getStringPreference(this, "user_thumb").equalsIgnoreCase("")) {
                if (AppGlobal.getStringPreference(this, "user_image").contains(",")) {
                    images = AppGlobal.getImageArray(AppGlobal.getStringPreference(this, "user_image"));
                    thumbs = AppGlobal.getImageArray(AppGlobal.getStringPreference(this, "user_thumb"));

                } else {
                    images[0] = AppGlobal.getStringPreference(this, "user_image");
                    thumbs[0] = AppGlobal.getStringPreference(this, "user_thumb");
                }

            }
            String storedPicture = "";
            // storedPicture is only a flag. It becomes non-empty when at least one stored picture or
            // thumbnail exists, which lets the profile be saved without picking a new picture.
            for (int a = 0; a < images.length; a++) {
                if (!images[a].equalsIgnoreCase("") || !thumbs[a].equalsIgnoreCase("")) {
                    storedPicture = "test";
                }

            }


            // A request needs either a new picture or at least one stored one. Example: a
            // first-time user with no stored thumbnail who has not picked a picture gets the toast
            // and no request is sent.
            if (listParts.size() == 0 && storedPicture.equalsIgnoreCase("")) {
                Toast.makeText(this, "Please select your profile picture", Toast.LENGTH_SHORT).show();
            } else {


                // The progress dialog is shown before the call and hidden in both callbacks.
                AppGlobal.showProgressDialog(this);
                new RestClientToken(this).getInstance()
                        .get()
                        .editUser(
                                getRePart(AppGlobal.getStringPreference(this, "user_id")),
                                getRePart(AppGlobal.getStringPreference(this, "user_name")),
                                getRePart(stGender),
                                getRePart(stFinalGender),
                                getRePart(stDOB),
                                getRePart(stAbout),
                                getRePart("1"),
                                getRePart(images == null ? "" : getImagesMain(images)),
                                getRePart(thumbs == null ? "" : getImagesMain(thumbs)),

                                listParts)
                        .enqueue(new Callback<RegisterResponse>() {
                            @Override
                            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                                AppGlobal.hideProgressDialog(MainActivity.this);
                                try {
                                    if (response.body() != null) {

                                        // These keys are the ones onCreate checks, so once the
                                        // server returns non-empty values the profile dialog is
                                        // not shown on the next launch.
                                        if (response.body().getResult()) {
                                            RegisterResponse.ResultData resultData = response.body().getResultData();
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserId(), "user_id");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserName(), "user_name");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserEmail(), "user_email");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserGender(), "user_gender");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserDob(), "user_dob");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserAbout(), "user_about");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserImage(), "user_image");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserThumb(), "user_thumb");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserLatitude(), "user_latitude");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserLongitude(), "user_longitude");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserPreferedGender(), "user_prefered_gender");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserPreferedMaxDistance(), "user_prefered_max_distance");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserPreferedMinAge(), "user_prefered_min_age");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserPreferedMaxAge(), "user_prefered_max_age");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserPreferedLocation(), "user_prefered_location");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserType(), "user_type");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserIsactive(), "user_isactive");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserDeviceToken(), "user_device_token");
                                            AppGlobal.setStringPreference(MainActivity.this, resultData.getUserDeviceType(), "user_device_type");
                                            if (dialogUpdateInfo != null && dialogUpdateInfo.isShowing()) {
                                                dialogUpdateInfo.dismiss();

                                            }
                                        } else if (response.body().getResponseCode() == 3) {
                                            AppGlobal.logoutApp(MainActivity.this);
                                        } else {
                                            Toast.makeText(MainActivity.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(MainActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                                try {
                                    AppGlobal.hideProgressDialog(MainActivity.this);
                                    Toast.makeText(MainActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }

        } else {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Kept as a field so onBackPressed and the doUpdateProfile response can close the dialog.
     */
    Dialog dialogUpdateInfo;
    ImageView imRecentDp;

    /**
     * Request code for the camera and storage permission request; it differs from REQUEST_LOCATION
     * (110).
     */
    int REQUEST_MEDIA = 115;
    /**
     * Values chosen in the profile dialog; an empty string means not chosen. dialogUpdateInfo
     * loads them from preferences and the dialog's click handlers change them.
     */
    String stGender = "";
    String stDOB = "";
    String stAboutUs = "";
    String stMale = "";
    String stFemale = "";
    String stFinalGender = "";

    /**
     * Only one listener is held at a time; each call replaces the previous one, and changeLocation
     * invokes it at most once per activity instance.
     */
    public static void setListener(CallGetMatched callMethodCallBack) {
        listenerMain = callMethodCallBack;
    }

    public static MainActivity.CallGetMatched listenerMain;
    /**
     * Static state shared with other screens: match and video lists, their page counters and
     * stPasswordUsed. onDestroy resets all of them, so the next instance starts with empty lists
     * at page 0.
     */
    public static ArrayList<MatchListResponse.ResultDatum> listMatchesHome = new ArrayList<>();
    public static ArrayList<VideoResponse.ResultData> listVideosHome = new ArrayList<>();
    public static String stPasswordUsed = "";
    public static int page = 0;
    public static int pageVideo = 0;

    //Location
    protected synchronized void buildGoogleApiClient() {
        // Each call builds and connects a new client that replaces the field; onConnected then
        // reads the last location and starts updates. A settings check with a high-accuracy
        // request runs on the same client at the same time.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

        final LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000)
                .setFastestInterval(FASTEST_INTERVAL)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // SUCCESS reads the location at once; RESOLUTION_REQUIRED shows the system dialog,
                // whose answer arrives in onActivityResult; any other status code is ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        mLocation = getLocation();
                        if (mLocation != null) {
                            changeLocation(mLocation);
                        }
                        break;

                    case 16:
                        // Check was cancelled, so stop the old client and build it again.
                        stopLocationUpdates();
                        buildGoogleApiClient();


                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK results are forwarded to the fragment in the container with the same request code, so
        // that fragment also receives the settings dialog's OK result; forwarding runs before the
        // cancel check below.
        if (resultCode == RESULT_OK) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.relative_container);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }

        }

        // A cancelled settings dialog leaves the location unread; any other result for
        // REQUEST_CHECK_SETTINGS reads the last location and stores it.
        if (resultCode == RESULT_CANCELED) {
            return;
        } else if (requestCode == REQUEST_CHECK_SETTINGS) {
            mLocation = getLocation();
            if (mLocation != null) {
                changeLocation(mLocation);
            }
        }


    }

    /**
     * Also writes mLocation as a side effect; a SecurityException, raised when location permission
     * is missing, yields null.
     */
    private Location getLocation() {
        try {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        } catch (SecurityException e) {
            e.printStackTrace();
            mLocation = null;
        }
        return mLocation;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Before the client is first built the field is null and nothing happens; otherwise the
        // existing client is connected again.
        try {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs each time the client connects: the last known fix is stored at once if there is
        // one, then periodic updates start, which need a connected client.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation != null) {
            changeLocation(mLocation);
        }
        startLocationUpdates();
    }


    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects the same client; onConnected then runs again and restarts updates.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@io.reactivex.annotations.NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each non-null fix replaces mLocation and is written to preferences through
        // changeLocation; null fixes are ignored.
        if (location != null) {
            mLocation = location;
            changeLocation(mLocation);
        }
    }

    /**
     * Returns true only when Play services are available. A user-resolvable problem shows the
     * error dialog; any other problem finishes the activity. Both cases return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Requests high-accuracy fixes every 15 s, or as often as every 5 s, delivered to
     * onLocationChanged; the request is kept in the field.
     */
    protected void startLocationUpdates() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates stop and the detector is released before the shared static lists and
        // counters are reset.
        stopLocationUpdates();
        detector.release();
        listMatchesHome = new ArrayList<>();
        listVideosHome = new ArrayList<>();
        stPasswordUsed = "";
        page = 0;
        pageVideo = 0;
    }

    /**
     * Does nothing unless the client is connected; updates are removed before the client
     * disconnects.
     */
    public void stopLocationUpdates() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    private void init() {
        // lvMain is the anchor view for the exit snackbar in onBackPressed.
        lvMain = (LinearLayout) findViewById(R.id.linear_Main_snackBar);
        lvMainTaskBar = (LinearLayout) findViewById(R.id.linear_Main_taskBar);

        imFeed = (ImageView) findViewById(R.id.image_Main_Feed);
        imProfile = (ImageView) findViewById(R.id.image_Main_User);
        imMessage = (ImageView) findViewById(R.id.image_Main_Message);
        imVideo = (ImageView) findViewById(R.id.image_Main_Video);

    }

    private void setClickEvent() {

        // Each tab logs an analytics event, highlights its icon and replaces the fragment only
        // when another fragment is showing, so tapping the current tab adds no back stack entry.
        imFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Dating Feed - Tab"));
                changeIcons(1);
                if (!(getSupportFragmentManager().findFragmentById(R.id.relative_container) instanceof FragmentHomeNew)) {
                    callFragment(new FragmentHomeNew());
                }

            }
        });

        imProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("MyProfile - Tab"));
                changeIcons(2);
                if (!(getSupportFragmentManager().findFragmentById(R.id.relative_container) instanceof FragmentProfile)) {
                    callFragment(new FragmentProfile());
                }

            }
        });

        imMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Chat - Tab"));
                changeIcons(4);
                if (!(getSupportFragmentManager().findFragmentById(R.id.relative_container) instanceof FragmentMessage)) {
                    callFragment(new FragmentMessage());
                }

            }
        });

        imVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Video - Tab"));
                changeIcons(6);
                if (!(getSupportFragmentManager().findFragmentById(R.id.relative_container) instanceof FragmentVideoSecond)) {
                    callFragment(new FragmentVideoSecond());
                }

            }
        });
    }

    /**
     * Resets all four icons to their inactive images, then highlights one: 1 feed, 2 profile, 4
     * message, 6 video; 3, 5 or any other id leave all four inactive. Needs mainActivity and the
     * icon views already set.
     */
    public static void changeIcons(int id) {
        imFeed.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.tab_home));
        imProfile.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.tab_profile));
        imMessage.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.tab_message));
        imVideo.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.tab_videos));
        if (id == 1) {
            imFeed.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.tab_home_active));
        } else if (id == 2) {
            imProfile.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.tab_profile_active));
        } else if (id == 3) {

        } else if (id == 4) {
            imMessage.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.tab_message_active));
        } else if (id == 5) {

        } else if (id == 6) {
            imVideo.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.tab_videos_feed));
        }

    }

    public void callFragment(Fragment fragment) {
        // Every change is added to the back stack; commitAllowingStateLoss lets the commit run
        // after the activity state is saved, at the cost that such a change may be lost if the
        // state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.relative_container, fragment).addToBackStack(null).commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.relative_container);
        // With the profile dialog open, back closes the activity, matching the dialog's own key
        // listener.
        if (dialogUpdateInfo != null && dialogUpdateInfo.isShowing()) {
            dialogUpdateInfo.dismiss();
            finish();

        } else {


            // On the home fragment back never pops the stack: a second press within 2000 ms
            // finishes, otherwise a centred snackbar asks for a second tap. The press time is
            // recorded in either case, so each press restarts the window; on any other fragment
            // back pops the stack as normal.
            if (fragment instanceof FragmentHomeNew) {

                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    finish();
                } else {
                    Snackbar snackbar = Snackbar.make(lvMain, "Double Tap to Exit app !", Snackbar.LENGTH_SHORT);
                    View sb = snackbar.getView();
                    sb.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    TextView textView = (TextView) sb.findViewById(R.id.snackbar_text);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setGravity(Gravity.CENTER);
                    snackbar.show();
                }
                mBackPressed = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * One-time flags for changeLocation: the first fix restarts the services and the first fix
     * triggers the listener, each only once per activity instance.
     */
    String firstLocation = "";
    String stFlagLocation = "";

    /**
     * Saves latitude and longitude as strings in preferences. On the first call only, both
     * services are stopped and started again after the coordinates are stored. On the first call
     * only, the registered listener runs; if no listener is registered yet, the flag is still set
     * and changeLocation never calls one later.
     */
    public void changeLocation(Location location) {

        try {


            if (mainActivity != null) {
                AppGlobal.setStringPreference(mainActivity, "" + location.getLatitude(), "user_latitude");
                AppGlobal.setStringPreference(mainActivity, "" + location.getLongitude(), "user_longitude");
            }
        } catch (Exception t) {
            t.printStackTrace();
        }


        if (firstLocation.equalsIgnoreCase("")) {
            firstLocation = "test";
            stopService(new Intent(MainActivity.this, LocationMonitoringService.class));
            startService(new Intent(MainActivity.this, LocationMonitoringService.class));
            stopService(new Intent(MainActivity.this, UpdateLocationService.class));
            startService(new Intent(MainActivity.this, UpdateLocationService.class));
        }

        if (stFlagLocation.equalsIgnoreCase("")) {
            stFlagLocation = "test";
            if (listenerMain != null) {
                listenerMain.callGetMethod(); // the callback
            }
        }
    }

    /**
     * Called from onCreate for a match launch: fetches the other user's profile, then shows the
     * match dialog with the type code. Response code 3 logs the user out, other failures show a
     * message, and the progress dialog is hidden in both callbacks.
     */
    public void getUserDetails(String stType, String stUserId) {

        if (AppGlobal.isNetwork(this)) {

            AppGlobal.showProgressDialog(this);
            new RestClientToken(this).getInstance().
                    get().getUserProfileMatches(stUserId).
                    enqueue(new Callback<GetUserDataMatchesModel>() {
                        @Override
                        public void onResponse(Call<GetUserDataMatchesModel> call, Response<GetUserDataMatchesModel> response) {
                            AppGlobal.hideProgressDialog(MainActivity.this);
                            try {
                                if (response.body() != null) {
                                    if (response.body().getResult()) {
                                        openDialogForLikeProfile(stType, response.body().getResultData());
                                    } else if (response.body().getResponseCode() == 3) {
                                        AppGlobal.logoutApp(MainActivity.this);
                                    } else {
                                        Toast.makeText(MainActivity.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(MainActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception s) {
                                s.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<GetUserDataMatchesModel> call, Throwable t) {
                            try {
                                AppGlobal.hideProgressDialog(MainActivity.this);
                                Toast.makeText(MainActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                            } catch (Exception s) {
                                s.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a full-screen cancellable match dialog: type code "2" gives Love and "Start
     * flirting", any other code gives Friend and "Start chatting". Each picture uses the first
     * entry of a comma-separated list, or the stored value as a whole when there is no comma. The
     * first button opens the chat with this match and the second only dismisses the dialog.
     */
    private void openDialogForLikeProfile(String stType, MatchListResponse.ResultDatum resposeMatch) {
        final Dialog dialogProfile = new Dialog(this);
        dialogProfile.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogProfile.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialogProfile.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogProfile.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.dialog_profile_like, null, false);
        dialogProfile.setContentView(view);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        Window window = dialogProfile.getWindow();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.FILL_PARENT;
        wlp.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wlp);

        TextView tvTitle = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Title);
        TextView tvMessage = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Message);
        TextView tvKeepScrolling = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_KeepScrolling);
        TextView tvName = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Name);
        TextView tvSubTitle = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_SubTitle);
        LottieAnimationView animationView = (LottieAnimationView) dialogProfile.findViewById(R.id.animationView_MatchProfiles);
        animationView.setAnimation(R.raw.fall_in_love);
        animationView.playAnimation();
        ImageView imDpCurrent = (ImageView) dialogProfile.findViewById(R.id.image_DialogProfileMatche_DP_Current);
        ImageView imDp = (ImageView) dialogProfile.findViewById(R.id.image_DialogProfileMatche_DP_Other);

        String stType2 = "";
        String stType3 = "";
        if (AppGlobal.getStringPreference(this, "user_thumb").contains(",")) {
            String[] imageThumb = AppGlobal.getImageArray(AppGlobal.getStringPreference(this, "user_thumb"));
            String[] imageOther = AppGlobal.getImageArray(AppGlobal.getStringPreference(this, "user_image"));
            AppGlobal.setImage(this, imDpCurrent, imageThumb[0], imageOther[0]);

        } else {
            AppGlobal.setImage(this, imDpCurrent, AppGlobal.getStringPreference(this, "user_thumb"),
                    AppGlobal.getStringPreference(this, "user_image"));
        }
        tvName.setText(resposeMatch.getUserName() + ", " + resposeMatch.getAge());
        if (stType.equalsIgnoreCase("2")) {
            stType = "Love";
            stType2 = "love";
            stType3 = "Love";
            tvMessage.setText("Start flirting");
        } else {
            stType = "Friend";
            stType2 = "friend";
            stType3 = "Friend";
            tvMessage.setText("Start chatting");
        }

        tvTitle.setText("It's " + stType + " Match!");
        tvSubTitle.setText("You & " + resposeMatch.getUserName() + " are " + stType2 + " match, Start chatting now!");

//        Other user's picture
        if (resposeMatch.getUserThumb().contains(",")) {
            String[] imageThumb = AppGlobal.getImageArray(resposeMatch.getUserThumb());
            String[] imageOther = AppGlobal.getImageArray(resposeMatch.getUserImage());
            AppGlobal.setImage(this, imDp, imageThumb[0], imageOther[0]);
        } else {
            AppGlobal.setImage(this, imDp, resposeMatch.getUserThumb(),
                    resposeMatch.getUserImage());
        }

        KonfettiView konfettiView = (KonfettiView) dialogProfile.findViewById(R.id.konfettiView_DialogProfile_like);
        // Streams 300 particles per second for 3000 ms from a line just above the screen that
        // reaches 50 pixels past each side; each particle lives for 3000 ms and fades out.
        konfettiView.build()
                .addColors(Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE)
                .setDirection(150.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, getResources().getDisplayMetrics().widthPixels + 50f, -50f, -50f)
                .streamFor(300, 3000L);
        // stType is reassigned above, so it cannot be captured by the click listener; this copy
        // holds the final "Love" or "Friend" text.
        String finalStTitle = stType;
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Message From matches").
                        putCustomAttribute("Type", finalStTitle));
                dialogProfile.dismiss();
                // The chat screen receives the full match object under "allData", with "from" set
                // to "matchList".
                Intent intentChat = new Intent(MainActivity.this, ChatMatchesActivity.class);
                intentChat.putExtra("from", "matchList");
                intentChat.putExtra("allData", resposeMatch);
                startActivity(intentChat);
            }
        });

        tvKeepScrolling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogProfile.dismiss();
            }
        });
        // This analytics event is logged when the dialog is built, before the user taps anything,
        // with its Type attribute set to "Love" or "Friend".
        Answers.getInstance().logCustom(new CustomEvent("It's Match").putCustomAttribute("Type", stType3));

        dialogProfile.show();
    }


}
