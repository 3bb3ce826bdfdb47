/*
 * Runs a one-to-one chat screen: it shows messages from a local table kept for this pair of users,
 * pulls older blocks from the server into that table, and sends text, image and video messages. On
 * start it builds the table name from both user ids and creates the table if it is absent. It then
 * shows the rows already stored and fetches offset 0 from the server, whose reply reloads the list
 * from the table. Sending adds a local row at once and passes the upload to SendMessageService. A
 * broadcast carrying the new message id then makes the screen fetch the server's copy and put it
 * in place of the local row. listChat, adapter, finalFile, counter and page are shared by these
 * paths and are changed from main-thread callbacks.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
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
import com.renvenix.prompt.R;
import com.renvenix.prompt.adapter.ChatAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.intenalDatabase.DatabaseHelper;
import com.renvenix.prompt.intenalDatabase.SendMessageService;
import com.renvenix.prompt.model.ChatModel;
import com.renvenix.prompt.model.CommonListModel;
import com.renvenix.prompt.model.MatchListResponse;
import com.renvenix.prompt.model.ReportUserResponse;
import com.renvenix.prompt.model.SendMsgModel;
import com.renvenix.prompt.webservice.RestClientToken;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;

import io.reactivex.ObservableSource;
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
 * Implements ChatAdapter.OnPlayVideoMessage so the adapter can pass a tapped media row back to
 * onPlayVideo, by position and message type.
 */
public class ChatMatchesActivity extends BaseSecondActivity implements ChatAdapter.OnPlayVideoMessage
{
    /**
     * Static handle to the open instance: it is set in onCreate and reset to null in onDestroy, so
     * it is non-null only while a chat screen is alive.
     */
    public static Activity activityChatMatches;
    private ViewGroup rootView;
    private EmojiPopup emojiPopup;
    private ImageView imBack, imSend, imEmoji, imCamera, imVideo;
    /**
     * File for the next media send. The camera, gallery and video paths set it just before calling
     * doSendMessages, which reads it for the upload. It is cleared when the server's copy of a
     * sent message arrives, or when a video is refused.
     */
    private File finalFile = null;
    private RecyclerView rvMessage;
    private EmojiEditText edMsg;
    private MessageSentReceiver receiver;
    /**
     * Messages newest first. Index 0 is drawn at the bottom because the layout manager is
     * reversed, so new rows go in at 0 and older pages are appended at the end.
     */
    private ArrayList<ChatModel.ResultDatum> listChat;
    private ChatAdapter adapter;
    /**
     * Builds the folder that storeImage writes into: the external storage root plus
     * /Android/data/<package name>/Files.
     */
    public static String getThumbnailPath(Context c)
    {
        return Environment.getExternalStorageDirectory().toString() + "/Android/data/" + c.getPackageName() + "/Files";
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate. The receiver is an inner class that
        // holds this activity, so it is removed together with it.
        unregisterReceiver(receiver);
        activityChatMatches = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);

        activityChatMatches = this;

        {
            // The receiver is registered before any message can be sent from this screen, so the
            // broadcast for a sent message is not missed. The action must match
            // MessageSentReceiver.PROCESS_RESPONSE exactly.
            IntentFilter filter = new IntentFilter(MessageSentReceiver.PROCESS_RESPONSE);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            receiver = new MessageSentReceiver();
            registerReceiver(receiver, filter);
        }

        Intent intent = getIntent();
        if (intent != null)
        {
            // The value under "from" decides which model arrives under allData: "matchList" gives
            // a match-list row and any other value a common-list row. Both supply only the other
            // user's id, name and pictures. from is read again in init, so it must be set before
            // init runs.
            from = intent.getStringExtra("from");
            if(from.equalsIgnoreCase("matchList"))
            {
                listConversationObject = (MatchListResponse.ResultDatum) intent.getSerializableExtra("allData");
                otherUserId = listConversationObject.getUserId();
            }
            else
            {
                listSettingModel = (CommonListModel.ResultDatum) intent.getSerializableExtra("allData");
                otherUserId = listSettingModel.getUserId();
            }
        }

