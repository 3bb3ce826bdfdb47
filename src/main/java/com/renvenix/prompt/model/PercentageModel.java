package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response carrying a match percentage: the envelope plus "ResultData" bound as a single Integer,
 * which is null when the key is absent.
 */
public class PercentageModel extends CommonModel {

    /**
     * The match percentage, 0 to 100.
     */
    @SerializedName("ResultData")
    @Expose
    private Integer resultData;

    public Integer getResultData() {
        return resultData;
    }
}
