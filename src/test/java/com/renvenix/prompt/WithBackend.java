package com.renvenix.prompt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.fragment.FragmentHomeNew;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.webservice.Api;
import com.renvenix.prompt.webservice.RestClientToken;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Base of the tests that run the app against the backend replacement, started on a free
 * loopback port; the app's "base_url" setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithBackend {
    protected Backend backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend(0);
        backend.start();
        app = RuntimeEnvironment.getApplication();
        AppGlobal.setStringPreference(app, backend.baseUrl(), "base_url");
        // The app's statics start fresh, as in a new process.
        MainActivity.listMatchesHome = new ArrayList<>();
        MainActivity.listVideosHome = new ArrayList<>();
        MainActivity.page = 0;
        MainActivity.pageVideo = 0;
        MainActivity.stPasswordUsed = "";
        FragmentHomeNew.onBackPressedFrom = "";
    }

    @After
    public void stopBackend() throws Exception {
        // A late answer would run in the next test, before its application is set up.
        waitForCalls();
        backend.stop();
    }

    protected Api api() {
        return new RestClientToken(app).getInstance().get();
    }

    private static RequestBody part(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /** Registers a complete profile with one picture through the app's Api. */
    protected RegisterResponse.ResultData register(String name, String gender, String lookingFor,
                                                   double lat, double lng) throws Exception {
        MultipartBody.Part photo = MultipartBody.Part.createFormData("user_profile[]", name + ".jpg",
                RequestBody.create(MediaType.parse("image/*"), new byte[]{1, 2, 3}));
        return api().registerUser(part(name), part(name.toLowerCase() + "@example.com"), part("secret"),
                part(gender), part(lookingFor), part("1995-05-05"), part("About " + name),
                part("" + lat), part("" + lng), part("token-" + name), part("1"), photo)
                .execute().body().getResultData();
    }

    /** Posts a video with its thumb as the user through the app's Api. */
    protected void postVideo(RegisterResponse.ResultData user, String description) throws Exception {
        MultipartBody.Part video = MultipartBody.Part.createFormData("post_video", "v.mp4",
                RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1, 2, 3}));
        MultipartBody.Part thumb = MultipartBody.Part.createFormData("post_image", "v.jpg",
                RequestBody.create(MediaType.parse("image/*"), new byte[]{1, 2, 3}));
        as(user, () -> api().uploadVideoSecond(part(user.getUserId()), part(description), video, thumb).execute());
    }

    /** Stores the user as the signed-in one, as the sign-in screen does. */
    protected void signIn(RegisterResponse.ResultData user) {
        String[][] prefs = {{"user_id", user.getUserId()}, {"user_name", user.getUserName()},
                {"user_auth", user.getUserAuth()}, {"user_email", user.getUserEmail()},
                {"user_gender", user.getUserGender()}, {"user_prefered_gender", user.getUserPreferedGender()},
                {"user_dob", user.getUserDob()}, {"user_about", user.getUserAbout()},
                {"user_image", user.getUserImage()}, {"user_thumb", user.getUserThumb()},
                {"user_latitude", user.getUserLatitude()}, {"user_longitude", user.getUserLongitude()},
                {"user_type", user.getUserType()}, {"user_quiz_complete", user.getQuizComplete()}};
        for (String[] pref : prefs) {
            AppGlobal.setStringPreference(app, pref[1], pref[0]);
        }
    }

    /** Starts MainActivity (home cards first) with the location permissions. */
    protected MainActivity startMain() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Makes a call as another user, then signs the first one back in. */
    protected <T> T as(RegisterResponse.ResultData other, Callable<T> call) throws Exception {
        String auth = AppGlobal.getStringPreference(app, "user_auth");
        AppGlobal.setStringPreference(app, other.getUserAuth(), "user_auth");
        try {
            return call.call();
        } finally {
            AppGlobal.setStringPreference(app, auth, "user_auth");
        }
    }

    /** Runs the main looper, where Retrofit delivers its answers, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until no call of the app is running and their answers have been delivered. */
    protected void waitForCalls() throws InterruptedException {
        waitFor(() -> ((OkHttpClient) ReflectionHelpers.getStaticField(RestClientToken.class, "CLIENT")).dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the oldest pending permission request of the activity as the system dialog does (a grant grants them; ones granted before stay granted). */
    protected void answerPermissions(Activity activity, int result) {
        Intent request;
        while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals((request = shadowOf(app).getNextStartedActivity()).getAction())) {
        }
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        for (int i = 0; i < names.length; i++) {
            if (app.checkSelfPermission(names[i]) == PackageManager.PERMISSION_GRANTED) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
        }
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }
}
