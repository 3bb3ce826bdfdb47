/*
 * Robolectric test of the location-permission screen, using the shared WithBackend setup. It
 * checks that the four permissions are requested on launch, that a refusal with rationale leaves
 * the screen open, and that the turn-on button asks again. It then checks that granting all four
 * starts MainActivity and finishes this screen.
 */
package com.renvenix.prompt;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LocationOnActivityTest extends WithBackend {

    /** The four permissions are asked (again after a refusal) and, once granted, the main screen opens. */
    @Test
    public void grantingTheFourPermissionsOpensMain() throws Exception {
        String[] four = {ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
        LocationOnActivity screen = Robolectric.buildActivity(LocationOnActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(four, asked.requestedPermissions);

        // Marking every permission as one that should show a rationale makes the refusal a plain
        // denial rather than a permanent one, so the screen can ask again.
        for (String p : four) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        answerPermissions(screen, PackageManager.PERMISSION_DENIED);
        // After a plain refusal the screen must stay open instead of finishing.
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.tv_LocationOn_TurnOn).performClick();
        // assertNotSame shows that a new request object was recorded, not the first request
        // reported again.
        assertNotSame(asked, shadowOf(screen).getLastRequestedPermission());
        assertArrayEquals(four, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        answerPermissions(screen, PackageManager.PERMISSION_GRANTED);
        // getNextStartedActivity consumes the recorded intent, and its component must name
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
