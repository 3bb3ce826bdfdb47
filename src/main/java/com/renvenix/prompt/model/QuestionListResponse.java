/*
 * Gson binding for a questionnaire. Each ResultDatum holds a question and its options from the
 * server, plus an answer the user picks on the device.
 */
package com.renvenix.prompt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionListResponse extends CommonModel {

    @SerializedName("ResultData")
    @Expose
    private ArrayList<ResultDatum> resultData;

    public ArrayList<ResultDatum> getResultData() {
        return resultData;
    }

    public static class ResultDatum {

        @SerializedName("question")
        @Expose
        private String question;
        /**
         * Null if the key is missing; this is the list Gson built, not a copy.
         */
        @SerializedName("options")
        @Expose
        private ArrayList<String> options;

        /**
         * The user's choice, set on the device; "" until one is made.
         */
        private String answer = "";

        public String getQuestion() {
            return question;
        }

        public ArrayList<String> getOptions() {
            return options;
        }

        public String getAnswer() {
            return answer;
        }

        /**
         * Passing null replaces the "" default, so a check for "no answer yet" would then need a
         * null test as well.
         */
        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
