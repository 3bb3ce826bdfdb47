/*
 * Response to a follow call: the CommonModel envelope plus the "isfollow" flag, kept as the
 * server's raw string.
 */
package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FollowModel extends CommonModel {

    @SerializedName("isfollow")
    @Expose
    private String isfollow;

    public String getIsfollow() {
        return isfollow;
    }
}
