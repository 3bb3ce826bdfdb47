/*
 * Shows one conversation with the user named by the "toUserId" extra, keeping its messages in a
 * per-pair SQLite table and paging more from the server. onCreate registers a broadcast receiver
 * and builds the table name, then init shows the local rows through getChatData and asks the
 * server through doGetMessages, which stores the rows it gets and reloads the local ones. Text,
 * image and video sends add a row at the top of listChat at once and hand the upload to
 * SendMessageService. When a PROCESS_RESPONSE broadcast brings a msgId, doGetMessageDetails
 * fetches the server copy and puts it in place of a local row that has no id. listChat, adapter,
 * finalFile, page, counter and stfrom are shared by these paths.
 */
package com.renvenix.prompt.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.adapter.ChatAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.intenalDatabase.DatabaseHelper;
import com.renvenix.prompt.intenalDatabase.SendMessageService;
import com.renvenix.prompt.model.ChatModel;
import com.renvenix.prompt.model.ReportUserResponse;
import com.renvenix.prompt.model.SendMsgModel;
import com.renvenix.prompt.webservice.RestClientToken;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;

import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.alhazmy13.mediapicker.Video.VideoPicker;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ChatAdapter.OnPlayVideoMessage so the adapter can hand taps on media rows back to
 * onPlayVideo with the row position and message type.
 */
