/*
 * Tests the messages tab of the main screen against the backend. Two women write to a man; the tab
 * must list both conversations newest first, store them in the local database and open the chat on
 * a tap. A second test switches on the chat PIN through the preferences and clears the session's
 * unlocked state, then checks the lock layer, its messages and that it stays open for the session.
 * messagesTab grants permissions, builds MainActivity, taps the message icon and runs the looper,
 * and rows lays the list out by hand to read what it shows.
 */
package com.renvenix.prompt.fragment;

import static com.renvenix.prompt.activity.ChatMatchesActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.WithBackend;
import com.renvenix.prompt.activity.ChatPasswordActivity;
import com.renvenix.prompt.activity.NotificationChatActivity;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.intenalDatabase.DatabaseHelper;
import com.renvenix.prompt.model.RegisterResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FragmentMessageTest extends WithBackend {

    /** Starts the app's main screen and opens its messages tab. */
    private MainActivity messagesTab() {
        // Granted before the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.image_Main_Message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The conversation rows shown, as "name: last message". */
    private static List<String> rows(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.recyclerView_Message_New);
        // Measures and lays out the list at a fixed 1080x1920 so its rows are bound as children;
        // only rows that fit are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_ItemListMessage_title)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tv_ItemListMessage_Msg)).getText());
        }
        return rows;
    }

    /** The conversations, newest first and kept in the local cache; a tap opens the chat. */
    @Test
    public void listsConversationsAndOpensOne() throws Exception {
        RegisterResponse.ResultData me = register("Max", "Male", "Female", 52.52, 13.40);
        RegisterResponse.ResultData ann = register("Ann", "Female", "Male", 52.52, 13.41);
        RegisterResponse.ResultData eve = register("Eve", "Female", "Male", 52.53, 13.40);
        signIn(me);
        // Eve writes after Ann, so her conversation is the newest and comes first.
        as(ann, () -> text(api(), ann, me, "hi Max").execute());
        as(eve, () -> text(api(), eve, me, "hello").execute());

        MainActivity main = messagesTab();
        waitFor(() -> rows(main).size() == 2);
        assertEquals(List.of("Eve: hello", "Ann: hi Max"), rows(main));
        // Both conversations were also written to the local database.
        assertEquals(2, new DatabaseHelper(app).getAllConversation().size());

        ((RecyclerView) main.findViewById(R.id.recyclerView_Message_New)).getChildAt(1)
                .findViewById(R.id.linear_ItemListMessage_Main).performClick();
        // Row 1 is Ann's; its tap starts the chat screen with her id as "toUserId".
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ann.getUserId(), chat.getStringExtra("toUserId"));
    }

    /** With the PIN switched on, the tab stays locked until the right PIN is given, once a session. */
    @Test
    public void pinUnlocksTheTab() throws Exception {
        signIn(register("Max", "Male", "Female", 52.52, 13.40));
        // setStringPreference takes the value before the key.
        AppGlobal.setStringPreference(app, "12345", "user_chat_password");
        AppGlobal.setStringPreference(app, "1", "user_chat_password_switch");
        // The unlocked PIN is kept in a static field that outlives any one activity, so it is
        // cleared here for the lock to show.
        MainActivity.stPasswordUsed = "";
        MainActivity main = messagesTab();
        View layer = main.findViewById(R.id.relative_password_Layer), ok = main.findViewById(R.id.tv_ChatPassword_Save);
        assertEquals(View.VISIBLE, layer.getVisibility());

        // With no PIN typed, only a prompt appears.
        ok.performClick();
        assertEquals("Please enter your chat password", ShadowToast.getTextOfLatestToast());
        type(main.findViewById(R.id.pinview_CheckPin), "54321");
        ok.performClick();
        // A wrong PIN gives an error and the layer stays.
        assertEquals("Please enter valid password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, layer.getVisibility());
        type(main.findViewById(R.id.pinview_CheckPin), "12345");
        ok.performClick();
        assertEquals(View.GONE, layer.getVisibility());

        // Leaving the tab and coming back keeps it unlocked for the session.
        main.findViewById(R.id.image_Main_Feed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.image_Main_Message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.relative_password_Layer).getVisibility());
        // The lock icon opens the screen for setting the chat password.
        main.findViewById(R.id.image_Message_LockMessage).performClick();
        assertEquals(ChatPasswordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types a PIN into a Pinview's boxes, one digit each; the boxes after it are left empty. */
    public static void type(View pinview, String pin) {
        // Each child of the Pinview is taken as one box; digits beyond the last box are dropped
        // and boxes past the PIN are cleared.
        for (int i = 0; i < ((ViewGroup) pinview).getChildCount(); i++) {
            ((EditText) ((ViewGroup) pinview).getChildAt(i)).setText(i < pin.length() ? pin.substring(i, i + 1) : "");
        }
    }
}
