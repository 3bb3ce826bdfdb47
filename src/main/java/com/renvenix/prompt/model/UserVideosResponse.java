/*
 * Decodes a reply that lists a user's posts. It has the usual envelope of ResponseCode, Result and
 * ResponseMsg, a followers_count string, and ResultData as a list of post records that Gson builds
 * into the static nested ResultData class. The response and each record are Serializable, and
 * ArrayList and String are too, so the whole object graph can be written with Java serialization.
 */
package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserVideosResponse implements Serializable {

    @SerializedName("ResponseCode")
    @Expose
    private Integer responseCode;
    @SerializedName("Result")
    @Expose
    private Boolean result;

    /**
     * Gson creates this ArrayList from the JSON array. It stays null when the key is absent and is
     * empty when the array is [], so code that iterates must guard against null separately from
     * emptiness.
     */
    @SerializedName("ResultData")
    @Expose
    private ArrayList<ResultData> resultData;
    @SerializedName("ResponseMsg")
    @Expose
    private String responseMsg;

    /**
     * Sits at the top level beside the envelope, not inside any post, and is kept as text. Parse
     * it, for example Integer.parseInt("42"), before doing arithmetic with it.
     */
    @SerializedName("followers_count")
    @Expose
    private String followersCount;

    /**
     * Returns the stored list itself, so changes made through it, such as removing an item, are
     * seen by every holder of this response.
     */
    public ArrayList<ResultData> getResultData() {
        return resultData;
    }

    public void setResultData(ArrayList<ResultData> resultData) {
        this.resultData = resultData;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(String followersCount) {
        this.followersCount = followersCount;
    }

    /**
     * A static nested class, unlike the inner result classes of the other responses. It can be
     * created without an outer instance, and serializing it does not also write a
     * UserVideosResponse.
     */
    public static class ResultData implements Serializable{

        /**
         * Each record joins the post's own fields with the author's user_name, user_image and
         * user_thumb, and both ids are kept as strings.
         */
        @SerializedName("post_id")
        @Expose
        private String postId;
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("post_image")
        @Expose
        private String postImage;
        @SerializedName("post_thumb")
        @Expose
        private String postThumb;
        @SerializedName("post_description")
        @Expose
        private String postDescription;
        @SerializedName("post_isactive")
        @Expose
        private String postIsactive;
        @SerializedName("post_created")
        @Expose
        private String postCreated;
        @SerializedName("post_updated")
        @Expose
        private String postUpdated;
        @SerializedName("user_name")
        @Expose
        private String userName;
        @SerializedName("user_image")
        @Expose
        private String userImage;
        @SerializedName("user_thumb")
        @Expose
        private String userThumb;
        /**
         * islike and isfollow are flag strings stored exactly as sent, and this class gives their
         * values no meaning.
         */
        @SerializedName("islike")
        @Expose
        private String islike;
        /**
         * Like and comment totals are strings. Changing one locally means parsing it, for example
         * "7" to 7, adding one, and writing back "8" through the setter.
         */
        @SerializedName("total_like")
        @Expose
        private String totalLike;
        @SerializedName("total_comment")
        @Expose
        private String totalComment;
        @SerializedName("isfollow")
        @Expose
        private String isfollow;

        public String getPostId() {
            return postId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPostImage() {
            return postImage;
        }

        public void setPostImage(String postImage) {
            this.postImage = postImage;
        }

        public String getPostThumb() {
            return postThumb;
        }

        public void setPostThumb(String postThumb) {
            this.postThumb = postThumb;
        }

        public String getPostDescription() {
            return postDescription;
        }

        public void setPostDescription(String postDescription) {
            this.postDescription = postDescription;
        }

        public String getPostIsactive() {
            return postIsactive;
        }

        public void setPostIsactive(String postIsactive) {
            this.postIsactive = postIsactive;
        }

        public String getPostCreated() {
            return postCreated;
        }

        public void setPostCreated(String postCreated) {
            this.postCreated = postCreated;
        }

        public String getPostUpdated() {
            return postUpdated;
        }

        public void setPostUpdated(String postUpdated) {
            this.postUpdated = postUpdated;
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

        public String getIslike() {
            return islike;
        }

        public void setIslike(String islike) {
            this.islike = islike;
        }

        public String getTotalLike() {
            return totalLike;
        }

        public void setTotalLike(String totalLike) {
            this.totalLike = totalLike;
        }

        public String getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(String isfollow) {
            this.isfollow = isfollow;
        }

        public String getTotalComment() {
            return totalComment;
        }

        public void setTotalComment(String totalComment) {
            this.totalComment = totalComment;
        }
    }
}
