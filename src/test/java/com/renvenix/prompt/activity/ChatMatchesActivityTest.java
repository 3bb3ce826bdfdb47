/*
 * Robolectric tests of the one-to-one chat screen, run against the backend replacement. Each test
 * registers Max and Ann through the app's Api, signs Max in and opens the chat with Ann's home
 * card. It then drives the screen through its views: clicks, the pull listener reached by
 * reflection, and faked results for the picker screens. Retrofit answers and cache reads land on
 * the main looper, so steps wait with waitFor, waitForCalls or settle before asserting. Started
 * services do not run by themselves here, so runSendService runs the send service by hand after
 * each send.
 */
package com.renvenix.prompt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mlsdev.rximagepicker.HiddenActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.WithBackend;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.intenalDatabase.DatabaseHelper;
import com.renvenix.prompt.intenalDatabase.SendMessageService;
import com.renvenix.prompt.model.ChatModel;
import com.renvenix.prompt.model.MatchListResponse;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.model.SendMsgModel;
import com.renvenix.prompt.webservice.Api;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

public class ChatMatchesActivityTest extends WithBackend {
    /**
     * me is the signed-in user and the sender of most messages; ann is the other side of the chat.
     */
    private RegisterResponse.ResultData me, ann;

    @Before
    public void users() throws Exception {
        // Opposite genders, each looking for the other, at nearby points: open() relies on Ann
        // being the first card of Max's match list.
        me = register("Max", "Male", "Female", 52.52, 13.40);
        ann = register("Ann", "Female", "Male", 52.52, 13.41);
        // register only creates the profiles; the signed-in preferences must be Max's before any
        // screen is opened.
        signIn(me);
    }

    /** Opens the chat with Ann as the match dialog does: her home card as "allData". */
    private ChatMatchesActivity open() throws Exception {
        // Page "0" at Max's own coordinates; get(0) takes the first card, which is expected to be
        // Ann.
        MatchListResponse.ResultDatum card = api().getMatchesList(me.getUserId(), "52.52", "13.40", "0")
                .execute().body().getResultData().get(0);
        Intent intent = new Intent(app, ChatMatchesActivity.class).putExtra("from", "matchList").putExtra("allData", card);
        return Robolectric.buildActivity(ChatMatchesActivity.class, intent).setup().get();
    }

    /** The app's send call for a text from one user to another. */
    public static Call<SendMsgModel> text(Api api, RegisterResponse.ResultData from, RegisterResponse.ResultData to, String text) {
        // Four text parts in the order the send call takes them: sender id, receiver id, message
        // type "1" for a text, and the content.
        RequestBody[] p = new RequestBody[4];
        String[] v = {from.getUserId(), to.getUserId(), "1", text};
        for (int i = 0; i < 4; i++) p[i] = RequestBody.create(MediaType.parse("text/plain"), v[i]);
        // A text carries no media parts, so the list is empty.
        return api.getUserSendMsg(p[0], p[1], p[2], p[3], new ArrayList<>(), null);
    }

    private void annSends(String message) throws Exception {
        // as() swaps in Ann's token for this call only, so the server takes her as the sender.
        as(ann, () -> text(api(), ann, me, message).execute());
    }

    /** The texts of the rows the chat shows, newest first. */
    static List<String> shown(Activity chat) {
        RecyclerView rv = chat.findViewById(R.id.recyclerView_Message);
        // A fixed 1080 by 50000 size lays out far more rows than a screen would fit, so that every
        // message of these tests gets a bound row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 50000);
        String[] texts = new String[rv.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            View row = rv.getChildAt(i);
            // Received messages fill the left half of a row and sent ones the right half; the
            // visible half decides which text view is read.
            TextView text = row.findViewById(row.findViewById(R.id.linear_ItemChat_Left).getVisibility() == View.VISIBLE
                    ? R.id.tv_ItemChat_Left_Msg : R.id.tv_ItemChat_Right_Msg);
            // Indexing by adapter position keeps the list in adapter order, position 0 being the
            // newest. Rows whose text block is hidden, such as photos and videos, give "".
            texts[rv.getChildAdapterPosition(row)] = row.findViewById(R.id.linear_ItemChat_TypeOne).getVisibility() == View.VISIBLE
                    ? text.getText().toString() : "";
        }
        return Arrays.asList(texts);
    }

