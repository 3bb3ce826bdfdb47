/*
 * Tests which screen the splash opens and which services it starts. The cases are a signed-out
 * user, a signed-in user without location permissions, a signed-in user with them, and pushes
 * whose extras give a type, sender and title. launch() builds the splash with an intent and
 * returns the first activity it starts. startedServices() drains the recorded service starts, and
 * push() builds an intent with the three push extras.
 */
package com.renvenix.prompt.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.renvenix.prompt.LocationOnActivity;
import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.WithBackend;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.fragment.FragmentNearbyUsers;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.services.GoogleDeviceTokenService;
import com.renvenix.prompt.services.LocationMonitoringService;
import com.renvenix.prompt.services.UpdateLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class SplashActivityTest extends WithBackend {

    private Intent launch(Intent intent) throws Exception {
        // The splash opens its next screen after a delay, so the test waits for the start instead
        // of reading it at once.
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // getNextStartedService removes each start as it returns it. The loop empties the queue,
        // so a later call sees only starts made after it.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private Intent push(String type, String sender, String title) {
        return new Intent().putExtra("message_types", type).putExtra("sender_id", sender).putExtra("message_title", title);
    }

    /** A launch opens sign-in, the location screen or the main screen, and starts the services. */
    @Test
    public void launchOpensTheScreenForTheUser() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());
        // A signed-out launch starts the token service in addition to the two location services,
        // in this order.
        assertEquals(List.of(LocationMonitoringService.class.getName(), UpdateLocationService.class.getName(),
                GoogleDeviceTokenService.class.getName()), startedServices());
        // Runs the token service's work directly; afterwards a non-empty gcm_token is stored.
        Robolectric.buildIntentService(GoogleDeviceTokenService.class, new Intent()).create().handleIntent();
        assertTrue(AppGlobal.getStringPreference(app, "gcm_token").length() > 0);

        signIn(register("Amy", "Female", "Male", 48.85, 2.35));
        assertEquals(LocationOnActivity.class.getName(), launch(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());
        // Once the user is signed in, the launch starts only the two location services.
        assertEquals(List.of(LocationMonitoringService.class.getName(), UpdateLocationService.class.getName()), startedServices());

        // With these four permissions granted, the signed-in launch goes to MainActivity instead
        // of the location screen.
        shadowOf(app).grantPermissions(ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        assertEquals(MainActivity.class.getName(), launch(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());
    }

    /** A splash rotated within its delay opens sign-in once; one left with back opens nothing. */
    @Test
    public void rotatedOrLeftSplashOpensOnce() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN)); // warms up, so each splash below is closed well within its delay
        // recreate destroys this splash and builds a new one, as a rotation does. The pair
        // together still starts sign-in only once.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().recreate();
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // This splash is left with back before its delay ends, so it must start nothing.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Sleeps three seconds so that any start still pending from the closed splashes has had
        // time to be recorded.
        Thread.sleep(3000);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Exactly one start for both splashes: a second one would show up here instead of null.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A push opens the chat, the nearby list or the match dialog for its sender. */
    @Test
    public void pushOpensItsScreen() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        RegisterResponse.ResultData bob = register("Bob", "Male", "Female", 48.85, 2.35);
        signIn(register("Amy", "Female", "Male", 48.85, 2.35));

        // A new_message push opens the chat directly, with the sender as toUserId.
        Intent chat = launch(push("new_message", bob.getUserId(), "New message"));
        assertEquals(NotificationChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.getUserId(), chat.getStringExtra("toUserId"));

        // The intent the splash started is passed to a MainActivity. For a usernearby push, that
        // activity shows FragmentNearbyUsers in relative_container.
        MainActivity nearby = Robolectric.buildActivity(MainActivity.class, launch(push("usernearby", bob.getUserId(), "Near you"))).setup().get();
        waitFor(() -> nearby.getSupportFragmentManager().findFragmentById(R.id.relative_container) instanceof FragmentNearbyUsers);

        // For a matches push, MainActivity shows a match dialog. Its title is polled through
        // matchTitle until it appears.
        Robolectric.buildActivity(MainActivity.class, launch(push("matches", bob.getUserId(), "Bob put you in his love zone"))).setup();
        waitFor(() -> matchTitle() != null);
        assertEquals("It's Love Match!", matchTitle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the sender's name and age as register returned them.
        assertEquals("Bob, " + bob.getAge(), ((TextView) dialog.findViewById(R.id.tv_DialogProfileMatch_Name)).getText().toString());
    }

    /**
     * Gives the latest dialog's title, or null while there is no dialog or no title view, so it
     * can be polled.
     */
    private String matchTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.tv_DialogProfileMatch_Title);
        return title == null ? null : title.getText().toString();
    }
}
