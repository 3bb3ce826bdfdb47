/*
 * Tests the chat screen opened from a message push. It reuses helpers from ChatMatchesActivityTest
 * to send texts through the API, list the shown messages, send a photo, pick a video and run the
 * send service. The screen starts with the other user's id in the "toUserId" extra and loads that
 * conversation from the backend. Messages it sends go out through the send service, and a
 * broadcast carrying a message id reports a confirmed send to the open chat.
 */
package com.renvenix.prompt.activity;

import static com.renvenix.prompt.activity.ChatMatchesActivityTest.TOO_LONG;
import static com.renvenix.prompt.activity.ChatMatchesActivityTest.pickVideo;
import static com.renvenix.prompt.activity.ChatMatchesActivityTest.runSendService;
import static com.renvenix.prompt.activity.ChatMatchesActivityTest.sendPhoto;
import static com.renvenix.prompt.activity.ChatMatchesActivityTest.settle;
import static com.renvenix.prompt.activity.ChatMatchesActivityTest.shown;
import static com.renvenix.prompt.activity.ChatMatchesActivityTest.tapNewest;
import static com.renvenix.prompt.activity.ChatMatchesActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.WithBackend;
import com.renvenix.prompt.model.ChatModel;
import com.renvenix.prompt.model.RegisterResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class NotificationChatActivityTest extends WithBackend {

    /** A chat opened from a new-message push shows the sender and history, sends a photo, refuses a video over 2 minutes and sends the next text without it, and closes into the app. */
    @Test
    public void chatFromANotification() throws Exception {
        RegisterResponse.ResultData me = register("Max", "Male", "Female", 52.52, 13.40);
        RegisterResponse.ResultData ann = register("Ann", "Female", "Male", 52.52, 13.41);
        signIn(me);
        // Ann sends the first message through the API in her own session, so Max's chat has one
        // row to load.
        as(ann, () -> text(api(), ann, me, "hi Max").execute());

        // toUserId is the only extra, the same one the splash screen sets for a new_message push.
        ActivityController<NotificationChatActivity> screen = Robolectric.buildActivity(NotificationChatActivity.class,
                new Intent(app, NotificationChatActivity.class).putExtra("toUserId", ann.getUserId())).setup();
        NotificationChatActivity chat = screen.get();
        // The history loads after a network reply, so the test waits for one row before checking
        // the header and the list.
        waitFor(() -> shown(chat).size() == 1);
        assertEquals("Ann", ((TextView) chat.findViewById(R.id.tv_Chat_UserName)).getText().toString());
        assertEquals(List.of("hi Max"), shown(chat));

        settle();
        sendPhoto(chat);
        // The photo row is complete only once its imagePath is a web address, which means the
        // upload has finished. tapNewest taps that row and returns the intent it started.
        waitFor(() -> String.valueOf(tapNewest(chat).getStringExtra("imagePath")).startsWith("http"));
        // The photo row shows no text and comes first, ahead of the earlier message.
        assertEquals(List.of("", "hi Max"), shown(chat));

        // A video over two minutes gives the TOO_LONG toast and attaches nothing, which the next
        // send confirms.
        pickVideo(chat, "long.mp4");
        assertEquals(TOO_LONG, ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.ed_Message_Msg)).setText("hi Ann");
        chat.findViewById(R.id.image_Message_Send).performClick();
        // The send button queues the message, and runSendService runs the service that delivers it
        // to the backend.
        runSendService();
        waitForCalls();
        // Reading back as Ann from offset 0, the newest message comes first.
        ChatModel.ResultDatum held = as(ann, () -> api().getUserMessageSpeUser(ann.getUserId(), me.getUserId(), "0")
                .execute().body().getResultData().get(0));
        assertEquals("hi Ann", held.getMessageContent());
        // The empty media address shows the refused video did not go out with the text.
        assertEquals("", held.getMediaUrl());

        // Back on a chat opened from a push starts MainActivity. This is checked after the screen
        // is fully torn down.
        chat.findViewById(R.id.image_Message_Back).performClick();
        screen.pause().stop().destroy();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A sent message confirmed while the chat shows no rows (no list yet) is shown; one to another user (sent in another open chat) is not. */
    @Test
    public void confirmedMessagesShowInTheirChat() throws Exception {
        RegisterResponse.ResultData me = register("Max", "Male", "Female", 52.52, 13.40);
        RegisterResponse.ResultData ann = register("Ann", "Female", "Male", 52.52, 13.41);
        signIn(me);
        // No history exists yet, so the list has no rows when the broadcasts arrive.
        NotificationChatActivity chat = Robolectric.buildActivity(NotificationChatActivity.class,
                new Intent(app, NotificationChatActivity.class).putExtra("toUserId", ann.getUserId())).setup().get();
        waitForCalls();
        settle();
        for (RegisterResponse.ResultData to : List.of(ann, register("Eve", "Female", "Male", 52.53, 13.40))) {
            // These messages are sent through the API, not the screen, so the broadcast is the
            // only way the screen hears of them. The second one goes to Eve, a third user.
            String id = text(api(), me, to, "hi " + to.getUserName()).execute().body().getResultData().getMessageId();
            // Each message reaches the open chat only by its id, in the broadcast that the chat's
            // MessageSentReceiver listens for.
            chat.sendBroadcast(new Intent(NotificationChatActivity.MessageSentReceiver.PROCESS_RESPONSE).putExtra("msgId", id));
            waitForCalls();
        }
        // Only the message to Ann, the user this chat is with, is shown; the one to Eve is left
        // out.
        assertEquals(List.of("hi Ann"), shown(chat));
    }
}
