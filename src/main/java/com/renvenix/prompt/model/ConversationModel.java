/*
 * Gson binding for the conversation list. CommonModel supplies the envelope, and "ResultData"
 * becomes one ResultDatum per conversation, holding the other user's profile, an unread count and
 * a nested chatdata list of Chat entries. Both nested types implement Serializable and hold only
 * strings and ArrayLists, so a row and its chats can be put into an Intent or Bundle as they are.
 * Values arrive as the server sends them, and a key missing from the JSON leaves its field null.
 */
package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ConversationModel extends CommonModel {

    /**
     * Null, not an empty list, when the key is absent.
     */
    @SerializedName("ResultData")
    @Expose
    private ArrayList<ResultDatum> resultData;

    public ArrayList<ResultDatum> getResultData() {
        return resultData;
    }

    /**
     * A conversation: the other user (opp_userid), the last message in chatdata[0], match_type
     * "2" love or "3" friend.
     */
    public static class ResultDatum implements Serializable {

        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("user_name")
        @Expose
        private String userName;
        @SerializedName("user_image")
        @Expose
        private String userImage;
        @SerializedName("user_thumb")
        @Expose
        private String userThumb;
        @SerializedName("opp_userid")
        @Expose
        private String oppUserid;
        /**
         * A count held as text. Callers must parse it, and Integer.parseInt throws on a null or
         * non-numeric value.
         */
        @SerializedName("total_unread")
        @Expose
        private String totalUnread;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("message_created")
        @Expose
        private String messageCreated;
        @SerializedName("match_type")
        @Expose
        private String matchType;
        @SerializedName("message_types")
        @Expose
        private String messageTypes;
        /**
         * Index 0 holds the last message, so an empty or null list means there is nothing to
         * preview. Readers must check the size before calling get(0).
         */
        @SerializedName("chatdata")
        @Expose
        private ArrayList<Chat> chatdata;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public String getUserThumb() {
            return userThumb;
        }

        public void setUserThumb(String userThumb) {
            this.userThumb = userThumb;
        }

        public String getOppUserid() {
            return oppUserid;
        }

        public void setOppUserid(String oppUserid) {
            this.oppUserid = oppUserid;
        }

        public String getTotalUnread() {
            return totalUnread;
        }

        public void setTotalUnread(String totalUnread) {
            this.totalUnread = totalUnread;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMessageCreated() {
            return messageCreated;
        }

        public void setMessageCreated(String messageCreated) {
            this.messageCreated = messageCreated;
        }

        public String getMatchType() {
            return matchType;
        }

        public void setMatchType(String matchType) {
            this.matchType = matchType;
        }

        public String getMessageTypes() {
            return messageTypes;
        }

        public void setMessageTypes(String messageTypes) {
            this.messageTypes = messageTypes;
        }

        public ArrayList<Chat> getChatdata() {
            return chatdata;
        }

        public void setChatdata(ArrayList<Chat> chatdata) {
            this.chatdata = chatdata;
        }
    }

    /**
     * Binds only the content and type of a message, which is enough for a preview line. It is
     * Serializable so it can travel inside the enclosing row.
     */
    public static class Chat implements Serializable {

        @SerializedName("message_content")
        @Expose
        private String messageContent;
        @SerializedName("message_types")
        @Expose
        private String messageTypes;

        /**
         * No-arg constructor for Gson, which then sets the fields by reflection.
         */
        public Chat() {
        }

        /**
         * Builds a preview entry on the device from text alone. messageTypes stays null, so
         * readers of getMessageTypes must handle null.
         */
        public Chat(String messageContent) {
            this.messageContent = messageContent;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public String getMessageTypes() {
            return messageTypes;
        }
    }
}
