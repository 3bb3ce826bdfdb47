/*
 * Robolectric tests of the main screen against the server set up by WithBackend. They cover the
 * profile completion dialog and its photo picker, permission requests and re-requests, and
 * locations flowing into preferences, the card stack and the server. They also cover referral
 * links, tab navigation with double back to exit, logout on a stale token, and an unreadable
 * photo. Helpers create accounts, find the showing dialog that holds a given view, press Update
 * and read the toast, and answer the image picker's hidden activity as a gallery or camera would.
 * Each test grants the permissions it needs before starting MainActivity.
 */
package com.renvenix.prompt;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mlsdev.rximagepicker.HiddenActivity;
import com.renvenix.prompt.activity.LoginActivity;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.fragment.FragmentHomeNew;
import com.renvenix.prompt.fragment.FragmentMessage;
import com.renvenix.prompt.fragment.FragmentProfile;
import com.renvenix.prompt.fragment.FragmentVideoSecond;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.services.LocationMonitoringService;
import com.renvenix.prompt.services.UpdateLocationService;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yuyakaido.android.cardstackview.CardStackView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MainActivityTest extends WithBackend {
    /**
     * The permissions the main screen requests at launch, in request order; assertArrayEquals also
     * checks the order.
     */
    private static final String[] LOCATION = {ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
    /**
     * Camera and storage permissions, requested when the profile picture is chosen.
     */
    private static final String[] MEDIA = {CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    /**
     * Built once when the class loads. The same decodable JPEG is served for the gallery URI and
     * written for the camera output.
     */
    private static final byte[] PHOTO = photo();

    /**
     * Encodes a blank 64x48 RGB image as JPEG with ImageIO, so the app receives real image bytes.
     * The IOException is rethrown unchecked because a static field initialiser cannot throw a
     * checked exception.
     */
    private static byte[] photo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /**
     * Wraps a value as a text/plain request part, the form registerUser takes for each field.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /** Signs in a new account holding only what sign-up sent besides these fields: no photo. */
    private RegisterResponse.ResultData signUp(String name, String gender, String lookingFor, String dob, String about) throws Exception {
        // Sends the name, an email derived from it, a password and the four given fields, then
        // three empty parts, "1" and a null last part, which Retrofit leaves out of the body. A
        // non-2xx answer gives a null body, so the test would fail here with a
        // NullPointerException.
        RegisterResponse.ResultData user = api().registerUser(text(name), text(name + "@example.com"), text("pw"), text(gender),
                text(lookingFor), text(dob), text(about), text(""), text(""), text(""), text("1"), null).execute().body().getResultData();
        // Signs in before returning, so a MainActivity built afterwards runs as this new user.
        signIn(user);
        return user;
    }

    /**
     * Walks the shown dialogs newest first, so the most recent dialog holding the view wins.
     * Dismissed dialogs stay in ShadowDialog's list and are skipped by the isShowing check, and
     * null comes back when nothing matches.
     */
    private Dialog shownWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * Each validation refusal is observed this way: press Update, then read the text of the latest
     * toast.
     */
    private String update(Dialog dialog) {
        dialog.findViewById(R.id.tv_Dialog_UpdateInfo_Update).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Answers the picker's hidden activity as the gallery or camera would, with the given result. */
    private void answerPicker(Intent result) throws IOException {
        // Idling first lets the picker library start its hidden activity, so the started intent is
        // there to read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records started activities, so the hidden activity is built by hand
        // from the intent the app started.
        HiddenActivity picker = Robolectric.buildActivity(HiddenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(picker).getNextStartedActivityForResult();
        // A camera request carries EXTRA_OUTPUT and a gallery request does not, so output is null
        // on the gallery path.
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            // The output URI points to a MediaStore row whose DATA column holds the file the
            // camera would write. The photo bytes go to that path after its parent folders are
            // created.
            try (Cursor row = app.getContentResolver().query(output, null, null, null, null)) {
                row.moveToFirst();
                File photo = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
                photo.getParentFile().mkdirs();
                Files.write(photo.toPath(), PHOTO);
            }
        }
        // Delivers RESULT_OK with the given data. On the camera path the data is null and the app
        // reads the file written above.
        shadowOf(picker).receiveResult(asked.intent, Activity.RESULT_OK, result);
        // Idles again so the result handler and the work it posts run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each missing field is refused in turn, then the profile with a gallery photo is saved. */
    @Test
    public void profileDialogRefusesMissingFieldsThenSaves() throws Exception {
        // Granting both groups up front means no permission prompt interrupts the dialog flow.
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(app).grantPermissions(MEDIA);
        // Leaving gender, preference, birth date and about empty makes the update dialog open with
        // every field missing.
        RegisterResponse.ResultData me = signUp("Eve", "", "", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = shownWith(R.id.tv_Dialog_UpdateInfo_Update);

        // Refusals come in a fixed order: birth date, gender, preferred gender, about, then
        // picture. Each update() reports only the first field still missing.
        assertEquals("Please select your date of birth", update(dialog));
        dialog.findViewById(R.id.tv_Dialog_UpdateInfo_DOB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Confirms the picker's preset date. The assertion below expects it to be exactly 18 years
        // before today, shown as yyyy-MM-dd.
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        String dob = new SimpleDateFormat("yyyy-MM-dd").format(adult.getTime());
        assertEquals(dob, ((TextView) dialog.findViewById(R.id.tv_Dialog_UpdateInfo_DOB)).getText().toString());

        assertEquals("Please select your gender", update(dialog));
        dialog.findViewById(R.id.image_Dialog_UpdateInfo_Gender_FeMale).performClick();
        assertEquals("Please select your prefer match gender", update(dialog));
        // Tapping both looking-for choices is what the stored preference later records as
        // "Male,Female".
        dialog.findViewById(R.id.image_Dialog_UpdateInfo_Looking_Male).performClick();
        dialog.findViewById(R.id.image_Dialog_UpdateInfo_Looking_FeMale).performClick();
        assertEquals("Please enter about you", update(dialog));
        ((EditText) dialog.findViewById(R.id.ed_Dialog_UpdateInfo_AboutUs)).setText("Hiking and films");
        assertEquals("Please select your profile picture", update(dialog));

        // registerInputStream makes the shadow content resolver return PHOTO whenever this URI is
        // opened.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PHOTO));
        dialog.findViewById(R.id.relative_Main_SelectDP).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerPicker(new Intent().setData(picked));
        update(dialog);
        // Saving is asynchronous, so the test waits for the dialog to close before reading
        // preferences and the server.
        waitFor(() -> !dialog.isShowing());

        assertEquals("Female", AppGlobal.getStringPreference(app, "user_gender"));
        assertEquals("Male,Female", AppGlobal.getStringPreference(app, "user_prefered_gender"));
        assertEquals(dob, AppGlobal.getStringPreference(app, "user_dob"));
        assertEquals("Hiking and films", AppGlobal.getStringPreference(app, "user_about"));
        // Reading the profile back from the server means a value kept only locally would fail the
        // test.
        RegisterResponse.ResultData held = api().getUserProfile(me.getUserId()).execute().body().getResultData();
        assertEquals("Male,Female", held.getUserPreferedGender());
        assertEquals(held.getUserImage(), AppGlobal.getStringPreference(app, "user_image"));
        // The picture URL must lie under the server's files/ path, which shows that the photo
        // bytes were uploaded.
        assertTrue(held.getUserImage().startsWith(backend.baseUrl() + "files/"));
    }

    /** Issue 8 item 3: a refused camera/storage permission is asked again; once granted the camera photo is saved. */
    @Test
    public void refusedMediaPermissionIsAskedAgainThenCameraPhotoSaved() throws Exception {
        // Only location is granted, so choosing a picture must first request the MEDIA group.
        shadowOf(app).grantPermissions(LOCATION);
        // This account has every field except the photo, so the picture is the only thing left to
        // supply.
        RegisterResponse.ResultData me = signUp("Cy", "Male", "Female", "1990-01-02", "Chess");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = shownWith(R.id.tv_Dialog_UpdateInfo_Update);

        dialog.findViewById(R.id.relative_Main_SelectDP).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(MEDIA, asked.requestedPermissions);
        // A rationale of true marks the refusal as not permanent, so the app is expected to
        // request the same group again.
        for (String p : MEDIA) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertArrayEquals(MEDIA, again.requestedPermissions);

        // Granting opens the source chooser, whose negative button takes the camera path, answered
        // below with null data.
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        answerPicker(null);
        update(dialog);
        waitFor(() -> !dialog.isShowing());
        RegisterResponse.ResultData held = api().getUserProfile(me.getUserId()).execute().body().getResultData();
        assertTrue(held.getUserImage().startsWith(backend.baseUrl() + "files/"));
        // Values sent at sign-up must survive the photo update unchanged on the server.
        assertEquals("1990-01-02", held.getUserDob());
        assertEquals("Female", held.getUserPreferedGender());
    }

    /**
     * Collects card titles from the stack's children, last child first, each read as "Name, age".
     */
    private List<String> cards(MainActivity main) {
        CardStackView stack = main.findViewById(R.id.activity_main_card_stack_view);
        List<String> names = new ArrayList<>();
        for (int i = stack.getChildCount() - 1; i >= 0; i--) {
            names.add(((TextView) stack.getChildAt(i).findViewById(R.id.item_tourist_spot_card_name)).getText().toString());
        }
        return names;
    }

    /**
     * A GPS Location stamped with the current time, in the form simulateLocation hands to
     * listeners.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The first fix is stored, reloads the home cards nearest first and is sent; the monitoring service keeps later fixes. */
    @Test
    public void locationFixesAreStoredReloadTheCardsAndAreSent() throws Exception {
        // Ann is under 1 km from the later point 48.85, 2.35 and Bea is roughly 390 km from it, so
        // listing the nearest first gives Ann, then Bea.
        RegisterResponse.ResultData ann = register("Ann", "Female", "Male", 48.8566, 2.3522);
        RegisterResponse.ResultData bea = register("Bea", "Female", "Male", 45.764, 4.8357);
        // Max's registered position 45.76, 4.84 supplies the first latitude the test waits for.
        RegisterResponse.ResultData me = register("Max", "Male", "Female", 45.76, 4.84);
        signIn(me);
        // Both coordinates are emptied, so the wait below succeeds only once the app writes a
        // latitude again.
        AppGlobal.setStringPreference(app, "", "user_latitude");
        AppGlobal.setStringPreference(app, "", "user_longitude");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(LOCATION, asked.requestedPermissions);
        shadowOf(app).grantPermissions(ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE); // granted at install; they show no rationale
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        // Only the two location permissions show a rationale, so this refusal is not permanent and
        // the app requests again.
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission()); // a plain refusal is asked again
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        waitFor(() -> AppGlobal.getStringPreference(app, "user_latitude").equals("45.76"));
        assertEquals(List.of(), cards(main));

        // Cleared so that the services read below are the ones started after this point.
        shadowOf(app).clearStartedServices();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation passes the location to the listeners registered with the shadow
        // location manager.
        shadowOf(locationManager).simulateLocation(fix(48.85, 2.35));
        waitFor(() -> AppGlobal.getStringPreference(app, "user_latitude").equals("48.85"));
        assertEquals("2.35", AppGlobal.getStringPreference(app, "user_longitude"));
        // The cards reload asynchronously, so the wait ends once both cards are in the stack.
        waitFor(() -> cards(main).size() == 2);
        assertEquals(List.of("Ann, " + ann.getAge(), "Bea, " + bea.getAge()), cards(main));

        // Robolectric only records started services, so the test runs them itself below, taking
        // the intents in the order the app started them.
        Intent monitoring = shadowOf(app).getNextStartedService();
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(LocationMonitoringService.class.getName(), monitoring.getComponent().getClassName());
        assertEquals(UpdateLocationService.class.getName(), update.getComponent().getClassName());
        // Running the service sends the stored 48.85 latitude, and reading the profile back shows
        // the server kept it.
        Robolectric.buildIntentService(UpdateLocationService.class, update).create().handleIntent();
        assertEquals("48.85", api().getUserProfile(me.getUserId()).execute().body().getResultData().getUserLatitude());

        // The activity is destroyed first, so any later update can come only from the monitoring
        // service.
        controller.pause().stop().destroy();
        // Flags 0 and start id 1. The location permission is already granted, so the service
        // registers its listener instead of stopping.
        Robolectric.buildService(LocationMonitoringService.class, monitoring).create().startCommand(0, 1);
        shadowOf(locationManager).simulateLocation(fix(51.5, -0.12));
        waitFor(() -> AppGlobal.getStringPreference(app, "user_latitude").equals("51.5"));
        // The saved intent is run again to send the newer location, and the -0.12 longitude shows
        // the server received it.
        Robolectric.buildIntentService(UpdateLocationService.class, update).create().handleIntent();
        assertEquals("-0.12", api().getUserProfile(me.getUserId()).execute().body().getResultData().getUserLongitude());
    }

    /** The user id of a referral link is stored, sent with setReferralUser and cleared once the server accepts it. */
    @Test
    public void referralLinkIsSentAndClearedOnceAccepted() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        RegisterResponse.ResultData ria = register("Ria", "Female", "Male", 48.85, 2.35);
        signIn(register("Max", "Male", "Female", 48.85, 2.35));
        List<String> stored = new ArrayList<>();
        // Records every value written under "other_user_id", so both the stored id and the later
        // clearing are seen in order.
        SharedPreferences.OnSharedPreferenceChangeListener watch = (prefs, key) -> {
            if ("other_user_id".equals(key)) {
                stored.add(prefs.getString(key, null));
            }
        };
        app.getSharedPreferences(AppGlobal.PREFS_NAME, 0).registerOnSharedPreferenceChangeListener(watch);
        Uri link = Uri.parse("https://prompt.page.link/invite?by=" + ria.getUserId());
        // A VIEW intent carrying the invite link, whose "by" query parameter holds Ria's user id.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        // Two writes are expected: the referrer's id on arrival, then "" once the server accepts
        // it.
        waitFor(() -> stored.size() == 2);
        assertEquals(List.of(ria.getUserId(), ""), stored);
    }

    /**
     * Clicks the tab with the given id, or presses back when id is 0, then idles and returns the
     * fragment now in the container.
     */
    private Fragment tab(MainActivity main, int id) {
        if (id != 0) {
            main.findViewById(id).performClick();
        } else {
            main.onBackPressed();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.relative_container);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // Depth-first search for a TextView whose text equals the string exactly; it descends only
        // into ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Each tab opens its screen, back returns to the tab before, and on home a second back within 2 s exits. */
    @Test
    public void tabsOpenTheirScreensAndDoubleBackExits() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        signIn(register("Max", "Male", "Female", 48.85, 2.35));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(tab(main, R.id.image_Main_User) instanceof FragmentProfile);
        assertTrue(tab(main, R.id.image_Main_Message) instanceof FragmentMessage);
        assertTrue(tab(main, R.id.image_Main_Video) instanceof FragmentVideoSecond);
        // Back from the video tab returns to messages, the tab opened just before it.
        assertTrue(tab(main, 0) instanceof FragmentMessage);
        assertTrue(tab(main, R.id.image_Main_Feed) instanceof FragmentHomeNew);

        // The first back on home keeps the activity open and shows the exit hint checked next.
        assertTrue(tab(main, 0) instanceof FragmentHomeNew);
        assertFalse(main.isFinishing());
        assertTrue(shows(main.getWindow().getDecorView(), "Double Tap to Exit app !"));
        // A second back at once, inside the 2 s window, finishes the activity.
        tab(main, 0);
        assertTrue(main.isFinishing());
    }

    /** ResponseCode 3: a call with a token the server no longer knows clears the user and opens sign-in as a new task. */
    @Test
    public void staleTokenLogsOut() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        RegisterResponse.ResultData bob = register("Bob", "Male", "Female", 48.85, 2.35);
        signIn(register("Amy", "Female", "Male", 48.85, 2.35));
        // A token the server does not recognise, so the next call made with it answers with
        // ResponseCode 3.
        AppGlobal.setStringPreference(app, "stale-token", "user_auth");
        // The match extras give the activity a server call to make with the stale token. The test
        // later checks that no match dialog is left showing.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("from", "matches")
                .putExtra("toUserId", bob.getUserId()).putExtra("msgTitle", "Bob put you in his love zone")).setup();
        waitFor(() -> AppGlobal.getStringPreference(app, "user_id").isEmpty());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking keeps only the two flags of interest, so other flags the app adds do not affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals("", AppGlobal.getStringPreference(app, "user_auth"));
        // base_url must survive logout. RestClientToken falls back to R.string.base_url when the
        // preference is empty, which would point later calls at another server.
        assertEquals(backend.baseUrl(), AppGlobal.getStringPreference(app, "base_url"));
        assertNull(shownWith(R.id.tv_DialogProfileMatch_Title));
    }

    /** A picked photo that can't be read leaves the dialog without a picture; the app does not crash. */
    @Test
    public void unreadablePhotoDoesNotCrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Collects exceptions that reach this thread's handler instead of letting them stop the
        // test, so it can assert that none occurred.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            shadowOf(app).grantPermissions(LOCATION);
            shadowOf(app).grantPermissions(MEDIA);
            signUp("Cy", "Male", "Female", "1990-01-02", "Chess");
            Robolectric.buildActivity(MainActivity.class).setup();
            Dialog dialog = shownWith(R.id.tv_Dialog_UpdateInfo_Update);
            dialog.findViewById(R.id.relative_Main_SelectDP).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // No stream is registered for this URI in this test, so reading it fails inside the
            // app.
            answerPicker(new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            assertEquals(List.of(), crashes);
            assertEquals("Please select your profile picture", update(dialog));
        } finally {
            // Clears the handler again so later tests run with the default behaviour.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }
}