    /** The history, newest page first, an older page on a pull. */
    @Test
    public void historyShowsTheNewestPageThenOlderOnPull() throws Exception {
        annSends("m1");
        annSends("m2");
        // The newer ten a second later, so the cache's order by time splits the pages plainly.
        for (long second = System.currentTimeMillis() / 1000; System.currentTimeMillis() / 1000 == second; ) Thread.sleep(10);
        // Ten newer messages fill exactly the first page the screen shows.
        for (int i = 3; i <= 12; i++) annSends("m" + i);
        ChatMatchesActivity chat = open();
        waitFor(() -> shown(chat).size() == 10);
        // The first page is m3 to m12, so m2 must still be missing.
        assertFalse(shown(chat).contains("m2"));

        // The refresh listener is private, so reflection calls it as a pull gesture would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(chat.findViewById(R.id.refreshLayout_ChatModule))).onRefresh();
        waitFor(() -> shown(chat).size() == 12);
        // The older page is appended after the first, at positions 10 and 11.
        assertEquals(Set.of("m1", "m2"), new HashSet<>(shown(chat).subList(10, 12)));
        // Twelve distinct texts prove no message was shown twice.
        assertEquals(12, new HashSet<>(shown(chat)).size());
    }

    /** A pull whose request fails stops the spinner, and the next pull asks for the same older block. */
    @Test
    public void failedPullIsAskedAgain() throws Exception {
        for (int i = 1; i <= 12; i++) annSends("m" + i);
        ChatMatchesActivity chat = open();
        waitFor(() -> shown(chat).size() == 10);
        SwipeRefreshLayout layout = chat.findViewById(R.id.refreshLayout_ChatModule);
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        // Points the app at a loopback port with nothing expected to answer, so the pull's request
        // fails.
        AppGlobal.setStringPreference(app, "http://127.0.0.1:1/", "base_url");
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(layout)).onRefresh();
        waitForCalls();
        // The failure path must still stop the spinner.
        assertFalse(layout.isRefreshing());
        // With the backend back, the next pull must fetch the same older block; 12 rows show that
        // the failed one did not move the paging on.
        AppGlobal.setStringPreference(app, backend.baseUrl(), "base_url");
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(layout)).onRefresh();
        waitFor(() -> shown(chat).size() == 12);
    }

    /** A row that showed Ann's photo and is reused for my photo shows my avatar. */
    @Test
    public void reusedPhotoRowShowsItsAvatar() throws Exception {
        RequestBody[] p = new RequestBody[4];
        // Type "2" is a photo with empty text, sent by Ann to Max.
        String[] v = {ann.getUserId(), me.getUserId(), "2", ""};
        for (int i = 0; i < 4; i++) p[i] = RequestBody.create(MediaType.parse("text/plain"), v[i]);
        as(ann, () -> api().getUserSendMsg(p[0], p[1], p[2], p[3], List.of(MultipartBody.Part.createFormData("message_media[]",
                "a.jpg", RequestBody.create(MediaType.parse("image/*"), new byte[]{1, 2, 3}))), null).execute());
        ChatMatchesActivity chat = open();
        waitFor(() -> shown(chat).size() == 1);
        // The cache reads must finish before the send, or their rows could replace the new one.
        settle();
        sendPhoto(chat);
        // The newest row opens an http path only once the server's copy has replaced the local
        // file.
        waitFor(() -> String.valueOf(tapNewest(chat).getStringExtra("imagePath")).startsWith("http"));
        RecyclerView rv = chat.findViewById(R.id.recyclerView_Message);
        // Position 0 is my photo, drawn in a row whose holder may have shown Ann's photo before;
        // the right-side avatar must be visible.
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_ItemChat_UserDP_Image_Right).getVisibility());
    }

    /** A sent message confirmed while the chat shows no rows (no list yet) is shown; one to another user (sent in another open chat) is not. */
    @Test
    public void confirmedMessagesShowInTheirChat() throws Exception {
        ChatMatchesActivity chat = open();
        // The first history load and cache read finish before the broadcasts, so the list is still
        // empty when they arrive.
        waitForCalls();
        settle();
        // Eve is a second receiver whose message must not appear in the chat with Ann.
        for (RegisterResponse.ResultData to : List.of(ann, register("Eve", "Female", "Male", 52.53, 13.40))) {
            // Sent through the Api directly, not through the screen, so only the broadcast can
            // bring it into the list.
            String id = text(api(), me, to, "hi " + to.getUserName()).execute().body().getResultData().getMessageId();
            // The same broadcast the send service gives once the server confirms a message id.
            chat.sendBroadcast(new Intent(ChatMatchesActivity.MessageSentReceiver.PROCESS_RESPONSE).putExtra("msgId", id));
            waitForCalls();
        }
        // Only the message to Ann shows.
        assertEquals(List.of("hi Ann"), shown(chat));
    }

    /** Lets the screen's cache reads (AsyncTasks, run one after another) finish and show. */
    static void settle() throws Exception {
        // The serial executor runs tasks in order, so this empty task finishes only after every
        // cache read queued before it.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get();
        // Idling then delivers the results those tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service the screen started, as Android runs an IntentService; gives its intent. */
    static Intent runSendService() {
        // Robolectric records started services without running them; this takes the oldest
        // recorded one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // handleIntent runs the service's work at once on this thread.
        Robolectric.buildIntentService(SendMessageService.class, intent).create().handleIntent();
        return intent;
    }

    /** What a tap on the picture of the newest row opens. */
    static Intent tapNewest(Activity chat) {
        RecyclerView rv = chat.findViewById(R.id.recyclerView_Message);
        // Lays out the list so a holder exists for position 0.
        shown(chat);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_ItemChat_DP_Right).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Picks a photo from the gallery through the camera icon and runs the service that sends it. */
    static Intent sendPhoto(Activity chat) throws Exception {
        // Granted up front so the camera icon goes straight to its choice dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.image_Message_Camera).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker library's hidden screen, built from the intent the chat started, starts its
        // own pick request.
        HiddenActivity picker = Robolectric.buildActivity(HiddenActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        File photo = new File(chat.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 30 JPEG, so the picked uri points at a readable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the pick request with the file's uri, as a gallery would.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return runSendService();
    }

    /** Picks a video of the test resources through the video icon, as the video picker returns it. */
    static void pickVideo(Activity chat, String name) throws Exception {
        File video = new File(chat.getCacheDir(), name);
        Files.copy(ChatMatchesActivityTest.class.getResourceAsStream("/" + name), video.toPath());
        // Gives a frame for this path, so the app's thumbnail read of the video gets a bitmap
        // here.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        chat.findViewById(R.id.image_Message_Video).performClick();
        // The screen reads the picked paths as a list under "EXTRA_VIDEO_PATH".
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_VIDEO_PATH", new ArrayList<>(List.of(video.getAbsolutePath()))));
    }

    /**
     * Must equal the app's toast text exactly.
     */
    static final String TOO_LONG = "Make sure video you send is having no more than 2 minutes in length.";

    /** A photo, a text and a video are sent, each shown as the server's copy once confirmed; a video over 2 minutes is refused and the next text goes without it. */
    @Test
    public void sendsPhotoTextAndVideo() throws Exception {
        ChatMatchesActivity chat = open();
        settle();
        // The service intent for a photo carries the local file path.
        assertTrue(sendPhoto(chat).getStringExtra("filePath").endsWith(".jpg"));
        waitFor(() -> String.valueOf(tapNewest(chat).getStringExtra("imagePath")).startsWith("http"));
        // A tap on a sent photo opens the image viewer.
        assertEquals(ImageViewerActivity.class.getName(), tapNewest(chat).getComponent().getClassName());

        // long.mp4 is expected to run over two minutes, so it is refused with the toast.
        pickVideo(chat, "long.mp4");
        assertEquals(TOO_LONG, ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.ed_Message_Msg)).setText(" hello Ann ");
        chat.findViewById(R.id.image_Message_Send).performClick();
        // An empty filePath shows that the refused video was not attached to this text.
        assertEquals("", runSendService().getStringExtra("filePath"));

        pickVideo(chat, "sample.mp4");
        runSendService();
        // A video row opens the server's http uri once it is confirmed.
        waitFor(() -> String.valueOf(tapNewest(chat).getData()).startsWith("http"));
        // Newest first: the video, the text with its spaces trimmed, and the photo.
        assertEquals(Arrays.asList("", "hello Ann", ""), shown(chat));

        // Read from Ann's side, newest first: type "3" is the video, then the text without media,
        // then the photo with a server url.
        List<ChatModel.ResultDatum> held = as(ann, () -> api().getUserMessageSpeUser(ann.getUserId(), me.getUserId(), "0")
                .execute().body().getResultData());
        assertEquals("3", held.get(0).getMessageTypes());
        assertEquals("hello Ann", held.get(1).getMessageContent());
        assertEquals("", held.get(1).getMediaUrl());
        assertTrue(held.get(2).getMediaUrl().startsWith("http"));
    }

    /** The emoji icon asks for the keyboard the emoji panel opens over and turns into the keyboard icon. */
    @Test
    public void emojiIconOpensThePanel() throws Exception {
        ChatMatchesActivity chat = open();
        ImageView icon = chat.findViewById(R.id.image_Message_Emoji);
        icon.performClick();
        // The icon now shows the keyboard drawable.
        assertEquals(R.drawable.icon_keyboard, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The soft keyboard is opened for the emoji panel to sit over, with the message field
        // focused.
        assertTrue(shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        assertTrue(chat.findViewById(R.id.ed_Message_Msg).hasFocus());
    }

    /** An empty message is not sent. */
    @Test
    public void blankMessageIsNotSent() throws Exception {
        ChatMatchesActivity chat = open();
        ((EditText) chat.findViewById(R.id.ed_Message_Msg)).setText("   ");
        // Spaces only count as empty: no service is started and no row is added.
        chat.findViewById(R.id.image_Message_Send).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, shown(chat).size());
    }

    /** Report the user from the chat's menu. */
    @Test
    public void reportsTheUserFromTheMenu() throws Exception {
        ChatMatchesActivity chat = open();
        chat.findViewById(R.id.image_Message_MoreOptions).performClick();
        // Report is taken from the dialog the more-options icon opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_DialogProfileMore_ReportUser).performClick();
        waitFor(() -> "User reported".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog closes once the report is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Receiver who deleted the account: the send is refused with a toast, the cache dropped, the chat closed. */
    @Test
    public void sendToAUserWhoDeletedTheAccount() throws Exception {
        annSends("hi Max");
        DatabaseHelper db = new DatabaseHelper(app);
        // Stores the conversation locally so the test can check that the screen drops it.
        db.insertConversationRecord(api().getUserConversation(me.getUserId()).execute().body().getResultData().get(0));
        ChatMatchesActivity chat = open();
        waitFor(() -> shown(chat).size() == 1);
        // Ann deletes her own account with her token.
        as(ann, () -> api().userDelete(ann.getUserId()).execute());

        ((EditText) chat.findViewById(R.id.ed_Message_Msg)).setText("still there?");
        chat.findViewById(R.id.image_Message_Send).performClick();
        // The send service gets the refusal that the toast and the cleanup react to.
        runSendService();
        waitFor(() -> "This user has deleted the account".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(chat.isFinishing());
        // The per-chat cache table, named chat_ followed by my id and Ann's id, is gone.
        assertFalse(db.isTableExists("chat_" + me.getUserId() + "_" + ann.getUserId(), true));
        assertTrue(db.getAllConversation().isEmpty());
    }
}
