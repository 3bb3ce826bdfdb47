package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope every response shares. Responses that carry nothing more extend it as they are.
 */
public class CommonModel {

    @SerializedName("ResponseCode")
    @Expose
    private Integer responseCode;
    @SerializedName("Result")
    @Expose
    private Boolean result;
    @SerializedName("ResponseMsg")
    @Expose
    private String responseMsg;

    public Integer getResponseCode() {
        return responseCode;
    }

    public Boolean getResult() {
        return result;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
