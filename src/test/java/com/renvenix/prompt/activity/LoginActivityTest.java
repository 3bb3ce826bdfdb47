/*
 * Tests the sign-up and sign-in screen against the backend that WithBackend provides. open() fills
 * the three fields, a button is tapped, and nextScreen() reports which activity was started next.
 * A successful sign-up or sign-in stores the user's profile as string preferences. Empty fields
 * are refused with a toast, and a refused sign-in leaves the screen open with no user id stored.
 */
package com.renvenix.prompt.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.renvenix.prompt.LocationOnActivity;
import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.WithBackend;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.model.RegisterResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends WithBackend {

    /**
     * Builds a fresh screen on each call and sets the fields exactly as given, spaces included, so
     * any trimming is left to the screen.
     */
    private LoginActivity open(String name, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_Login_Name)).setText(name);
        ((EditText) login.findViewById(R.id.ed_Login_Email)).setText(email);
        ((EditText) login.findViewById(R.id.ed_Login_Password)).setText(password);
        return login;
    }

    private String nextScreen() throws Exception {
        // The start follows a network reply, so the test waits until one is recorded. The peek
        // leaves it queued for the get that follows.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** Sign up, then sign in as another user; the profile is stored and the next screen opens. */
    @Test
    public void signUpAndSignInStoreTheUser() throws Exception {
        // Without location and network permissions granted, sign-up leads to LocationOnActivity.
        // After they are granted, sign-in leads to MainActivity.
        open("Zoe", "zoe@example.com", "pw1").findViewById(R.id.tv_Login_SignUp).performClick();
        assertEquals(LocationOnActivity.class.getName(), nextScreen());
        assertEquals("Zoe", AppGlobal.getStringPreference(app, "user_name"));
        assertEquals("zoe@example.com", AppGlobal.getStringPreference(app, "user_email"));
        // Sign-up asks for no gender, so that preference is stored empty.
        assertEquals("", AppGlobal.getStringPreference(app, "user_gender"));

        // register returns the created user, whose fields serve below as the expected stored
        // values.
        RegisterResponse.ResultData bob = register("Bob", "Male", "Female", 48.85, 2.35);
        shadowOf(app).grantPermissions(ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        // The name is empty and the email has spaces around it. Sign-in still finds the account,
        // so the email is trimmed and sign-in needs no name.
        open("", " bob@example.com ", "secret").findViewById(R.id.tv_Login_SignIn).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals(bob.getUserId(), AppGlobal.getStringPreference(app, "user_id"));
        assertEquals(bob.getUserAuth(), AppGlobal.getStringPreference(app, "user_auth"));
        assertEquals("Female", AppGlobal.getStringPreference(app, "user_prefered_gender"));
        // This test never gives a birth date; the value is whatever the backend returns for Bob at
        // sign-in.
        assertEquals("1995-05-05", AppGlobal.getStringPreference(app, "user_dob"));
        assertEquals(bob.getUserImage(), AppGlobal.getStringPreference(app, "user_image"));
    }

    /** Empty fields are refused before any call, and a refused sign-in shows the server's message. */
    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        register("Bob", "Male", "Female", 48.85, 2.35);
        // Each of these toasts is read right after the click, with no waiting.
        open("", "", "secret").findViewById(R.id.tv_Login_SignIn).performClick();
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        open("Bob", "bob@example.com", "").findViewById(R.id.tv_Login_SignIn).performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        // A name made of one space counts as empty for sign-up, so the name is checked after
        // trimming.
        open(" ", "bob@example.com", "secret").findViewById(R.id.tv_Login_SignUp).performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());

        LoginActivity login = open("", "bob@example.com", "wrong");
        login.findViewById(R.id.tv_Login_SignIn).performClick();
        // The refusal comes in the server's reply, so the test waits for its toast instead of
        // reading it at once.
        waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // With no user id stored and no screen started, the refused sign-in leaves the app signed
        // out.
        assertEquals("", AppGlobal.getStringPreference(app, "user_id"));
    }
}
