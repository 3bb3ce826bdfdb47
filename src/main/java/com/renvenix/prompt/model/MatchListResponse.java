/*
 * Gson binding for a list of user cards: CommonModel gives the envelope, and "ResultData" becomes
 * ResultDatum rows. Each row also carries two device-side flags that start false and are set by
 * the app. CommonListModel reuses this same row type by extending it.
 */
package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchListResponse extends CommonModel {

    /**
     * Null when the response has no "ResultData" key.
     */
    @SerializedName("ResultData")
    @Expose
    private ArrayList<ResultDatum> resultData;

    public ArrayList<ResultDatum> getResultData() {
        return resultData;
    }

    /**
     * A user card. It travels as the "allData" extra. ads and liked are set on the device only: an
     * ad card is built with new ResultDatum("", "").
     */
    public static class ResultDatum implements Serializable {

        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("user_name")
        @Expose
        private String userName;
        @SerializedName("age")
        @Expose
        private String age;
        @SerializedName("user_gender")
        @Expose
        private String userGender;
        @SerializedName("user_about")
        @Expose
        private String userAbout;
        @SerializedName("user_image")
        @Expose
        private String userImage;
        @SerializedName("user_thumb")
        @Expose
        private String userThumb;
        /**
         * Kept as the server's text; no unit conversion or parsing happens here.
         */
        @SerializedName("distance")
        @Expose
        private String distance;
        /**
         * Defaults to false, so a card counts as a user card until setAds(true) marks it as an ad.
         */
        private boolean ads;
        /**
         * Starts false and is changed locally through setLiked.
         */
        private boolean liked;

        public ResultDatum() {
        }

        /**
         * Every field this constructor does not set, age and distance included, stays null, so ad
         * cards must not be read as user cards.
         */
        public ResultDatum(String userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getAge() {
            return age;
        }

        public String getUserGender() {
            return userGender;
        }

        public String getUserAbout() {
            return userAbout;
        }

        public String getUserImage() {
            return userImage;
        }

        public String getUserThumb() {
            return userThumb;
        }

        public String getDistance() {
            return distance;
        }

        public boolean isAds() {
            return ads;
        }

        public void setAds(boolean ads) {
            this.ads = ads;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }
    }
}
