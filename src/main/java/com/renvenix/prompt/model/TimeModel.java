/*
 * Supplies the entries of a time picker. Each TimeModel wraps one label and hands it to PickerView
 * through getText, and getTimeListing builds the fixed list of labels the picker shows. The list
 * runs from 1:00 to 23:45 in 15-minute steps, with hours written without a leading zero.
 */
package com.renvenix.prompt.model;

import java.util.ArrayList;

import top.defaults.view.PickerView;

/**
 * Implements PickerView.PickerItem so the picker can ask each item for its label text.
 */
public class TimeModel implements PickerView.PickerItem {
    /**
     * Holds the label exactly as given to the constructor; nothing parses it as a time.
     */
    private String time;
    /**
     * Stores the string unchanged, so any text, including null, becomes the label.
     */
    public  TimeModel(String obj){
        time = obj;
    }

    @Override
    public String getText() {
        return time;
    }

    /**
     * Builds a new ArrayList on every call, so a caller may add, remove or reorder entries without
     * affecting the lists other callers get. It holds 92 entries, four per hour for hours 1
     * through 23. Entry i has hour 1 + i / 4 and minutes (i % 4) * 15, so index 5 gives 1 + 1 = 2
     * and 1 * 15 = 15, which is "2:15".
     */
    public static ArrayList<TimeModel> getTimeListing(){
        ArrayList<TimeModel> timeList = new ArrayList<>();
        // The order is chronological by list position, not by string order. Single-digit hours
        // have no leading zero, so "10:00" sorts before "9:00" as text, and sorting the labels
        // alphabetically would scramble them.
        timeList.add(new TimeModel("1:00"));
        timeList.add(new TimeModel("1:15"));
        timeList.add(new TimeModel("1:30"));
        timeList.add(new TimeModel("1:45"));
        timeList.add(new TimeModel("2:00"));
        timeList.add(new TimeModel("2:15"));
        timeList.add(new TimeModel("2:30"));
        timeList.add(new TimeModel("2:45"));
        timeList.add(new TimeModel("3:00"));
        timeList.add(new TimeModel("3:15"));
        timeList.add(new TimeModel("3:30"));
        timeList.add(new TimeModel("3:45"));
        timeList.add(new TimeModel("4:00"));
        timeList.add(new TimeModel("4:15"));
        timeList.add(new TimeModel("4:30"));
        timeList.add(new TimeModel("4:45"));
        timeList.add(new TimeModel("5:00"));
        timeList.add(new TimeModel("5:15"));
        timeList.add(new TimeModel("5:30"));
        timeList.add(new TimeModel("5:45"));
        timeList.add(new TimeModel("6:00"));
        timeList.add(new TimeModel("6:15"));
        timeList.add(new TimeModel("6:30"));
        timeList.add(new TimeModel("6:45"));
        timeList.add(new TimeModel("7:00"));
        timeList.add(new TimeModel("7:15"));
        timeList.add(new TimeModel("7:30"));
        timeList.add(new TimeModel("7:45"));
        timeList.add(new TimeModel("8:00"));
        timeList.add(new TimeModel("8:15"));
        timeList.add(new TimeModel("8:30"));
        timeList.add(new TimeModel("8:45"));
        timeList.add(new TimeModel("9:00"));
        timeList.add(new TimeModel("9:15"));
        timeList.add(new TimeModel("9:30"));
        timeList.add(new TimeModel("9:45"));
        timeList.add(new TimeModel("10:00"));
        timeList.add(new TimeModel("10:15"));
        timeList.add(new TimeModel("10:30"));
        timeList.add(new TimeModel("10:45"));
        timeList.add(new TimeModel("11:00"));
        timeList.add(new TimeModel("11:15"));
        timeList.add(new TimeModel("11:30"));
        timeList.add(new TimeModel("11:45"));
        timeList.add(new TimeModel("12:00"));
        timeList.add(new TimeModel("12:15"));
        timeList.add(new TimeModel("12:30"));
        timeList.add(new TimeModel("12:45"));
        // From here the hours go past 12, so the labels follow a 24-hour clock with no AM or PM
        // marker.
        timeList.add(new TimeModel("13:00"));
        timeList.add(new TimeModel("13:15"));
        timeList.add(new TimeModel("13:30"));
        timeList.add(new TimeModel("13:45"));
        timeList.add(new TimeModel("14:00"));
        timeList.add(new TimeModel("14:15"));
        timeList.add(new TimeModel("14:30"));
        timeList.add(new TimeModel("14:45"));
        timeList.add(new TimeModel("15:00"));
        timeList.add(new TimeModel("15:15"));
        timeList.add(new TimeModel("15:30"));
        timeList.add(new TimeModel("15:45"));
        timeList.add(new TimeModel("16:00"));
        timeList.add(new TimeModel("16:15"));
        timeList.add(new TimeModel("16:30"));
        timeList.add(new TimeModel("16:45"));
        timeList.add(new TimeModel("17:00"));
        timeList.add(new TimeModel("17:15"));
        timeList.add(new TimeModel("17:30"));
        timeList.add(new TimeModel("17:45"));
        timeList.add(new TimeModel("18:00"));
        timeList.add(new TimeModel("18:15"));
        timeList.add(new TimeModel("18:30"));
        timeList.add(new TimeModel("18:45"));
        timeList.add(new TimeModel("19:00"));
        timeList.add(new TimeModel("19:15"));
        timeList.add(new TimeModel("19:30"));
        timeList.add(new TimeModel("19:45"));
        timeList.add(new TimeModel("20:00"));
        timeList.add(new TimeModel("20:15"));
        timeList.add(new TimeModel("20:30"));
        timeList.add(new TimeModel("20:45"));
        timeList.add(new TimeModel("21:00"));
        timeList.add(new TimeModel("21:15"));
        timeList.add(new TimeModel("21:30"));
        timeList.add(new TimeModel("21:45"));
        timeList.add(new TimeModel("22:00"));
        timeList.add(new TimeModel("22:15"));
        timeList.add(new TimeModel("22:30"));
        timeList.add(new TimeModel("22:45"));
        timeList.add(new TimeModel("23:00"));
        timeList.add(new TimeModel("23:15"));
        timeList.add(new TimeModel("23:30"));
        timeList.add(new TimeModel("23:45"));
        // The last entry is "23:45", and no entry has hour 0.
        return timeList;
    }
}
