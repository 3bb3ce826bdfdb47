package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikeResponse extends CommonModel {

    /**
     * "1" when the other user liked back (a match); status is then "2" for love, else friend.
     */
    @SerializedName("is_match")
    @Expose
    private String isMatch;
    @SerializedName("status")
    @Expose
    private String status;

    public String getIsMatch() {
        return isMatch;
    }

    public String getStatus() {
        return status;
    }
}
