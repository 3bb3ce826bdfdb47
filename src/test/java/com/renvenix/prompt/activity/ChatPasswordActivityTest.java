/*
 * Robolectric tests drive the chat PIN screen through its two PIN fields, its save button and its
 * on/off switch. They check the toasts, the field labels and the two stored preferences
 * "user_chat_password" and "user_chat_password_switch". Each test opens the screen with open() and
 * enters PINs through save(). It reads the switch's stored value through switchTo(). Reopening the
 * screen after a PIN is stored changes the labels to old and new password.
 */
package com.renvenix.prompt.activity;

import static com.renvenix.prompt.fragment.FragmentMessageTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatPasswordActivityTest {
    /**
     * Preferences are read and written on this application, the same instance the activity under
     * test runs in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen as the conversations tab's lock icon does (no extras). */
    private static ChatPasswordActivity open() {
        return Robolectric.buildActivity(ChatPasswordActivity.class).setup().get();
    }

    /** Fills both PIN fields, taps the save button and gives the toast shown. */
    private static String save(ChatPasswordActivity screen, String first, String second) {
        // With no PIN stored, the two fields are PIN and confirmation. Once a PIN is stored, they
        // are old PIN and new PIN, as pinRules shows.
        type(screen.findViewById(R.id.pinview_Old_Password), first);
        type(screen.findViewById(R.id.pinview_New_Password), second);
        screen.findViewById(R.id.tv_ChatPassword_Save).performClick();
        // Only the latest toast is read, so a click that shows no toast returns the text of the
        // toast before it.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String label(ChatPasswordActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Taps the switch and checks the icon it now shows by the drawable resource it was created
     * from. Returns the stored switch value, "1" for on and "0" for off in these tests.
     */
    private String switchTo(ChatPasswordActivity screen, int icon) {
        ImageView toggle = screen.findViewById(R.id.Image_Chatpassword_Switch);
        toggle.performClick();
        assertEquals(icon, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        return AppGlobal.getStringPreference(app, "user_chat_password_switch");
    }

    /** Set the chat PIN, switch it on, change it, switch it off. */
    @Test
    public void setSwitchOnChangeAndSwitchOff() {
        ChatPasswordActivity screen = open();
        assertEquals("Save Password", label(screen, R.id.tv_ChatPassword_Save));
        // Matching five-digit PINs on a first visit are stored as typed, and the set row is hidden
        // afterwards.
        assertEquals("Password created", save(screen, "12345", "12345"));
        assertEquals("12345", AppGlobal.getStringPreference(app, "user_chat_password"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.linear_ChatPassword_Set).getVisibility());
        assertEquals("1", switchTo(screen, R.drawable.switch_on));

        // Reopening picks up the stored PIN, so the labels read old and new password.
        screen = open();
        assertEquals("Old Password", label(screen, R.id.tv_ChatPassword_Password));
        assertEquals("New Password", label(screen, R.id.tv_ChatPassword_ConfirmPassword));
        // The change succeeds because the first field matches the stored 12345. The second field
        // becomes the new PIN without a confirmation.
        assertEquals("Password changed.", save(screen, "12345", "54321"));
        assertEquals("54321", AppGlobal.getStringPreference(app, "user_chat_password"));
        assertEquals("0", switchTo(screen, R.drawable.switch_off));
    }

    /** Chat PIN rules: the switch needs a PIN; a missing, mismatched, wrong or short PIN is refused with its toast. */
    @Test
    public void pinRules() {
        ChatPasswordActivity screen = open();
        // With no PIN stored, the switch stays off, keeps "0" and shows a toast asking for a PIN
        // first.
        assertEquals("0", switchTo(screen, R.drawable.switch_off));
        assertEquals("Please set your chat password first", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter password", save(screen, "", ""));
        assertEquals("Enter confirm password", save(screen, "12345", ""));
        assertEquals("password and confirm password does not match", save(screen, "12345", "12346"));
        // Three matching digits are refused for length; the toast asks for five.
        assertEquals("Please set five characters password", save(screen, "123", "123"));
        // None of the refused saves stored anything, so the preference still reads empty.
        assertEquals("", AppGlobal.getStringPreference(app, "user_chat_password"));

        // setStringPreference takes the value first and the key second.
        AppGlobal.setStringPreference(app, "12345", "user_chat_password");
        screen = open();
        assertEquals("Enter old password", save(screen, "", ""));
        assertEquals("Enter new password", save(screen, "12345", ""));
        // 54321 differs from the stored 12345, so the save is refused even though the new PIN has
        // five digits.
        assertEquals("Wrong old password", save(screen, "54321", "11111"));
        // With the right old PIN, a three-digit new PIN is refused for length and the stored PIN
        // stays 12345.
        assertEquals("Please set five characters New password", save(screen, "12345", "111"));
        assertEquals("12345", AppGlobal.getStringPreference(app, "user_chat_password"));
    }
}
