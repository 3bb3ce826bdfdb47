/*
 * Carries a server reply made of a status envelope and one user record. Gson maps the top-level
 * keys ResponseCode, Result, ResultData and ResponseMsg onto the fields here, and the object under
 * ResultData onto the inner ResultData class. Nothing here ties the envelope to the record, so
 * resultData may be null whatever responseCode or result hold, and callers must check it before
 * reading profile fields. Every field is a boxed type or a String, so any key the JSON leaves out
 * stays null.
 */
package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

    /**
     * Integer rather than int, so a missing key gives null, and unboxing that straight into an int
     * throws NullPointerException.
     */
    @SerializedName("ResponseCode")
    @Expose
    private Integer responseCode;
    /**
     * Boolean, not boolean: testing it in an if without a null check throws when the key was
     * absent from the reply.
     */
    @SerializedName("Result")
    @Expose
    private Boolean result;
    /**
     * Typed as the inner class below, so Gson builds that nested object from the JSON value under
     * ResultData.
     */
    @SerializedName("ResultData")
    @Expose
    private ResultData resultData;
    @SerializedName("ResponseMsg")
    @Expose
    private String responseMsg;

    /**
     * The envelope accessors below only return or replace their field, and none checks that result
     * agrees with responseCode.
     */
    public ResultData getResultData() {
        return resultData;
    }

    public void setResultData(ResultData resultData) {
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

    public class ResultData {

        @SerializedName("user_email")
        @Expose
        private String userEmail;
        @SerializedName("user_device_token")
        @Expose
        private String userDeviceToken;
        /**
         * Latitude and longitude arrive as text. Code that needs coordinates must parse them, for
         * example with Double.parseDouble("12.5"), and cope with null or non-numeric values.
         */
        @SerializedName("user_latitude")
        @Expose
        private String userLatitude;
        @SerializedName("user_gender")
        @Expose
        private String userGender;
        /**
         * The preference fields (gender, minimum and maximum age, location and maximum distance)
         * are all strings with the same keys as SettingsResponse.ResultData, so a value copied
         * between the two types needs no conversion.
         */
        @SerializedName("user_prefered_gender")
        @Expose
        private String userPreferedGender;
        /**
         * Ages are text, so compare them only after parsing: as strings "9" sorts after "18",
         * while as numbers 9 is less than 18.
         */
        @SerializedName("user_prefered_min_age")
        @Expose
        private String userPreferedMinAge;
        /**
         * user_id is held as a string, as it is in SettingsResponse.ResultData and
         * UserVideosResponse.ResultData, so ids can be compared across these types with equals.
         */
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("user_type")
        @Expose
        private String userType;
        @SerializedName("user_longitude")
        @Expose
        private String userLongitude;
        @SerializedName("user_image")
        @Expose
        private String userImage;
        @SerializedName("user_name")
        @Expose
        private String userName;
        @SerializedName("user_thumb")
        @Expose
        private String userThumb;
        /**
         * total_video and total_follow are the only Integer fields in this record; every other
         * field is a String.
         */
        @SerializedName("total_video")
        @Expose
        private Integer totalVideo;
        @SerializedName("user_about")
        @Expose
        private String userAbout;
        @SerializedName("user_prefered_max_age")
        @Expose
        private String userPreferedMaxAge;
        @SerializedName("user_prefered_location")
        @Expose
        private String userPreferedLocation;
        /**
         * age and user_dob are separate fields. Nothing in this class derives one from the other,
         * so each holds exactly what the server sent.
         */
        @SerializedName("age")
        @Expose
        private String age;
        @SerializedName("user_device_type")
        @Expose
        private String userDeviceType;
        @SerializedName("user_auth")
        @Expose
        private String userAuth;
        @SerializedName("user_isactive")
        @Expose
        private String userIsactive;
        @SerializedName("user_created")
        @Expose
        private String userCreated;
        @SerializedName("user_dob")
        @Expose
        private String userDob;
        @SerializedName("quiz_complete")
        @Expose
        private String quizComplete;
        @SerializedName("total_follow")
        @Expose
        private Integer totalFollow;
        /**
         * isfollow is a flag string stored as sent. This class gives its values no meaning, so
         * compare it against the server's actual values rather than parsing it as a boolean.
         */
        @SerializedName("isfollow")
        @Expose
        private String isfollow;
        @SerializedName("user_prefered_max_distance")
        @Expose
        private String userPreferedMaxDistance;

        /**
         * Each getter and setter only reads or writes its backing field, with no validation,
         * trimming or conversion. A setter accepts null, and a getter returns null for any key
         * absent from the JSON.
         */
        public String getUserPreferedGender() {
            return userPreferedGender;
        }

        public void setUserPreferedGender(String userPreferedGender) {
            this.userPreferedGender = userPreferedGender;
        }

        public String getUserPreferedMinAge() {
            return userPreferedMinAge;
        }

        public void setUserPreferedMinAge(String userPreferedMinAge) {
            this.userPreferedMinAge = userPreferedMinAge;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public void setUserEmail(String userEmail) {
            this.userEmail = userEmail;
        }

        public String getUserLatitude() {
            return userLatitude;
        }

        public void setUserLatitude(String userLatitude) {
            this.userLatitude = userLatitude;
        }

        public Integer getTotalVideo() {
            return totalVideo;
        }

        public void setTotalVideo(Integer totalVideo) {
            this.totalVideo = totalVideo;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getUserAbout() {
            return userAbout;
        }

        public void setUserAbout(String userAbout) {
            this.userAbout = userAbout;
        }

        public String getUserDeviceType() {
            return userDeviceType;
        }

        public void setUserDeviceType(String userDeviceType) {
            this.userDeviceType = userDeviceType;
        }

        public String getUserThumb() {
            return userThumb;
        }

        public void setUserThumb(String userThumb) {
            this.userThumb = userThumb;
        }

        public String getUserCreated() {
            return userCreated;
        }

        public void setUserCreated(String userCreated) {
            this.userCreated = userCreated;
        }

        public String getUserAuth() {
            return userAuth;
        }

        public void setUserAuth(String userAuth) {
            this.userAuth = userAuth;
        }

        public String getUserLongitude() {
            return userLongitude;
        }

        public void setUserLongitude(String userLongitude) {
            this.userLongitude = userLongitude;
        }

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public String getUserDeviceToken() {
            return userDeviceToken;
        }

        public void setUserDeviceToken(String userDeviceToken) {
            this.userDeviceToken = userDeviceToken;
        }

        public String getUserIsactive() {
            return userIsactive;
        }

        public void setUserIsactive(String userIsactive) {
            this.userIsactive = userIsactive;
        }

        public String getUserDob() {
            return userDob;
        }

        public void setUserDob(String userDob) {
            this.userDob = userDob;
        }

        public String getUserPreferedLocation() {
            return userPreferedLocation;
        }

        public void setUserPreferedLocation(String userPreferedLocation) {
            this.userPreferedLocation = userPreferedLocation;
        }

        public String getUserPreferedMaxDistance() {
            return userPreferedMaxDistance;
        }

        public void setUserPreferedMaxDistance(String userPreferedMaxDistance) {
            this.userPreferedMaxDistance = userPreferedMaxDistance;
        }

        public String getQuizComplete() {
            return quizComplete;
        }

        public void setQuizComplete(String quizComplete) {
            this.quizComplete = quizComplete;
        }

        public Integer getTotalFollow() {
            return totalFollow;
        }

        public void setTotalFollow(Integer totalFollow) {
            this.totalFollow = totalFollow;
        }

        public String getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(String isfollow) {
            this.isfollow = isfollow;
        }

        public String getUserGender() {
            return userGender;
        }

        public void setUserGender(String userGender) {
            this.userGender = userGender;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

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

        public String getUserPreferedMaxAge() {
            return userPreferedMaxAge;
        }

        public void setUserPreferedMaxAge(String userPreferedMaxAge) {
            this.userPreferedMaxAge = userPreferedMaxAge;
        }

    }
}
