package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message (the sent or the fetched one). isdeleted is "1" when the other user has deleted
 * their account.
 */
public class SendMsgModel extends CommonModel {

    @SerializedName("ResultData")
    @Expose
    private ChatModel.ResultDatum resultData;
    @SerializedName("isdeleted")
    @Expose
    private String isdeleted;

    public ChatModel.ResultDatum getResultData() {
        return resultData;
    }

    public String getIsdeleted() {
        return isdeleted;
    }
}