public class NotificationChatActivity extends BaseSecondActivity implements ChatAdapter.OnPlayVideoMessage{
    private EmojiEditText edMsg;
    private RecyclerView rvMessage;
    private ImageView imBack, imSend;
    private ViewGroup rootView;
    private EmojiPopup emojiPopup;
    ImageView imDP, imOptoins;
    TextView tvUserName;
    SwipeRefreshLayout refreshLayout;
    private ChatAdapter adapter;
    /**
     * Backs the adapter. Index 0 is drawn at the bottom because the layout manager is reversed,
     * which is why new sends are inserted at 0. It stays null until the first getChatData
     * completes.
     */
    private ArrayList<ChatModel.ResultDatum> listChat;
    private MessageSentReceiver receiver;
    private ImageView imEmoji, imCamera, imVideo;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance sits
     * between those two calls.
     */
    public static Activity activityNotificationChat;
    /**
     * toUserId comes from the launching intent. tableName is built once in onCreate and used for
     * every database read and write, and it is also passed to SendMessageService.
     */
    String toUserId = "",  tableName = "";
    /**
     * page is the local page number passed to getAllChatList and starts at 1. counter is the
     * server offset sent by doGetMessages: each pull-to-refresh adds 10, and each failed fetch
     * takes 10 back.
     */
    int page = 1, counter = 0;
    /**
     * The picked image or video waiting to be sent. The pickers set it, doSendMessages reads it,
     * and doGetMessageDetails or a rejected video clears it.
     */
    private File finalFile = null;
    /**
     * Registered in onCreate with an action filter and unregistered in onDestroy. Each matching
     * broadcast carries a "msgId" extra, which is passed to doGetMessageDetails.
     */
    public class MessageSentReceiver extends BroadcastReceiver {
        /**
         * A sender's intent must use exactly this action string, or the filter built in onCreate
         * will not match it.
         */
        public static final String PROCESS_RESPONSE = "com.fcukdating.activity.NotificationChatActivity.intent.action.PROCESS_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception is printed and swallowed, so a malformed broadcast cannot crash the
            // screen.
            try {
                String msgId = intent.getStringExtra("msgId");
                doGetMessageDetails(msgId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces every character that is not an ASCII letter, digit or underscore with an
     * underscore, so the text can be part of an SQL table name. For example, "5_7@x" becomes
     * "5_7_x".
     */
    private static String toIdentifierPart(String value) {
        return value.replaceAll("[^A-Za-z0-9_]", "_");
    }

    /**
     * Builds "<external storage>/Android/data/<package name>/Files". getOutputMediaFile writes
     * JPEGs into this directory.
     */
    public static String getThumbnailPath(Context ctx) {
        return Environment.getExternalStorageDirectory().toString() + "/Android/data/" + ctx.getPackageName() + "/Files";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with registerReceiver in onCreate. Leaving it out would leak the receiver.
        unregisterReceiver(receiver);
        activityNotificationChat = null;
        // When AppGlobal.isAppRunning reports false for this package, MainActivity is started, so
        // closing this screen still leads into the app.
        if (!AppGlobal.isAppRunning(this, getPackageName())) {
            Intent startAp = new Intent(NotificationChatActivity.this, MainActivity.class);
            startActivity(startAp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        activityNotificationChat = this;
        // Only intents with the PROCESS_RESPONSE action reach the receiver. It is registered
        // before any request is made, so no confirmation broadcast is missed once the screen
        // exists.
        IntentFilter filter = new IntentFilter( MessageSentReceiver.PROCESS_RESPONSE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new MessageSentReceiver();
        registerReceiver(receiver, filter);
        Intent intent = getIntent();
        if(intent != null) {
            toUserId = intent.getStringExtra("toUserId");
        }
        String userID = AppGlobal.getStringPreference(this, "user_id");
        // Joins both ids with "-", splits them again, and keeps the first and last pieces. For
        // example, "12" and "34" become "12-34", then ["12","34"], then "12_34", and the table
        // name is "chat_12_34".
        String[] users = (userID + "-" + toUserId).split("-");
        String myId = users[0];
        String otherId = users[users.length - 1];
        String result = myId + "_" +  otherId;
        tableName = "chat_" +  toIdentifierPart(result);
        DatabaseHelper db = new DatabaseHelper(NotificationChatActivity.this);
        // The table must exist before getChatData reads it or doGetMessages inserts into it. Both
        // of those start inside init, which runs next.
        if(!db.isTableExists(tableName, true)) {
            db.createNewTable(tableName);
        }
        db.close();
        // init binds the views that setClickEvent and the emoji popup use, so it has to run first.
        // The popup needs both rootView and edMsg to be set.
        init();
        setClickEvent();
        // To toggle between text keyboard and emoji keyboard (Popup)
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView).build(edMsg);
    }

    /**
     * Binds the views and wires the list, pull-to-refresh and keyboard listeners. It ends by
     * showing local page 1 and requesting server offset 0, and both of those run asynchronously.
     */
    private void init() {
        rootView = findViewById(R.id.linear_Main_snackBar);
        imBack = findViewById(R.id.image_Message_Back);
        rvMessage = findViewById(R.id.recyclerView_Message);
        // reverseLayout is true, so item 0 is drawn at the bottom, where a chat shows its newest
        // message.
        rvMessage.setLayoutManager(new LinearLayoutManager(NotificationChatActivity.this, LinearLayoutManager.VERTICAL, true));
        // A touch on the list hides the soft keyboard and resets the emoji button icon. It returns
        // false so the RecyclerView still scrolls.
        rvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                imEmoji.setImageDrawable(ContextCompat.getDrawable(NotificationChatActivity.this, R.drawable.icon_emoji));
                return false;
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout_ChatModule);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // For example, the first pull asks for offset 10 and the second for offset 20. If
                // the offset-20 request fails, counter drops back to 10, so the next pull asks for
                // 20 again.
                counter = counter + 10;
                doGetMessages(counter);
            }
        });
        imOptoins = findViewById(R.id.image_Message_MoreOptions);
        imDP = findViewById(R.id.image_Chat_DP);
        tvUserName = findViewById(R.id.tv_Chat_UserName);
        edMsg = findViewById(R.id.ed_Message_Msg);
        // keyboardLayoutListener scrolls to the newest message whenever the keyboard takes up
        // screen height.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        imSend = findViewById(R.id.image_Message_Send);
        imEmoji = findViewById(R.id.image_Message_Emoji);
        imCamera = findViewById(R.id.image_Message_Camera);
        imVideo = findViewById(R.id.image_Message_Video);
        // getChatData shows what is stored at once. doGetMessages then fetches from the server and
        // calls getChatData again after storing the rows.
        getChatData("" + page);
        doGetMessages(counter);
    }

    /**
     * Shows the other user's name and picture in the header. A thumbnail value containing a comma
     * is treated as a list, and only the first entry of the thumbnail and image lists is used. For
     * example, "a.jpg,b.jpg" shows "a.jpg".
     */
    private void changeData(String userName, String userThumb, String userImage) {
        tvUserName.setText(userName);
        if (userThumb.contains(",")) {
            String[] thumbs = AppGlobal.getImageArray(userThumb);
            String[] big = AppGlobal.getImageArray(userImage);
            AppGlobal.setImage(this, imDP, thumbs[0], big[0]);
        } else {
            AppGlobal.setImage(this, imDP, userThumb, userImage);
        }
    }

