/*
 * Sends one chat message to the server on the IntentService worker thread and, on success, stores
 * the server's copy in the local chat table and notifies listening screens. onHandleIntent unpacks
 * the extras and passes them to doSendMessages. That method builds a multipart request from the
 * sender id in preferences, the recipient, the type, the emoji-encoded text, an optional media
 * file and, for type "3", a required thumbnail. The request is queued, so storing and broadcasting
 * happen later in the callback. A refusal with response code 2 and isdeleted "1" removes the chat
 * locally and closes the open chat screen.
 */
package com.renvenix.prompt.intenalDatabase;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.renvenix.prompt.R;
import com.renvenix.prompt.activity.ChatMatchesActivity;
import com.renvenix.prompt.activity.NotificationChatActivity;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.fragment.FragmentMessage;
import com.renvenix.prompt.model.SendMsgModel;
import com.renvenix.prompt.webservice.RestClientToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendMessageService extends IntentService {



    /**
     * IntentService needs a no-argument constructor; the name given here names its worker thread.
     */
    public SendMessageService() {
        super(SendMessageService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        String toUserId = intent.getStringExtra("toUserId");
        String type = intent.getStringExtra("type");
        String msg = intent.getStringExtra("msg");
        String imagePath = intent.getStringExtra("filePath");
        String tableName = intent.getStringExtra("tableName");
        String thumbPath = intent.getStringExtra("thumbPath");


        File image = null;
        // A filePath extra must be present, because a missing one is null and throws here; an
        // empty string means no attachment.
        if (!imagePath.equalsIgnoreCase(""))
            image = new File(imagePath);

        doSendMessages(toUserId, type, msg, image, tableName, thumbPath);
    }

    public void doSendMessages(String toUserId, final String type, String msg, File image, final String tableName, final String imageThumb) {

        // Without a connection nothing is sent or stored, and only a toast is shown.
        if (AppGlobal.isNetwork(this)) {
            String userId = AppGlobal.getStringPreference(this, "user_id");

            List<MultipartBody.Part> imageList = new ArrayList<>();
            if (image != null) {
                // If the path points to a file that no longer exists, the message is sent without
                // media instead of failing.
                if (image.exists()) {
                    imageList.add(prepareFilePart("message_media[]", image));
                }
            }

            // Message type "3" carries a thumbnail image
            MultipartBody.Part thumbImage = null;
            // Unlike the main media, a missing thumbnail stops the whole send before any request
            // is made.
            if (type.equalsIgnoreCase("3")) {
                File imageFile = new File(imageThumb);
                if (imageFile.exists()) {
                    thumbImage = prepareFilePartPartImage("media_thumb", imageFile);
                } else {
                    Toast.makeText(this, "image not generate", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Each text field is sent as its own plain-text part; enqueue returns at once, so this
            // method ends before the reply arrives.
            new RestClientToken(this).getInstance().get().getUserSendMsg(getRePart(userId),
                    getRePart(toUserId), getRePart(type), getRePart(AppGlobal.encodeEmoji(msg)),
                    imageList, thumbImage).enqueue(new Callback<SendMsgModel>() {
                @Override
                public void onResponse(Call<SendMsgModel> call, Response<SendMsgModel> response) {
                    try {
                        if (response.body() != null) {

                            // A true result means the server accepted the message and returned it
                            // as result data, which is stored with the same upsert as any other
                            // message.
                            if (response.body().getResult()) {
                                DatabaseHelper db = new DatabaseHelper(SendMessageService.this);

                                // The chat table may not exist yet for a first message, so it is
                                // created before the insert.
                                if (!db.isTableExists(tableName,true)) {
                                    db.createNewTable(tableName);
                                }
                                db.insertChatRecord(response.body().getResultData(), tableName);
                                db.close();
                                // The open chat screen shows the server's copy and the
                                // conversations tab refreshes.
                                for (String action : new String[]{ChatMatchesActivity.MessageSentReceiver.PROCESS_RESPONSE,
                                        NotificationChatActivity.MessageSentReceiver.PROCESS_RESPONSE, FragmentMessage.MessageSentReceiver.PROCESS_RESPONSE}) {
                                    // Each of the three actions carries the server-assigned
                                    // message id.
                                    sendBroadcast(new Intent(action).putExtra("msgId", response.body().getResultData().getMessageId()));
                                }
                            }else {
                                // Code 2 with isdeleted "1" removes the chat's table and
                                // conversation row, then backs out of the open chat screen,
                                // checking ChatMatchesActivity first.
                                if(response.body().getResponseCode() == 2) {
                                    if(response.body().getIsdeleted() != null && response.body().getIsdeleted().equalsIgnoreCase("1")) {

                                        Toast.makeText(SendMessageService.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                        DatabaseHelper databaseHelper = new DatabaseHelper(SendMessageService.this);
                                        databaseHelper.deleteTable(tableName);
                                        databaseHelper.deleteConversation(toUserId);
                                        databaseHelper.close();
                                        Activity chat = ChatMatchesActivity.activityChatMatches != null
                                                ? ChatMatchesActivity.activityChatMatches : NotificationChatActivity.activityNotificationChat;
                                        if (chat != null)
                                            chat.onBackPressed();

                                    }
                                }
                            }
                        } else {
                            // An empty response body is reported with the same timeout message as
                            // a failed call.
                            Toast.makeText(SendMessageService.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<SendMsgModel> call, Throwable t) {
                    try {
                        Toast.makeText(SendMessageService.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    private MultipartBody.Part prepareFilePart(String partName, File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    private MultipartBody.Part prepareFilePartPartImage(String partName, File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    private RequestBody getRePart(String partValue) {
        return RequestBody.create(MediaType.parse("text/plain"), partValue);
    }
}
