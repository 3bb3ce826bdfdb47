package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The user lists (likes, visitors, matches by type, nearby): the same rows as MatchListResponse.
 */
public class CommonListModel extends CommonModel {

    @SerializedName("ResultData")
    @Expose
    private ArrayList<ResultDatum> resultData;

    public ArrayList<ResultDatum> getResultData() {
        return resultData;
    }

    public static class ResultDatum extends MatchListResponse.ResultDatum {
    }
}
