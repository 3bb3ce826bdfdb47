/*
 * Holds a decoded server reply whose payload is a single MatchListResponse.ResultDatum. Gson fills
 * the four fields from the JSON keys named in the annotations, and callers read them back through
 * the getters.
 */
package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Because this class is Serializable, Java serialization also writes resultData. That succeeds
 * only while the object stored there is itself serializable or null.
 */
public class GetUserDataMatchesModel implements Serializable {

    @SerializedName("ResponseCode")
    @Expose
    private Integer responseCode;
    @SerializedName("Result")
    @Expose
    private Boolean result;
    @SerializedName("ResultData")
    @Expose
    private MatchListResponse.ResultDatum resultData;
    @SerializedName("ResponseMsg")
    @Expose
    private String responseMsg;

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

    public MatchListResponse.ResultDatum getResultData() {
        return resultData;
    }

    public void setResultData(MatchListResponse.ResultDatum resultData) {
        this.resultData = resultData;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

}