    /**
     * Reads one page of stored rows on a background thread, then changes listChat and the adapter
     * in onPostExecute on the main thread.
     */
    public void getChatData(String pages) {
        new AsyncTask<String, String, String>() {
            // Read off the UI thread; the list and adapter are changed only in onPostExecute.
            ArrayList<ChatModel.ResultDatum> rows;

            @Override
            protected String doInBackground(String... strings) {
                DatabaseHelper db = new DatabaseHelper(NotificationChatActivity.this);
                rows = db.getAllChatList(tableName, pages);
                db.close();
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Without a refresh in progress the rows replace the list and a new adapter is
                // built. During a pull-to-refresh the rows are appended, so older messages go
                // after the ones already shown, which means higher up in the reversed list.
                if (!refreshLayout.isRefreshing()) {
                    adapter = null;
                    listChat = new ArrayList<>();
                }
                listChat.addAll(rows);
                refreshLayout.setRefreshing(false);
                // An adapter is only created or notified once the list holds at least one row.
                if (listChat.size() > 0) {
                    if (adapter == null) {
                        adapter = new ChatAdapter(NotificationChatActivity.this, listChat, NotificationChatActivity.this);
                        rvMessage.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }

    /**
     * The parameter is the server offset (counter) and shadows the page field, which is reached
     * through NotificationChatActivity.this. On success the rows are stored in the table and the
     * screen is reloaded from the database, not from the response.
     */
    public void doGetMessages(int page) {
        if (AppGlobal.isNetwork(NotificationChatActivity.this)) {
            String userID = AppGlobal.getStringPreference(NotificationChatActivity.this, "user_id");
            new RestClientToken(NotificationChatActivity.this).getInstance().
                    get().getUserMessageSpeUser(userID, toUserId, "" + page).enqueue(new Callback<ChatModel>() {
                @Override
                public void onResponse(Call<ChatModel> call, Response<ChatModel> response) {
                    // Any exception thrown while handling the response is printed and swallowed.
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                if (response.body().getResultData().size() > 0) {
                                    // The header is filled from the user fields of the first
                                    // returned row.
                                    String userName = response.body().getResultData().get(0).getUserName();
                                    String userThumb = response.body().getResultData().get(0).getUserThumb();
                                    String userImage = response.body().getResultData().get(0).getUserImage();
                                    changeData(userName, userThumb, userImage);
                                    DatabaseHelper db = new DatabaseHelper(NotificationChatActivity.this);
                                    if (!db.isTableExists(tableName, true)) {
                                        db.createNewTable(tableName);
                                    }
                                    // Every returned row is inserted into this conversation's
                                    // table before the local reload.
                                    for (int j = 0; j < response.body().getResultData().size(); j++) {
                                        db.insertChatRecord(response.body().getResultData().get(j), tableName);
                                    }
                                    db.close();
                                    // Offset 0 is the initial load, so it reloads page 1 as it is.
                                    // A later offset moves to the next local page. For example, a
                                    // pull with counter 10 makes page 2, and getChatData("2")
                                    // appends because the spinner is still on.
                                    if (page != 0) {
                                        NotificationChatActivity.this.page = NotificationChatActivity.this.page + 1;
                                    }
                                    getChatData("" + NotificationChatActivity.this.page);
                                } else {
                                    // An empty result only stops the spinner. counter keeps its
                                    // increased value.
                                    refreshLayout.setRefreshing(false);
                                }
                            } else {
                                // A failed fetch stops the spinner, and the next pull asks for the same block.
                                refreshLayout.setRefreshing(false);
                                if (page != 0)
                                    counter = page - 10;
                                // Response code 3 sends the user through AppGlobal.logoutApp. Any
                                // other failure shows the server's message.
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(NotificationChatActivity.this);
                                } else {
                                    Toast.makeText(NotificationChatActivity.this, (response.body().getResponseMsg()), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            refreshLayout.setRefreshing(false);
                            // An empty body rolls counter back the same way as a failed result.
                            if (page != 0)
                                counter = page - 10;
                            Toast.makeText(NotificationChatActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();  // Internet is not Working or is slow
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ChatModel> call, Throwable t) {
                    try {
                        refreshLayout.setRefreshing(false);
                        // A transport failure also rolls counter back, so the next pull retries
                        // that offset.
                        if (page != 0)
                            counter = page - 10;
                        Toast.makeText(NotificationChatActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();  // Internet is not Working or is slow
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // No request is made when offline. The spinner stops and counter is rolled back, so
            // the offset is not skipped.
            refreshLayout.setRefreshing(false);
            if (page != 0)
                counter = page - 10;
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();  // We are getting problem for connect to the Internet
        }
    }

    private void setClickEvent() {
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only trimmed, non-blank text is sent, as message type "1".
                if (!edMsg.getText().toString().trim().equalsIgnoreCase("")) {
                    doSendMessages("1", edMsg.getText().toString().trim());
                }
            }
        });

        imEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon reflects the state after the toggle: closing the popup shows the emoji
                // icon, and opening it shows the keyboard icon.
                if (emojiPopup.isShowing()) {
                    imEmoji.setImageDrawable(ContextCompat.getDrawable(NotificationChatActivity.this, R.drawable.icon_emoji));
                } else {
                    imEmoji.setImageDrawable(ContextCompat.getDrawable(NotificationChatActivity.this, R.drawable.icon_keyboard));
                }
                emojiPopup.toggle();
            }
        });

        imCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stfrom records which picker to open, because the permission result arrives later
                // through onRequestPermissionsResult, which reads it again.
                stfrom = "image";
                getPermission();
            }
        });

        imVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stfrom = "video";
                getPermission();
            }
        });

        imOptoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogProfileMore();
            }
        });
    }

    /**
     * Opens the picker for camera or gallery MP4 video. The chosen paths come back through
     * onActivityResult under the "EXTRA_VIDEO_PATH" extra.
     */
    public void chooseVideo() {
        new VideoPicker.Builder(NotificationChatActivity.this)
                .mode(VideoPicker.Mode.CAMERA_AND_GALLERY)
                .directory(VideoPicker.Directory.DEFAULT)
                .extension(VideoPicker.Extension.MP4)
                .enableDebuggingMode(true)
                .build();
    }

    /**
     * Ties the permission request made in getPermission to its answer in
     * onRequestPermissionsResult.
     */
    int REQUEST_CAMERA = 102;
    String stfrom="";
    /**
     * From API 23 all three permissions must be granted at runtime before a picker opens, and
     * otherwise all three are requested together. Below API 23 they are granted at install, so the
     * picker opens directly.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(NotificationChatActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(NotificationChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(NotificationChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if(stfrom.equalsIgnoreCase("image"))
                    dialogForSelectCamera();  // A dialog is open for select Gallery or Camera
                else
                    chooseVideo();
            } else {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
            }
        } else {
            if(stfrom.equalsIgnoreCase("image"))
                dialogForSelectCamera();  // A dialog is open for select Gallery or Camera
            else
                chooseVideo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Indexes 0, 1 and 2 match the order CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE
        // used in getPermission.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                if(stfrom.equalsIgnoreCase("image"))
                    dialogForSelectCamera();  // A dialog is open for select Gallery or Camera
                else
                    chooseVideo();
            } else {
                // Used only as a flag: any non-empty value means some denied permission has no
                // rationale to show, which means the system will no longer ask. In that case
                // AppGlobal.permissionDialog is shown. Otherwise the request is made again through
                // getPermission.
                String neverPermission = "";
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    if (!showRationale && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        neverPermission = "test";
                    }
                }
                if (neverPermission.equalsIgnoreCase("")) {
                    getPermission();
                } else {
                    AppGlobal.permissionDialog(NotificationChatActivity.this, "media"); // A dialog is open
                }
            }
        }
    }

    /**
     * types is "1" for text, "2" for image and "3" for video. Types 2 and 3 read finalFile, so a
     * picker must set it first. The new row has no message id, which is what later lets
     * doGetMessageDetails find it and replace it with the server copy.
     */
    public void doSendMessages(String types, String comments) {
        if (AppGlobal.isNetwork(this)) {
            List<MultipartBody.Part> files = new ArrayList<>();
            if (finalFile != null && finalFile.exists()) {
                files.add(prepareFilePart("message_media[]", finalFile));
            }

            String thm = "";
            Calendar cal = Calendar.getInstance();
            ChatModel.ResultDatum item = new ChatModel.ResultDatum();
            // "send" is stored as the row's type, and the send time is taken from the device
            // clock.
            item.setType("send");
            item.setMessageCreated(AppGlobal.dateToString(cal.getTime()));
            item.setMessageTypes(types);
            if (types.equalsIgnoreCase("1")) {
                item.setMessageContent(comments);
            } else if (types.equalsIgnoreCase("2")) {
                item.setMediaUrl(finalFile.getAbsolutePath());
            } else if (types.equalsIgnoreCase("3")) {
                // The base name is the file name cut at its first dot. For example, "/x/VID_1.mp4"
                // gives "VID_1", and "a.b.mp4" gives "a". It names the thumbnail made by
                // AppGlobal.createVideoThumbNail.
                String path = finalFile.getAbsolutePath();
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                String baseName = fileName.split("\\.")[0];
                thm = AppGlobal.createVideoThumbNail(NotificationChatActivity.this, path, baseName);
                item.setMediaThumb(thm);
                item.setMediaUrl(finalFile.getAbsolutePath());
            }
            // The row shows at the bottom at once, before any upload starts.
            listChat.add(0, item);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new ChatAdapter(NotificationChatActivity.this, listChat, NotificationChatActivity.this);
                rvMessage.setAdapter(adapter);
            }
            // Clearing the input here stops the same text from being sent twice with another tap.
            edMsg.setText("");

            // The upload runs in SendMessageService, which gets everything it needs through these
            // extras, including tableName. thumbPath is empty for text and images.
            Intent msgIntent = new Intent(NotificationChatActivity.this, SendMessageService.class);
            msgIntent.putExtra("toUserId", toUserId);
            msgIntent.putExtra("type", types);
            msgIntent.putExtra("msg", comments);
            msgIntent.putExtra("tableName", tableName);
            msgIntent.putExtra("thumbPath", thm);
            // Text messages get an empty filePath unless an earlier file was never cleared from
            // finalFile.
            if (finalFile != null && finalFile.exists()) {
                msgIntent.putExtra("filePath", finalFile.getAbsolutePath());
            } else {
                msgIntent.putExtra("filePath", "");
            }
            startService(msgIntent);
        } else {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();  // We are getting problem for connect to the Internet
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 53213: video picker request code
        if (requestCode == 53213 && resultCode == RESULT_OK) {
            // Each returned path is sent as its own type-"3" message. finalFile is set to that
            // path just before each send.
            List<String> mVideoPaths = (List<String>) data.getSerializableExtra("EXTRA_VIDEO_PATH");
            for (int i = 0; i < mVideoPaths.size(); i++) {
                finalFile = new File(mVideoPaths.get(i));
                // A file that AppGlobal.getFileDuration rejects is not sent. finalFile is cleared
                // so a later text send carries no attachment.
                if(AppGlobal.getFileDuration(this,finalFile))
                    doSendMessages("3", "");
                else {
                    finalFile = null;
                    Toast.makeText(this, "Make sure video you send is having " + "no more than 2 minutes in length.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private MultipartBody.Part prepareFilePart(String partName, File mProfileImage) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), mProfileImage);
        return MultipartBody.Part.createFormData(partName, mProfileImage.getName(), requestFile); // MultipartBody.Part is used to send also the actual file name
    }

    /**
     * Wraps a string as a "text/plain" request body.
     */
    private RequestBody getRePart(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Makes a full-screen-size frame from the video through ThumbnailUtils, which returns null
     * when it cannot decode the file.
     */
    public Bitmap createVideoThumbNail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the thumbnail directory. It returns "" when
     * the directory cannot be created. On a write error the exception is printed and the path is
     * still returned.
     */
    private String storeImage(Bitmap image, String fileName) {
        File pictureFile = getOutputMediaFile(fileName);
        if (pictureFile == null) {
            return "";
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pictureFile.getAbsolutePath();
    }

    /**
     * Creates the thumbnail directory on demand and returns null when mkdirs fails. For example, a
     * fileName of "abc" gives ".../Files/abc.jpeg".
     */
    private File getOutputMediaFile(String fileName) {
        File mediaStorageDir = new File(getThumbnailPath(NotificationChatActivity.this));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        File mediaFile = new File(mediaStorageDir.getPath(), fileName + ".jpeg");
        return mediaFile;
    }

    /**
     * Estimates the keyboard height as the root height minus the status bar, the navigation bar
     * and the visible frame. For example, with a root of 1920, a status bar of 63 and a navigation
     * bar of 126, a visible frame of 1731 gives 0 (closed), and a visible frame of 931 gives 800
     * (open).
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // Reads the system bar heights from platform dimension resources. A missing resource
            // leaves the height at 0.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarHeight = 0;
            if (resourceId > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            int statusBarHeight = 0;
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //screenHeight starts at 0 and includes menu bar, status bar and system bar
            int screenHeight = rootView.getRootView().getHeight();
            //r.height() starts at the status bar up to the system bar and includes menu bar
            int keypadHeight = screenHeight - statusBarHeight - navigationBarHeight - r.height();
            // Scrolling to position 0 brings the newest message into view above the keyboard.
            if (keypadHeight > 0 && listChat.size() > 0) {
                // keyboard is opened
                rvMessage.scrollToPosition(0);
            }
        }
    };

    @Override
    public void onPlayVideo(int position, String types) {
        try {
            if(types.equalsIgnoreCase("3")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(listChat.get(position).getMediaUrl()), "video/*");
                startActivity(intent);
            } else {
                Intent in = new Intent(NotificationChatActivity.this, ImageViewerActivity.class);
                in.putExtra("imagePath", listChat.get(position).getMediaUrl());
                startActivity(in);
            }
        } catch (Exception ex) {
            Log.e("FCUK", "Error : " + ex.toString());
        }
    }

    /**
     * The positive button opens the gallery and the negative button opens the camera. Each button
     * dismisses the dialog first.
     */
    private void dialogForSelectCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NotificationChatActivity.this);
        builder.setTitle("FCUK");
        builder.setMessage("Please select any one");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gallery();
            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                takeAPick();
            }
        });
        builder.create().show();
    }

    /**
     * Takes a camera photo, resolves its content Uri to a file path, and compresses it with
     * AppGlobal.compressImage. The result becomes finalFile and is sent as type "2". runOnUiThread
     * keeps the view changes in doSendMessages on the main thread, whichever thread delivers the
     * Uri.
     */
    private void takeAPick() {
        RxImagePicker.with(NotificationChatActivity.this).requestImage(Sources.CAMERA)
                .subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {
                        File file = new File(getRealPathFromURI(uri));
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    String fileName = AppGlobal.compressImage(NotificationChatActivity.this, file.getAbsolutePath());  // Compress file
                                    finalFile = new File(fileName);
                                    doSendMessages("2", "");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                    }
                });
    }

    /**
     * Queries the content resolver and returns the DATA column of the first row, which is the
     * file-system path stored for that media item.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Copies the picked gallery image into a new temporary file with RxImageConverters.uriToFile,
     * then compresses it and sends it the same way the camera path does. Exceptions thrown while
     * setting up the chain are printed.
     */
    private void gallery() {
        try {
            RxImagePicker.with(NotificationChatActivity.this).requestImage(Sources.GALLERY)
                    .flatMap(new Function<Uri, ObservableSource<File>>() {
                        @Override
                        public ObservableSource<File> apply(@NonNull Uri uri) throws Exception {
                            return RxImageConverters.uriToFile(NotificationChatActivity.this, uri, createTempFile());
                        }
                    })
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(@NonNull File file) throws Exception {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        String fileName = AppGlobal.compressImage(NotificationChatActivity.this, file.getAbsolutePath());  // Compress file
                                        finalFile = new File(fileName);
                                        doSendMessages("2", "");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the EXIF orientation and rotates the bitmap by 90, 180 or 270 degrees to match it. Any
     * other orientation, or a failure to read EXIF, leaves the angle at 0 and returns the same
     * bitmap. For example, ORIENTATION_ROTATE_90 yields a filtered copy turned 90 degrees.
     */
    public Bitmap adjustImageOrientation(Bitmap bitmap, File imageFile) {
        int angle = 0;
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (angle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            bitmap = Bitmap.createBitmap(
                    bitmap,
                    0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
        return bitmap;
    }

    /**
     * Creates a file named "<current millis>_image.jpeg" in the app's external Pictures directory,
     * so that each gallery pick gets a new name.
     */
    private File createTempFile() {
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "_image.jpeg");
    }

    /**
     * Shows a title-less dialog at full width and content height, centred on a transparent
     * background. Its only action reports the other user.
     */
    private void dialogProfileMore() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_profile_more, null, false);
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wmlp);

        TextView tvDelete = dialog.findViewById(R.id.tv_DialogProfileMore_ReportUser);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report request is enqueued before the dialog closes, and the callbacks do
                // not depend on the dialog.
                doReportUser();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends the current user's id and toUserId to the report endpoint. Both outcomes call
     * AppGlobal.hideProgressDialog. Response code 3 logs out, and otherwise the server message is
     * shown.
     */
    public void doReportUser() {
        if (AppGlobal.isNetwork(NotificationChatActivity.this)) {
            String userID = AppGlobal.getStringPreference(NotificationChatActivity.this, "user_id");
            new RestClientToken(NotificationChatActivity.this).getInstance().
                    get().reportUser(userID, toUserId).enqueue(new Callback<ReportUserResponse>() {
                @Override
                public void onResponse(Call<ReportUserResponse> call, Response<ReportUserResponse> response) {
                    AppGlobal.hideProgressDialog(NotificationChatActivity.this);
                    try {
                        if (response.body() != null) {
                            if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(NotificationChatActivity.this);
                            } else {
                                Toast.makeText(NotificationChatActivity.this, (response.body().getResponseMsg()), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(NotificationChatActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();  // Internet is not Working or is slow
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ReportUserResponse> call, Throwable t) {
                    try {
                        AppGlobal.hideProgressDialog(NotificationChatActivity.this);
                        Toast.makeText(NotificationChatActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();  // Internet is not Working or is slow
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();  // We are getting problem for connect to the Internet
        }
    }

    /**
     * Fetches one message by id after a PROCESS_RESPONSE broadcast and merges it into the open
     * list.
     */
    public void doGetMessageDetails(String msgId) {
        if (AppGlobal.isNetwork(NotificationChatActivity.this)) {
            String userID = AppGlobal.getStringPreference(NotificationChatActivity.this, "user_id");
            new RestClientToken(NotificationChatActivity.this).getInstance().
                    get().getMsgDetails(userID, msgId).enqueue(new Callback<SendMsgModel>() {
                @Override
                public void onResponse(Call<SendMsgModel> call, Response<SendMsgModel> response) {
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                // Every open chat screen hears each sent message; one to another user is not shown here.
                                if (!toUserId.equals(response.body().getResultData().getOppUserid()))
                                    return;
                                // The server's copy takes the place of the oldest local row still without an id.
                                int local = listChat.size() - 1;
                                // The scan starts at the last index, the oldest position, and
                                // stops at the first row without an id. For example, if index 0
                                // and index 1 have no id and index 2 has one, the scan reaches
                                // index 1 and replaces it; index 1 is the earlier of the two
                                // pending sends.
                                while (local >= 0 && listChat.get(local).getMessageId() != null)
                                    local--;
                                if (local >= 0)
                                    listChat.set(local, response.body().getResultData());
                                else
                                    listChat.add(0, response.body().getResultData());
                                edMsg.setText("");
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter = new ChatAdapter(NotificationChatActivity.this, listChat, NotificationChatActivity.this);
                                    rvMessage.setAdapter(adapter);
                                }
                                // Shows the newest message after the merge.
                                rvMessage.scrollToPosition(0);
                                // Clearing finalFile stops the next text send from attaching the
                                // last image or video again.
                                if (finalFile != null) {
                                    finalFile = null;
                                }
                            } else {
                                // Response code 3 logs out, and any other failure shows the
                                // server's message.
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(NotificationChatActivity.this);
                                } else {
                                    Toast.makeText(NotificationChatActivity.this, (response.body().getResponseMsg()), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(NotificationChatActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();  // Internet is not Working or is slow
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<SendMsgModel> call, Throwable t) {
                    try {
                        // A failed lookup leaves the waiting local row without an id, so a later
                        // confirmation can still replace it.
                        Toast.makeText(NotificationChatActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();  // Internet is not Working or is slow
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();  // We are getting problem for connect to the Internet
        }
    }

}
