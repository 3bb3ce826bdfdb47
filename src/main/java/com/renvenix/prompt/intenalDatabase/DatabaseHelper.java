/*
 * Keeps a local SQLite cache of chat data: one fixed table with a row per conversation, matched by
 * the other user's id, and any number of per-chat tables created on demand by name, with a row per
 * message matched by message id. Each writer first looks the row up with the matching single-row
 * reader, then updates or inserts, so the reader and writer must agree on the key column. Rows map
 * field by field to and from ConversationModel.ResultDatum and ChatModel.ResultDatum, and every
 * column is stored as TEXT. A chat table must be made with createNewTable, usually after
 * isTableExists, before messages are written to it.
 */
package com.renvenix.prompt.intenalDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renvenix.prompt.model.ChatModel;
import com.renvenix.prompt.model.ConversationModel;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade, which drops and recreates only the conversation table, so
     * cached conversations are lost while per-chat tables stay as they are.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "fcuk_dating";
    public static final String TABLE_CONVERSATION = "conversaion_list";
    /**
     * Kept so deleteDatabse can remove the database file through the Context.
     */
    Context context;
    /**
     * Holds the result of the last insert or update from either insert method: a row id after an
     * insert, the number of affected rows after an update, or -1 after an error; being a field, it
     * keeps whichever write ran last.
     */
    long count = 0;

    /**
     * Column names of the conversation table; the readers use the same constants with
     * getColumnIndex, so renaming one changes both the stored schema and how rows are read back.
     */
    public static final String KEY_CONVERSATION_USER_ID = "conversation_user_id";
    public static final String KEY_CONVERSATION_USER_NAME = "conversation_user_name";
    public static final String KEY_CONVERSATION_USER_IMAGE = "conversation_user_image";
    public static final String KEY_CONVERSATION_USER_THUMB = "conversation_user_thumb";
    public static final String KEY_CONVERSATION_MSG_TYPE = "conversation_msg_type";
    public static final String KEY_CONVERSATION_OPP_USERID = "conversation_opp_userid";
    public static final String KEY_CONVERSATION_TOTAL_UNREAD = "conversation_total_unread";
    public static final String KEY_CONVERSATION_TYPE = "conversation_type";
    public static final String KEY_CONVERSATION_MSG_CREATE = "conversation_msg_create";
    public static final String KEY_CONVERSATION_MSG_CONTENT = "conversation_msg_content";
    public static final String KEY_CONVERSATION_MATCH_TYPE = "conversation_match_type";

    /**
     * Column names shared by every per-chat table that createNewTable builds.
     */
    public static final String KEY_CHAT_OPP_USERID = "chat_opp_userid";
    public static final String KEY_CHAT_USER_NAME = "chat_user_name";
    public static final String KEY_CHAT_USER_IMAGE = "chat_user_image";
    public static final String KEY_CHAT_USER_THUMB = "chat_user_thumb";
    public static final String KEY_CHAT_MSG_ID = "chat_msg_id";
    public static final String KEY_CHAT_USER_ID = "chat_user_id";
    public static final String KEY_CHAT_MSG_CONTENT = "chat_msg_content";
    public static final String KEY_CHAT_MEDIA_URL = "chat_media_url";
    public static final String KEY_CHAT_MEDIA_THUMB = "chat_media_thumb";
    public static final String KEY_CHAT_MSG_TYPE = "chat_msg_type";
    public static final String KEY_CHAT_IS_READ = "chat_is_read";
    public static final String KEY_CHAT_MSG_CREATE = "chat_msg_create";
    public static final String KEY_CHAT_MSG_UPDATE = "chat_msg_update";
    public static final String KEY_CHAT_TYPE = "chat_type";


    /**
     * The database file is opened lazily by the first getWritableDatabase or getReadableDatabase
     * call, which runs onCreate or onUpgrade as needed.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs when the file is first created and again from onUpgrade; only the conversation table is
     * made here, while chat tables come from createNewTable.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // IF NOT EXISTS lets onUpgrade reuse this method safely; no column is declared unique, so
        // one row per other user is kept only by the lookup in insertConversationRecord.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONVERSATION +
                "(" + KEY_CONVERSATION_USER_ID + " TEXT," +
                KEY_CONVERSATION_USER_NAME + " TEXT," +
                KEY_CONVERSATION_USER_IMAGE + " TEXT," +
                KEY_CONVERSATION_USER_THUMB + " TEXT," +
                KEY_CONVERSATION_MSG_TYPE + " TEXT," +
                KEY_CONVERSATION_OPP_USERID + " TEXT," +
                KEY_CONVERSATION_TOTAL_UNREAD + " TEXT," +
                KEY_CONVERSATION_TYPE + " TEXT," +
                KEY_CONVERSATION_MSG_CREATE + " TEXT," +
                KEY_CONVERSATION_MSG_CONTENT + " TEXT," +
                KEY_CONVERSATION_MATCH_TYPE + " TEXT" +
                ")");
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONVERSATION);

        // Create tables again
        onCreate(db);
    }

    /*==================================== Conversation =============================================*/
    // Inserting or update single record; returns the stored count, or -1 when this call failed
    public int insertConversationRecord(final ConversationModel.ResultDatum conversationObject) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_CONVERSATION_USER_ID, conversationObject.getUserId());
            values.put(KEY_CONVERSATION_USER_NAME, conversationObject.getUserName());
            values.put(KEY_CONVERSATION_USER_IMAGE, conversationObject.getUserImage());
            values.put(KEY_CONVERSATION_USER_THUMB, conversationObject.getUserThumb());
            // Only the first entry of the chat data list is stored, as the conversation's latest
            // message type; an empty list throws, which the catch turns into a return of -1.
            values.put(KEY_CONVERSATION_MSG_TYPE, conversationObject.getChatdata().get(0).getMessageTypes());
            values.put(KEY_CONVERSATION_OPP_USERID, conversationObject.getOppUserid());
            values.put(KEY_CONVERSATION_TOTAL_UNREAD, conversationObject.getTotalUnread());
            values.put(KEY_CONVERSATION_TYPE, conversationObject.getType());
            values.put(KEY_CONVERSATION_MSG_CREATE, conversationObject.getMessageCreated());
            // The same first entry supplies the preview text, which getAllConversation later reads
            // back as a one-element Chat list.
            values.put(KEY_CONVERSATION_MSG_CONTENT, conversationObject.getChatdata().get(0).getMessageContent());
            values.put(KEY_CONVERSATION_MATCH_TYPE, conversationObject.getMatchType());

            // Upsert by the other user's id: a match updates every row with that id, otherwise a
            // new row is added. For example, storing a conversation for opp id "42" twice leaves
            // one row holding the second call's fields.
            ConversationModel.ResultDatum oldData = getConversationObject(KEY_CONVERSATION_OPP_USERID, conversationObject.getOppUserid());
            if (oldData != null) {
                // update row
                count = db.update(TABLE_CONVERSATION, values, KEY_CONVERSATION_OPP_USERID + "=?", new String[]{conversationObject.getOppUserid()});
            } else {
                // insert row
                count = db.insert(TABLE_CONVERSATION, null, values);
            }


        } catch (Exception ex) {
            // Any failure, including one during the lookup, reports -1 to the caller.
            count = -1;
            Log.e("Pleez", "Error update : " + ex.toString());
        } finally {
            db.close();
        }
        // Callers get a row id after an insert or the number of updated rows after an update.
        return (int) count;
    }

    // Get all conversations
    public ArrayList<ConversationModel.ResultDatum> getAllConversation() {
        ArrayList<ConversationModel.ResultDatum> conversationList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONVERSATION;

        // The readers also use the writable handle and do not close it, leaving it open for later
        // calls.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        try {
            // On an empty table moveToFirst is false, so an empty list is returned without
            // entering the loop.
            if (cursor.moveToFirst()) {
                do {
                    ConversationModel.ResultDatum conversationObject = new ConversationModel.ResultDatum();

                    conversationObject.setUserId(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_USER_ID)));
                    conversationObject.setUserName(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_USER_NAME)));
                    conversationObject.setUserImage(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_USER_IMAGE)));
                    conversationObject.setUserThumb(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_USER_THUMB)));
                    // The message type is read back into the conversation object itself, while on
                    // insert it came from the first chat entry.
                    conversationObject.setMessageTypes(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_MSG_TYPE)));
                    conversationObject.setOppUserid(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_OPP_USERID)));
                    conversationObject.setTotalUnread(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_TOTAL_UNREAD)));
                    conversationObject.setType(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_TYPE)));
                    conversationObject.setMessageCreated(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_MSG_CREATE)));
                    conversationObject.setMatchType(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_MATCH_TYPE)));

                    // Rebuilds the chat data as a single Chat holding only the stored preview
                    // text, mirroring the index-0 entry that insertConversationRecord saved.
                    ArrayList<ConversationModel.Chat> chatObject = new ArrayList<>();
                    chatObject.add(new ConversationModel.Chat(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_MSG_CONTENT))));
                    conversationObject.setChatdata(chatObject);

                    // Adding conversation to list
                    conversationList.add(conversationObject);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // A read error stops the loop, but the rows built so far are still returned.
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        // return conversation list
        return conversationList;
    }

    // Get Single object
    public ConversationModel.ResultDatum getConversationObject(String key, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ConversationModel.ResultDatum conversationObject = null;


        // key goes into the SQL text as a column name while value is bound as a parameter, so key
        // must be one of the column constants.
        String selectStatement = "SELECT * FROM " + TABLE_CONVERSATION + " WHERE " + key + "= ?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectStatement, new String[]{value});
            // Only the first matching row is mapped and further matches are ignored; no match
            // returns null, which insertConversationRecord treats as the insert case.
            if (cursor.getCount() > 0) {
                conversationObject = new ConversationModel.ResultDatum();
                cursor.moveToFirst();

                conversationObject.setUserId(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_USER_ID)));
                conversationObject.setUserName(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_USER_NAME)));
                conversationObject.setUserImage(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_USER_IMAGE)));
                conversationObject.setUserThumb(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_USER_THUMB)));
                conversationObject.setMessageTypes(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_MSG_TYPE)));
                conversationObject.setOppUserid(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_OPP_USERID)));
                conversationObject.setTotalUnread(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_TOTAL_UNREAD)));
                conversationObject.setType(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_TYPE)));
                conversationObject.setMessageCreated(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_MSG_CREATE)));
                conversationObject.setMatchType(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_MATCH_TYPE)));

                ArrayList<ConversationModel.Chat> chatObject = new ArrayList<>();
                chatObject.add(new ConversationModel.Chat(cursor.getString(cursor.getColumnIndex(KEY_CONVERSATION_MSG_CONTENT))));
                conversationObject.setChatdata(chatObject);
            } else {
                conversationObject = null;
            }
        } catch (Exception e) {
            // On error the method returns what it had built so far: null, or an object with only
            // some fields set.
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return conversationObject;
    }

    /**
     * Removes the whole database file, the conversation table and every chat table together,
     * through the Context rather than the open helper.
     */
    public void deleteDatabse() {
        context.deleteDatabase(DATABASE_NAME);
    }

    public void deleteTable(String tableName){
        SQLiteDatabase db = this.getWritableDatabase();
        // IF EXISTS makes dropping a table that was never created a no-op.
        db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
        db.close();
    }

    public void deleteConversation(String oppUserId){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every conversation row for that other user; that chat's message table is dropped
        // separately through deleteTable.
        db.delete(TABLE_CONVERSATION, KEY_CONVERSATION_OPP_USERID + "=?", new String[]{oppUserId});
        db.close();
    }
    /*==================================== Chat =============================================*/

    // Inserting or update single record; returns the stored count, or -1 when this call failed
    public int insertChatRecord(final ChatModel.ResultDatum chatObject, String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();

            values.put(KEY_CHAT_OPP_USERID, chatObject.getOppUserid());
            values.put(KEY_CHAT_USER_NAME, chatObject.getUserName());
            values.put(KEY_CHAT_USER_IMAGE, chatObject.getUserImage());
            values.put(KEY_CHAT_USER_THUMB, chatObject.getUserThumb());
            values.put(KEY_CHAT_MSG_ID, chatObject.getMessageId());
            values.put(KEY_CHAT_USER_ID, chatObject.getUserId());
            values.put(KEY_CHAT_MSG_CONTENT, chatObject.getMessageContent());
            values.put(KEY_CHAT_MEDIA_URL, chatObject.getMediaUrl());
            values.put(KEY_CHAT_MEDIA_THUMB, chatObject.getMediaThumb());
            values.put(KEY_CHAT_MSG_TYPE, chatObject.getMessageTypes());
            values.put(KEY_CHAT_IS_READ, chatObject.getIsRead());
            values.put(KEY_CHAT_MSG_CREATE, chatObject.getMessageCreated());
            values.put(KEY_CHAT_MSG_UPDATE, chatObject.getMessageUpdated());
            values.put(KEY_CHAT_TYPE, chatObject.getType());

            // Same lookup-then-write pattern as for conversations, keyed by message id within the
            // given table, so storing a message id that is already there replaces that row instead
            // of adding a second one.
            ChatModel.ResultDatum oldData = getChatObject(KEY_CHAT_MSG_ID, chatObject.getMessageId(), tableName);
            if (oldData != null) {
                // update row
                count = db.update(tableName, values, KEY_CHAT_MSG_ID + "=?", new String[]{chatObject.getMessageId()});
            } else {
                // insert row
                count = db.insert(tableName, null, values);
            }


        } catch (Exception ex) {
            // Errors report -1, as in the conversation path.
            count = -1;
            Log.e("Pleez", "Error update : " + ex.toString());
        } finally {
            db.close();
        }

        return (int) count;
    }


    // Get Single object
    public ChatModel.ResultDatum getChatObject(String key, String value, String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ChatModel.ResultDatum chatObject = null;


        // tableName and key are placed in the SQL text; only value is bound.
        String selectStatement = "SELECT * FROM " + tableName + " WHERE " + key + "= ?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectStatement, new String[]{value});
            if (cursor.getCount() > 0) {
                chatObject = new ChatModel.ResultDatum();
                cursor.moveToFirst();

                chatObject.setOppUserid(cursor.getString(cursor.getColumnIndex(KEY_CHAT_OPP_USERID)));
                chatObject.setUserName(cursor.getString(cursor.getColumnIndex(KEY_CHAT_USER_NAME)));
                chatObject.setUserImage(cursor.getString(cursor.getColumnIndex(KEY_CHAT_USER_IMAGE)));
                chatObject.setUserThumb(cursor.getString(cursor.getColumnIndex(KEY_CHAT_USER_THUMB)));
                chatObject.setMessageId(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MSG_ID)));
                chatObject.setUserId(cursor.getString(cursor.getColumnIndex(KEY_CHAT_USER_ID)));
                chatObject.setMessageContent(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MSG_CONTENT)));
                chatObject.setMediaUrl(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MEDIA_URL)));
                chatObject.setMediaThumb(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MEDIA_THUMB)));
                chatObject.setMessageTypes(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MSG_TYPE)));
                chatObject.setIsRead(cursor.getString(cursor.getColumnIndex(KEY_CHAT_IS_READ)));
                chatObject.setMessageCreated(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MSG_CREATE)));
                chatObject.setMessageUpdated(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MSG_UPDATE)));
                chatObject.setType(cursor.getString(cursor.getColumnIndex(KEY_CHAT_TYPE)));

            } else {
                chatObject = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If rawQuery fails, cursor stays null, and this check keeps the finally block from
            // throwing.
            if (cursor != null)
                cursor.close();
        }
        return chatObject;
    }

    /**
     * Returns one page of up to ten messages from the given chat table, newest first by created
     * time.
     */
    public ArrayList<ChatModel.ResultDatum> getAllChatList(String tableName, String page) {
        ArrayList<ChatModel.ResultDatum> chatList = new ArrayList<>();
        // Select All Query

        SQLiteDatabase db = this.getWritableDatabase();
        // The offset is (page - 1) * 10: page "3" gives 30 - 10 = 20, so LIMIT 20,10 returns rows
        // 21 to 30. A non-numeric page throws NumberFormatException here, outside the try.
        int start = Integer.parseInt(page) * 10;
        start = start - 10;
        String startLimit = "" + start;
        String endLimit = "" + 10;
        // The arithmetic already gives 0 for page "1"; this sets it explicitly.
        if (page.equalsIgnoreCase("1"))
            startLimit = "0";

        // The created column is TEXT, so newest-first order holds only as far as the stored values
        // sort as strings.
        String selectQuery = "SELECT  * FROM " + tableName + " ORDER BY " + KEY_CHAT_MSG_CREATE + " DESC LIMIT " + startLimit + "," + endLimit;

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        try {
            if (cursor.moveToFirst()) {
                do {
                    ChatModel.ResultDatum chatObject = new ChatModel.ResultDatum();
                    chatObject.setOppUserid(cursor.getString(cursor.getColumnIndex(KEY_CHAT_OPP_USERID)));
                    chatObject.setUserName(cursor.getString(cursor.getColumnIndex(KEY_CHAT_USER_NAME)));
                    chatObject.setUserImage(cursor.getString(cursor.getColumnIndex(KEY_CHAT_USER_IMAGE)));
                    chatObject.setUserThumb(cursor.getString(cursor.getColumnIndex(KEY_CHAT_USER_THUMB)));
                    chatObject.setMessageId(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MSG_ID)));
                    chatObject.setUserId(cursor.getString(cursor.getColumnIndex(KEY_CHAT_USER_ID)));
                    chatObject.setMessageContent(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MSG_CONTENT)));
                    chatObject.setMediaUrl(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MEDIA_URL)));
                    chatObject.setMediaThumb(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MEDIA_THUMB)));
                    chatObject.setMessageTypes(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MSG_TYPE)));
                    chatObject.setIsRead(cursor.getString(cursor.getColumnIndex(KEY_CHAT_IS_READ)));
                    chatObject.setMessageCreated(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MSG_CREATE)));
                    chatObject.setMessageUpdated(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MSG_UPDATE)));
                    chatObject.setType(cursor.getString(cursor.getColumnIndex(KEY_CHAT_TYPE)));

                    // Adding chat message to list
                    chatList.add(chatObject);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        // return chat list
        return chatList;
    }

    /**
     * Each chat gets its own table with these columns and no key constraint; IF NOT EXISTS makes
     * repeated calls harmless.
     */
    public void createNewTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                "(" + KEY_CHAT_OPP_USERID + " TEXT," +
                KEY_CHAT_USER_NAME + " TEXT," +
                KEY_CHAT_USER_IMAGE + " TEXT," +
                KEY_CHAT_USER_THUMB + " TEXT," +
                KEY_CHAT_MSG_ID + " TEXT," +
                KEY_CHAT_USER_ID + " TEXT," +
                KEY_CHAT_MSG_CONTENT + " TEXT," +
                KEY_CHAT_MEDIA_URL + " TEXT," +
                KEY_CHAT_MEDIA_THUMB + " TEXT," +
                KEY_CHAT_MSG_TYPE + " TEXT," +
                KEY_CHAT_IS_READ + " TEXT," +
                KEY_CHAT_MSG_CREATE + " TEXT," +
                KEY_CHAT_MSG_UPDATE + " TEXT," +
                KEY_CHAT_TYPE + " TEXT" +
                ")");
        db.close();
    }

    public boolean isTableExists(String tableName, boolean openDb) {
        SQLiteDatabase mDatabase = this.getReadableDatabase();
        // With openDb set, the handle is fetched again and, if it is writable, closed and
        // reopened; otherwise the first handle is used as it is.
        if (openDb) {
            mDatabase = this.getReadableDatabase();
            if (!mDatabase.isReadOnly()) {
                mDatabase.close();
                mDatabase = this.getReadableDatabase();
            }
        }

        // The name is bound as a parameter and matched against sqlite_master, so a count above
        // zero means the schema holds an entry for that table name.
        Cursor cursor = mDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }


}
