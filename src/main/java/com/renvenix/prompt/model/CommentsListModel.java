/*
 * Gson binding for a comment list response. The envelope comes from CommonModel, and "ResultData"
 * becomes a list of ResultDatum rows, each holding the commenter's name, pictures, text and
 * creation time as raw strings.
 */
package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentsListModel extends CommonModel {

    /**
     * Stays null when the JSON has no "ResultData" key.
     */
    @SerializedName("ResultData")
    @Expose
    private ArrayList<ResultDatum> resultData;

    public ArrayList<ResultDatum> getResultData() {
        return resultData;
    }

    /**
     * Has getters only: Gson fills the private fields by reflection, and nothing outside can
     * change them afterwards.
     */
    public static class ResultDatum {

        @SerializedName("user_name")
        @Expose
        private String userName;
        @SerializedName("user_image")
        @Expose
        private String userImage;
        @SerializedName("user_thumb")
        @Expose
        private String userThumb;
        @SerializedName("comment_description")
        @Expose
        private String commentDescription;
        @SerializedName("comment_created")
        @Expose
        private String commentCreated;

        public String getUserName() {
            return userName;
        }

        public String getUserImage() {
            return userImage;
        }

        public String getUserThumb() {
            return userThumb;
        }

        public String getCommentDescription() {
            return commentDescription;
        }

        public String getCommentCreated() {
            return commentCreated;
        }
    }
}