        String user_id = AppGlobal.getStringPreference(this, "user_id");
        // Joins both ids with '-', splits them again and keeps the first and last piece. For
        // example, user 12 and other user 45 give "12-45", then the pieces [12, 45], then the
        // table chat_12_45. The own id always comes first, so each side of the pair has a table
        // named from its own point of view.
        String userIds = user_id + "-" + otherUserId;
        String[] ids = userIds.split("-");

        String tblName = ids[0] + "_" + ids[ids.length - 1];
        tableName = "chat_" + tblName;

        DatabaseHelper db = new DatabaseHelper(this);
        // The table is made on the first visit and reused on later ones; the second argument is
        // passed through to DatabaseHelper.isTableExists.
        if (!db.isTableExists(tableName, true))
        {
            db.createNewTable(tableName);
        }
        db.close();

        // init needs from and the model fields set above. setClickEvent needs the views that init
        // finds, and the emoji popup needs rootView and edMsg, so this order is required.
        init();
        setClickEvent();

        emojiPopup = EmojiPopup.Builder.fromRootView(rootView).build(edMsg);

    }

    /**
     * imOptoins opens the report dialog; imDP shows the other user's picture.
     */
    ImageView imOptoins, imDP;
    TextView tvUserName;

    private void init()
    {
        rootView = (ViewGroup) findViewById(R.id.linear_Main_snackBar);
        imBack = (ImageView) findViewById(R.id.image_Message_Back);
        rvMessage = (RecyclerView) findViewById(R.id.recyclerView_Message);
        // reverseLayout is true, so position 0 is the bottom row, matching the newest-first order
        // of listChat.
        rvMessage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        rvMessage.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Touching the list hides the keyboard and resets the emoji button icon. Returning
                // false lets the list still receive the touch and scroll.
                InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                imEmoji.setImageDrawable(ContextCompat.getDrawable(ChatMatchesActivity.this, R.drawable.icon_emoji));
                return false;
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_ChatModule);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Each pull asks the server for the next block of ten further back, so counter
                // goes 0, 10, 20. doGetMessages moves it back by ten when the fetch fails, so a
                // retried pull asks for the same offset again.
                refreshLayout.setRefreshing(true);
                counter = counter + 10;
                doGetMessages(counter);
            }
        });
        edMsg = (EmojiEditText) findViewById(R.id.ed_Message_Msg);
        // Registered on the root, so every layout pass, such as the keyboard opening, runs
        // keyboardLayoutListener.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        imSend = (ImageView) findViewById(R.id.image_Message_Send);
        imEmoji = (ImageView) findViewById(R.id.image_Message_Emoji);
        imCamera = (ImageView) findViewById(R.id.image_Message_Camera);
        imVideo = (ImageView) findViewById(R.id.image_Message_Video);
        tvUserName = (TextView) findViewById(R.id.tv_Chat_UserName);
        if(from.equalsIgnoreCase("matchList"))
        {
            tvUserName.setText(listConversationObject.getUserName());
        }
        else
        {
            tvUserName.setText(listSettingModel.getUserName());
        }

        imOptoins = (ImageView) findViewById(R.id.image_Message_MoreOptions);
        imDP = (ImageView) findViewById(R.id.image_Chat_DP);
        String url = "", image = "";
        if(from.equalsIgnoreCase("matchList"))
        {
            url = listConversationObject.getUserThumb();
            image = listConversationObject.getUserImage();
        }
        else
        {
            url = listSettingModel.getUserThumb();
            image = listSettingModel.getUserImage();
        }
        // A thumbnail value containing a comma holds several pictures. AppGlobal.getImageArray
        // splits it, and its first entry is passed as both image arguments of setImage.
        if (url.contains(","))
        {
            String[] thumb = AppGlobal.getImageArray(url), original = AppGlobal.getImageArray(image);
            AppGlobal.setImage(ChatMatchesActivity.this, imDP, thumb[0], thumb[0]);
        }
        else
            AppGlobal.setImage(ChatMatchesActivity.this, imDP, url, url);

        // First shows what the local table already holds (page starts at 1), then asks the server
        // for offset 0.
        getChatData("" + page);
        doGetMessages(counter);
    }

    /**
     * Reads one page of rows from the local table on a background thread, then shows them. When no
     * pull-to-refresh is running, the list and adapter are rebuilt from these rows alone. During a
     * pull, the rows are appended to the end, which is the top of the screen, and the spinner
     * stops. When the result has no rows, no adapter is created; adapter stays null until a send
     * or a later load makes one.
     */
    public void getChatData(final String pages)
    {
        AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>()
        {
            // Read off the UI thread; the list and adapter are changed only in onPostExecute.
            ArrayList<ChatModel.ResultDatum> rows;

            @Override
            protected String doInBackground(String... strings)
            {
                DatabaseHelper database = new DatabaseHelper(ChatMatchesActivity.this);
                rows = database.getAllChatList(tableName, pages);
                database.close();
                return null;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);

                // The spinner is still on only when this load follows a successful pull, so its
                // state tells a page load apart from a fresh load.
                if(!refreshLayout.isRefreshing())
                {
                    adapter = null;
                    listChat = new ArrayList<>();
                }
                listChat.addAll(rows);
                refreshLayout.setRefreshing(false);
                if (listChat.size() > 0)
                {
                    if (adapter == null)
                    {
                        adapter = new ChatAdapter(ChatMatchesActivity.this, listChat, ChatMatchesActivity.this);
                        rvMessage.setAdapter(adapter);
                    } else
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Id of the other user. It is set in onCreate from the extras, used in every server call, and
     * compared against incoming message details.
     */
    String otherUserId = "";
    MatchListResponse.ResultDatum listConversationObject = null;
    CommonListModel.ResultDatum listSettingModel = null;
    /**
     * Local table for this pair; it is set in onCreate before any load or send.
     */
    String tableName = "";
    /**
     * Page passed to getAllChatList. It starts at 1 and grows by one for each successful pull with
     * a non-zero offset.
     */
    int page = 1;
    SwipeRefreshLayout refreshLayout;
    /**
     * Server offset of the last requested block, always a multiple of ten.
     */
    int counter = 0;
    String from = "";

    /**
     * Fetches messages from the server starting at offset start, stores them in the local table,
     * then reloads the list from that table. A failure stops the spinner and moves counter back,
     * so the next pull asks for the same block.
     */
    public void doGetMessages(final int start)
    {
        // Without a network, nothing is requested and the pull is rolled back in the same way as
        // in the failure branches.
        if (AppGlobal.isNetwork(this))
        {
            String user_id = AppGlobal.getStringPreference(this, "user_id");

            // enqueue delivers the reply on the main thread, so the callbacks below change
            // counter, page and views directly.
            new RestClientToken(ChatMatchesActivity.this).getInstance().get()
                    .getUserMessageSpeUser(user_id, otherUserId, start + "")
                    .enqueue(new Callback<ChatModel>()
                    {
                        @Override
                        public void onResponse(Call<ChatModel> call, Response<ChatModel> response)
                        {
                            try
                            {
                                if (response.body() != null)
                                {
                                    if (response.body().getResult())
                                    {
                                        // An empty block only stops the spinner. counter is not
                                        // moved back, so the next pull asks for the offset after
                                        // it; for example, an empty block at 10 leads to 20 next.
                                        if(response.body().getResultData().size() > 0)
                                        {
                                            DatabaseHelper db = new DatabaseHelper(ChatMatchesActivity.this);
                                            // Checked again before inserting, as in onCreate, so
                                            // the inserts have a table to go to.
                                            if(!db.isTableExists(tableName, true))
                                                db.createNewTable(tableName);

                                            // Each server row is written with insertChatRecord,
                                            // and the list is then reloaded from the table rather
                                            // than taken from the response.
                                            for (int m = 0; m < response.body().getResultData().size(); m++) {
                                                ChatModel.ResultDatum obj = response.body().getResultData().get(m);
                                                db.insertChatRecord(obj, tableName);
                                            }
                                            db.close();
                                            // The first fetch (start 0) keeps page at 1 and
                                            // reloads that page. A later successful pull moves to
                                            // the next page; for example, counter 10 gives page 2.
                                            // That page is read while the spinner is still on, so
                                            // its rows are appended.
                                            if(start != 0)
                                                page++;
                                            getChatData(page + "");
                                        }
                                        else
                                            refreshLayout.setRefreshing(false);
                                    } else
                                    {
                                        refreshLayout.setRefreshing(false);
                                        if(start != 0)
                                            counter = start - 10;
                                        // Response code 3 ends the session through
                                        // AppGlobal.logoutApp; any other refusal shows the
                                        // server's message.
                                        if(response.body().getResponseCode() == 3)
                                        {
                                            AppGlobal.logoutApp(ChatMatchesActivity.this);
                                        }
                                        else
                                        {
                                            Toast.makeText(ChatMatchesActivity.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                else
                                {
                                    refreshLayout.setRefreshing(false);
                                    // A null body, as Retrofit gives for an error status, is
                                    // treated like a timeout.
                                    if(start != 0)
                                        counter = start - 10;
                                    Toast.makeText(ChatMatchesActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ChatModel> call, Throwable t)
                        {
                            try
                            {
                                refreshLayout.setRefreshing(false);
                                // Because of the start != 0 check, counter stays at 0 after a
                                // failed first fetch. After a failed pull at offset 10 it goes
                                // back to 0, so the next pull asks for 10 again.
                                if(start != 0)
                                    counter = start - 10;
                                Toast.makeText(ChatMatchesActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                    });

        } else
        {
            refreshLayout.setRefreshing(false);
            if(start != 0)
                counter = start - 10;
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void setClickEvent()
    {
        imBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        imSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only non-blank text is sent, trimmed, as message type "1".
                if (!edMsg.getText().toString().trim().equalsIgnoreCase(""))
                {
                    doSendMessages("1", edMsg.getText().toString().trim());
                }
            }
        });
        imEmoji.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The icon is chosen from the state before toggle: opening the popup shows the
                // keyboard icon, and closing it shows the emoji icon.
                if (emojiPopup.isShowing())
                {
                    imEmoji.setImageDrawable(ContextCompat.getDrawable(ChatMatchesActivity.this, R.drawable.icon_emoji));
                } else
                {
                    imEmoji.setImageDrawable(ContextCompat.getDrawable(ChatMatchesActivity.this, R.drawable.icon_keyboard));
                }
                emojiPopup.toggle();
            }
        });
        imCamera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // stfrom records which picker to open, because the permission result may arrive
                // later in onRequestPermissionsResult and must still know the choice.
                stfrom = "image";
                getPermission();
            }
        });
        imVideo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stfrom = "video";
                getPermission();
            }
        });

        imOptoins.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialogProfileMore();
            }
        });
    }


    /**
     * Configures the video picker for camera or gallery, MP4 files and the default folder, with
     * the library's debug logging on.
     */
    public void chooseVideo()
    {
        new VideoPicker.Builder(ChatMatchesActivity.this)
                .mode(VideoPicker.Mode.CAMERA_AND_GALLERY)
                .directory(VideoPicker.Directory.DEFAULT)
                .extension(VideoPicker.Extension.MP4)
                .enableDebuggingMode(true)
                .build();
    }

    /**
     * Request code shared by requestPermissions and the check in onRequestPermissionsResult.
     */
    int REQUEST_CAMERA = 102;
    String stfrom = "";

    /**
     * Before API 23, permissions are granted at install, so the picker opens at once. From API 23
     * on, camera and both storage permissions must all be held; otherwise all three are requested
     * together.
     */
    private void getPermission()
    {
        if(Build.VERSION.SDK_INT >= 23)
        {
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                if(stfrom.equalsIgnoreCase("image"))
                    dialogForSelectCamera();
                else
                    chooseVideo();
            }
            else
            {
                // requestPermissions is only reached on API 23 and up, where the platform provides
                // it.
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
            }
        }
        else
        {
            if(stfrom.equalsIgnoreCase("image"))
                dialogForSelectCamera();
            else
                chooseVideo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are read by index in the order they were requested: camera, read storage, write
        // storage.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0)
        {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED))
            {
                if(stfrom.equalsIgnoreCase("image"))
                    dialogForSelectCamera();
                else
                    chooseVideo();

            } else
            {
                // Non-empty when any permission was permanently denied
                String settings = "";

                boolean showRationale = false;
                // For each permission that is not granted, a false rationale flag means the user
                // chose not to be asked again. Any such case leads to AppGlobal.permissionDialog,
                // while plain denials are asked again through getPermission.
                for (int i = 0; i < permissions.length; i++)
                {
                    showRationale = shouldShowRequestPermissionRationale(permissions[i]);
                    if (!showRationale && grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        settings = "test";
                }

                if (settings.equalsIgnoreCase(""))
                    getPermission();
                else
                    AppGlobal.permissionDialog(ChatMatchesActivity.this, "media");
            }
        }
    }

    /**
     * Shows a centred dialog with a transparent background, full width and as tall as its content.
     * Its report entry calls doReportUser and closes the dialog without waiting for the reply.
     */
    private void dialogProfileMore()
    {
        Dialog dialog = new Dialog(ChatMatchesActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_profile_more, null, false));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
        TextView tvReport = (TextView) dialog.findViewById(R.id.tv_DialogProfileMore_ReportUser);
        tvReport.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                doReportUser();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the current user's report on otherUserId. The reply only produces feedback: code 3
     * logs out, and anything else shows the server's message. No list or field on this screen
     * changes.
     */
    public void doReportUser()
    {
        if (AppGlobal.isNetwork(this))
        {
            String user_id = AppGlobal.getStringPreference(this, "user_id");

            new RestClientToken(ChatMatchesActivity.this).getInstance().get()
                    .reportUser(user_id, otherUserId)
                    .enqueue(new Callback<ReportUserResponse>()
                    {
                        @Override
                        public void onResponse(Call<ReportUserResponse> call, Response<ReportUserResponse> response)
                        {
                            AppGlobal.hideProgressDialog(ChatMatchesActivity.this);
                            try
                            {
                                if (response.body() != null)
                                {
                                    if (response.body().getResponseCode() == 3)
                                    {
                                        AppGlobal.logoutApp(ChatMatchesActivity.this);
                                    } else
                                    {
                                        Toast.makeText(ChatMatchesActivity.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                } else
                                {
                                    Toast.makeText(ChatMatchesActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ReportUserResponse> call, Throwable t)
                        {
                            try
                            {
                                AppGlobal.hideProgressDialog(ChatMatchesActivity.this);
                                Toast.makeText(ChatMatchesActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                    });

        } else
        {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPlayVideo(int position, String type)
    {
        try
        {
            if(type.equalsIgnoreCase("3"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.parse(listChat.get(position).getMediaUrl());
                intent.setDataAndType(data, "video/*");
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(ChatMatchesActivity.this, ImageViewerActivity.class);
                intent.putExtra("imagePath", listChat.get(position).getMediaUrl());
                startActivity(intent);
            }
        }
        catch (Exception e)
        {
            Log.e("PROMPT", "Error : " +e.toString());
        }
    }

    /**
     * Asks whether to pick from the gallery or take a photo; both choices end in doSendMessages
     * with type "2".
     */
    private void dialogForSelectCamera()
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ChatMatchesActivity.this);
        builder.setTitle("PROMPT");
        builder.setMessage("Please select any one");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                gallery();

            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                takeAPick();
            }
        });
        builder.create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results under request code 53213 are handled here; they are read as a list of file
        // paths under EXTRA_VIDEO_PATH.
        if(requestCode == 53213)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                List<String> mPaths = (List<String>) data.getSerializableExtra("EXTRA_VIDEO_PATH");
                // Each picked path that passes the length check is sent as its own video message.
                // finalFile is overwritten for each one before the send; a refused one leaves none.
                for(int m = 0; m < mPaths.size(); m++)
                {
                    finalFile = new File(mPaths.get(m));
                    // AppGlobal.getFileDuration decides whether the clip may be sent; when it
                    // refuses, the toast asks for at most two minutes.
                    if(AppGlobal.getFileDuration(this, finalFile))
                        doSendMessages("3", "");
                    else
                    {
                        finalFile = null;
                        Toast.makeText(this, "Make sure video you send is having no more than 2 minutes in length.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private MultipartBody.Part prepareFilePart(String partName, File fileUri)
    {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), fileUri);
        return MultipartBody.Part.createFormData(partName, fileUri.getName(), requestFile);
    }

    /**
     * Wraps plain text as a request body for a multipart text field.
     */
    private RequestBody getRePart(String descriptionString)
    {
        return RequestBody.create(MediaType.parse("text/plain"), descriptionString);
    }

    /**
     * Shows the message at once and passes the upload to SendMessageService. The local row has
     * type "send" and the current time, and no message id is set here; doGetMessageDetails later
     * finds such rows to swap in the server's copy. Type "1" is text in msgBody, while "2" and "3"
     * read finalFile, so finalFile must be set before the call. The service receives the other
     * user, type, text, table, thumbnail path and file path, with "" for any missing file or
     * thumbnail.
     */
    public void doSendMessages(final String messageType, final String msgBody)
    {
        if (AppGlobal.isNetwork(this))
        {
            List<MultipartBody.Part> filePart = new ArrayList<>();

            // The file part is added only when a file is set and still on disk.
            if (finalFile != null && finalFile.exists())
                filePart.add(prepareFilePart("message_media[]", finalFile));

            final Calendar currentTime = Calendar.getInstance();

            ChatModel.ResultDatum obj = new ChatModel.ResultDatum();
            obj.setType("send");
            obj.setMessageCreated(AppGlobal.dateToString(currentTime.getTime()));
            obj.setMessageTypes(messageType);
            String thumbUrl = "";
            if (messageType.equalsIgnoreCase("1"))
            {
                obj.setMessageContent(msgBody);
            }
            else if (messageType.equalsIgnoreCase("2"))
            {
                obj.setMediaUrl(finalFile.getAbsolutePath());
            }
            else if(messageType.equalsIgnoreCase("3"))
            {
                String filePath = finalFile.getAbsolutePath();
                // Base name without folder or extension: for example, /sdcard/DCIM/clip.mp4 gives
                // clip. Only the part before the first dot is kept, so a.b.mp4 gives a.
                String fileName = filePath.substring(filePath.lastIndexOf('/') + 1).split("\\.")[0];
                // AppGlobal.createVideoThumbNail makes the preview from the local file; its path
                // goes into the row and also to the service as thumbPath.
                thumbUrl = AppGlobal.createVideoThumbNail(this, filePath, fileName);
                obj.setMediaThumb(thumbUrl);
                obj.setMediaUrl(finalFile.getAbsolutePath());
            }
            // Index 0 is the bottom row in the reversed layout, so the new message appears last.
            listChat.add(0, obj);
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            else
            {
                // The first send in a chat with no loaded rows creates the adapter over listChat.
                adapter = new ChatAdapter(ChatMatchesActivity.this, listChat, ChatMatchesActivity.this);
                rvMessage.setAdapter(adapter);
            }
            edMsg.setText("");

            Intent intent = new Intent(this, SendMessageService.class);
            intent.putExtra("toUserId", otherUserId);
            intent.putExtra("type", messageType);
            intent.putExtra("msg", msgBody);
            intent.putExtra("tableName", tableName);
            intent.putExtra("thumbPath", thumbUrl);
            if(finalFile != null && finalFile.exists())
                intent.putExtra("filePath", finalFile.getAbsolutePath());
            else
                intent.putExtra("filePath", "");
            startService(intent);
        } else
        {

            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inner, non-static receiver, so it needs a live activity. Each broadcast carries "msgId",
     * whose details are fetched and added to the list when the message is of this chat. Exceptions
     * are caught so a malformed broadcast does not crash the screen.
     */
    public class MessageSentReceiver extends BroadcastReceiver
    {
        /**
         * Action the filter in onCreate listens for; a broadcast must carry exactly this action to
         * reach onReceive.
         */
        public static final String PROCESS_RESPONSE = "com.renvenix.activity.ChatMatchesActivity.intent.action.PROCESS_RESPONSE";

        /**
         * Runs on the main thread, because registerReceiver was given no handler.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                String msgId = intent.getStringExtra("msgId");
                doGetMessageDetails(msgId);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a full-screen-size frame from the video at path through ThumbnailUtils; it gives null
     * when no frame can be read.
     */
    public Bitmap createVideoThumbNail(String path)
    {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * Writes image as a JPEG at quality 100 into the thumbnail folder, named <fileName>.jpeg. It
     * returns "" only when the folder cannot be made. Otherwise the path is returned even if the
     * write threw, since those errors are only printed.
     */
    private String storeImage(Bitmap image, String fileName)
    {
        File pictureFile = getOutputMediaFile(fileName);
        if (pictureFile == null)
        {
            return "";
        }
        try
        {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return pictureFile.getAbsolutePath();
    }

    /**
     * Makes the thumbnail folder when it is missing and returns null if that fails. The file
     * itself is only named here, not created.
     */
    private File getOutputMediaFile(String fileName)
    {
        File mediaStorageDir = new File(getThumbnailPath(ChatMatchesActivity.this));
        if (!mediaStorageDir.exists())
        {
            if (!mediaStorageDir.mkdirs())
            {
                return null;
            }
        }
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + fileName + ".jpeg");
        return mediaFile;
    }

    // Scrolls to the newest message when the soft keyboard is shown
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            int heightDiff;
            int navigationBarHeight = 0;
            int statusBarHeight = 0;
            // System dimensions are looked up by name. Where the platform lacks one, the id is 0
            // and that bar's height counts as 0.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0)
            {
                navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0)
            {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            Rect r = new Rect();
            View view = getWindow().getDecorView();
            view.getWindowVisibleDisplayFrame(r);
            // The visible frame shrinks by the keyboard's height, so a difference above zero means
            // the keyboard is up. For example, root 1920, status bar 72, navigation bar 144 and
            // frame 1704 give 0, so there is no scroll. With the keyboard open and a frame of 900,
            // the difference is 804 and the list jumps to position 0.
            heightDiff = rootView.getRootView().getHeight() - (statusBarHeight + navigationBarHeight + r.height());
            if (heightDiff > 0)
            {
                if(listChat.size() > 0)
                    rvMessage.scrollToPosition(0);
            }
        }
    };

    /**
     * Fetches one sent message by id and puts the server's copy at the bottom of the list, unless it
     * went to another user. On success it clears the input and finalFile, so the next send starts
     * without a file. Code 3 logs out.
     */
    public void doGetMessageDetails(final String msgId)
    {
        if (AppGlobal.isNetwork(this))
        {
            String user_id = AppGlobal.getStringPreference(this, "user_id");

            new RestClientToken(ChatMatchesActivity.this).getInstance().get()
                    .getMsgDetails(user_id, msgId)
                    .enqueue(new Callback<SendMsgModel>()
                    {
                        @Override
                        public void onResponse(Call<SendMsgModel> call, Response<SendMsgModel> response)
                        {
                            try
                            {
                                if (response.body() != null)
                                {
                                    if (response.body().getResult())
                                    {
                                        // Every open chat screen hears each sent message; one to another user is not shown here.
                                        if (!otherUserId.equals(response.body().getResultData().getOppUserid()))
                                            return;
                                        // The server's copy takes the place of the oldest local row still without an id.
                                        int local = listChat.size() - 1;
                                        while (local >= 0 && listChat.get(local).getMessageId() != null)
                                            local--;
                                        if (local >= 0)
                                            listChat.set(local, response.body().getResultData());
                                        else
                                            listChat.add(0, response.body().getResultData());
                                        edMsg.setText("");
                                        // A chat that showed no rows has no adapter yet.
                                        if (adapter != null)
                                        {
                                            adapter.notifyDataSetChanged();
                                        }
                                        else
                                        {
                                            adapter = new ChatAdapter(ChatMatchesActivity.this, listChat, ChatMatchesActivity.this);
                                            rvMessage.setAdapter(adapter);
                                        }
                                        // Position 0 is the newest message, drawn at the bottom.
                                        rvMessage.scrollToPosition(0);
                                        if(finalFile != null)
                                            finalFile = null;
                                    } else
                                    {
                                        if(response.body().getResponseCode() == 3)
                                            AppGlobal.logoutApp(ChatMatchesActivity.this);
                                        else
                                            Toast.makeText(ChatMatchesActivity.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else
                                {
                                    Toast.makeText(ChatMatchesActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<SendMsgModel> call, Throwable t)
                        {
                            try
                            {
                                Toast.makeText(ChatMatchesActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                    });

        } else
        {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes a photo with the camera and turns its content Uri into a file path through the media
     * store. It then compresses the file with AppGlobal.compressImage and sends the result as a
     * type "2" message. The compress and send run through runOnUiThread because doSendMessages
     * changes the list and views.
     */
    private void takeAPick()
    {
        RxImagePicker.with(ChatMatchesActivity.this).requestImage(Sources.CAMERA)
                .subscribe(new Consumer<Uri>()
        {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Uri uri) throws Exception
            {
                final File file = new File(getRealPathFromURI(uri));
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            finalFile = new File(AppGlobal.compressImage(ChatMatchesActivity.this, file.getAbsolutePath()));
                            doSendMessages("2", "");
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Queries the content Uri and reads the media store DATA column of its first row as a file
     * path.
     */
    public String getRealPathFromURI(Uri contentUri)
    {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Picks an image from the gallery and copies it into a new file from createTempFile with
     * RxImageConverters.uriToFile. It then compresses and sends that file on the main thread, as
     * takeAPick does.
     */
    private void gallery()
    {
        try
        {
            RxImagePicker.with(ChatMatchesActivity.this).requestImage(Sources.GALLERY)
                    .flatMap(new Function<Uri, ObservableSource<File>>()
                    {
                        @Override
                        public ObservableSource<File> apply(@io.reactivex.annotations.NonNull Uri uri) throws Exception
                        {
                            return RxImageConverters.uriToFile(ChatMatchesActivity.this, uri, createTempFile());
                        }
                    })
                    .subscribe(new Consumer<File>()
                    {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull File file) throws Exception
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        finalFile = new File(AppGlobal.compressImage(ChatMatchesActivity.this, file.getAbsolutePath()));
                                        doSendMessages("2", "");
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rotates bitmap to match the EXIF orientation tag of image by 90, 180 or 270 degrees. Any
     * other tag value, or a file whose tag cannot be read, leaves the bitmap unchanged. A rotated
     * result is a new filtered bitmap.
     */
    public Bitmap adjustImageOrientation(Bitmap bitmap, File image)
    {
        int rotate = 0;
        try
        {
            int orientation = new ExifInterface(image.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (rotate != 0)
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Names a file <current milliseconds>_image.jpeg in the app's external Pictures folder, so
     * each pick gets its own name. The file is not created here.
     */
    private File createTempFile()
    {
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "_image.jpeg");
    }
}
