/*
 * Models a reply that carries a user's matching preferences, using the same four-key envelope as
 * the other responses here. Its ResultData holds only the user id and the preferred gender, age
 * range, location and maximum distance. Gson fills everything from the annotated keys, and absent
 * keys leave fields null.
 */
package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsResponse {

    @SerializedName("ResponseCode")
    @Expose
    private Integer responseCode;
    @SerializedName("Result")
    @Expose
    private Boolean result;
    @SerializedName("ResultData")
    @Expose
    private ResultData resultData;
    @SerializedName("ResponseMsg")
    @Expose
    private String responseMsg;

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

    /**
     * A non-static inner class, so new instances need an enclosing SettingsResponse, as in
     * settings.new ResultData(). Its keys match those of RegisterResponse.ResultData, so the same
     * JSON preference values decode identically into either type.
     */
    public class ResultData {

        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("user_prefered_gender")
        @Expose
        private String userPreferedGender;
        /**
         * Minimum and maximum age are stored independently as text. To test a range, parse both
         * first, for example 18 and 30, then keep ages a with 18 <= a <= 30.
         */
        @SerializedName("user_prefered_min_age")
        @Expose
        private String userPreferedMinAge;
        @SerializedName("user_prefered_max_age")
        @Expose
        private String userPreferedMaxAge;
        @SerializedName("user_prefered_location")
        @Expose
        private String userPreferedLocation;
        /**
         * Distance is plain text with no unit attached here. Parse it before comparing, because as
         * strings "100" sorts before "25".
         */
        @SerializedName("user_prefered_max_distance")
        @Expose
        private String userPreferedMaxDistance;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserPreferedGender() {
            return userPreferedGender;
        }

        public void setUserPreferedGender(String userPreferedGender) {
            this.userPreferedGender = userPreferedGender;
        }

        public String getUserPreferedMaxDistance() {
            return userPreferedMaxDistance;
        }

        public void setUserPreferedMaxDistance(String userPreferedMaxDistance) {
            this.userPreferedMaxDistance = userPreferedMaxDistance;
        }

        public String getUserPreferedMinAge() {
            return userPreferedMinAge;
        }

        public void setUserPreferedMinAge(String userPreferedMinAge) {
            this.userPreferedMinAge = userPreferedMinAge;
        }

        public String getUserPreferedMaxAge() {
            return userPreferedMaxAge;
        }

        public void setUserPreferedMaxAge(String userPreferedMaxAge) {
            this.userPreferedMaxAge = userPreferedMaxAge;
        }

        public String getUserPreferedLocation() {
            return userPreferedLocation;
        }

        public void setUserPreferedLocation(String userPreferedLocation) {
            this.userPreferedLocation = userPreferedLocation;
        }

    }

}
