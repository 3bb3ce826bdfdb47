/*
 * Gson binding for a chat history response: CommonModel supplies the envelope fields, and
 * "ResultData" becomes a list of ResultDatum messages. Each message is a flat set of strings keyed
 * by the server's JSON names. Its setters let the device build or edit a message itself, and
 * SendMsgModel reuses the same type for a single message. A key missing from the JSON leaves its
 * field null.
 */
package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatModel extends CommonModel {

    /**
     * Null, not empty, when the JSON has no "ResultData" key, so callers must check it before
     * iterating.
     */
    @SerializedName("ResultData")
    @Expose
    private ArrayList<ResultDatum> resultData;

    /**
     * Returns the list Gson built, not a copy, so changes made through it show up in this model.
     */
    public ArrayList<ResultDatum> getResultData() {
        return resultData;
    }

    /**
     * A chat message. message_types is "1" text, "2" image, "3" video; type is "send" for the
     * user's own messages. A message sent from this device keeps its local file in media_url.
     */
    public static class ResultDatum {

        @SerializedName("opp_userid")
        @Expose
        private String oppUserid;
        @SerializedName("user_name")
        @Expose
        private String userName;
        @SerializedName("user_image")
        @Expose
        private String userImage;
        @SerializedName("user_thumb")
        @Expose
        private String userThumb;
        @SerializedName("message_id")
        @Expose
        private String messageId;
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("message_content")
        @Expose
        private String messageContent;
        /**
         * A message sent from here holds a device path, while a fetched one holds what the server
         * sent, so code that loads media from this field must handle both forms.
         */
        @SerializedName("media_url")
        @Expose
        private String mediaUrl;
        @SerializedName("media_thumb")
        @Expose
        private String mediaThumb;
        /**
         * Compare codes as text by calling equals on the constant, such as
         * "2".equals(getMessageTypes()). That form also copes with the null left when the key is
         * absent.
         */
        @SerializedName("message_types")
        @Expose
        private String messageTypes;
        /**
         * The read state stays as the server's raw string; nothing here converts it to a boolean.
         */
        @SerializedName("is_read")
        @Expose
        private String isRead;
        /**
         * Creation and update times are kept as unparsed text, so ordering and formatting are left
         * to callers.
         */
        @SerializedName("message_created")
        @Expose
        private String messageCreated;
        @SerializedName("message_updated")
        @Expose
        private String messageUpdated;
        /**
         * Under the "send" rule above, any other value, null included, is not one of the user's
         * own messages.
         */
        @SerializedName("type")
        @Expose
        private String type;

        public String getOppUserid() {
            return oppUserid;
        }

        /**
         * The setters let the app fill in a message on the device, for example one it has just
         * sent, without waiting for a server copy.
         */
        public void setOppUserid(String oppUserid) {
            this.oppUserid = oppUserid;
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

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public String getMediaThumb() {
            return mediaThumb;
        }

        public void setMediaThumb(String mediaThumb) {
            this.mediaThumb = mediaThumb;
        }

        public String getMessageTypes() {
            return messageTypes;
        }

        public void setMessageTypes(String messageTypes) {
            this.messageTypes = messageTypes;
        }

        public String getIsRead() {
            return isRead;
        }

        public void setIsRead(String isRead) {
            this.isRead = isRead;
        }

        public String getMessageCreated() {
            return messageCreated;
        }

        public void setMessageCreated(String messageCreated) {
            this.messageCreated = messageCreated;
        }

        public String getMessageUpdated() {
            return messageUpdated;
        }

        public void setMessageUpdated(String messageUpdated) {
            this.messageUpdated = messageUpdated;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
