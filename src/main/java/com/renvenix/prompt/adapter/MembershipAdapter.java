/*
 * Pages through six membership benefit cards, each built from the same index of the image, title
 * and description arrays. If a target time string is given, the second card's title also shows a
 * live hours:minutes:seconds countdown to that time. The countdown ticks each second and writes a
 * preference when it finishes. destroyItem stops it when that card's view is removed.
 */
package com.renvenix.prompt.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MembershipAdapter extends PagerAdapter {

    Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * The target time in "yyyy-MM-dd HH:mm" format. An empty string, the default, turns the
     * countdown off.
     */
    String timer = "";
    /**
     * Only one countdown exists at a time. It is created when card 1 is instantiated and cancelled
     * when card 1 is destroyed.
     */
    CountDownTimer countDownTimer;

    public MembershipAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public MembershipAdapter(Context mContext, String timer) {
        this.mContext = mContext;
        this.timer = timer;
    }

    /**
     * The three arrays are parallel and must all have the same length, because getCount uses only
     * arrayTitle's length.
     */
    int[] arrayImages = new int[]{
            R.drawable.icon_noad,
            R.drawable.icon_un_likes,
            R.drawable.icon_page_likes,
            R.drawable.icon_notification,
            R.drawable.icon_notification_off,
            R.drawable.icon_mem_visited};

    String[] arrayTitle = new String[]{
            "Turn Off Ads",
            "Get Unlimited Profiles",
            "See who liked you",
            "Get notification when match is nearby",
            "Choose your time to get Notification",
            "See who visited your profile!"};

    String[] arrayDes = new String[]{
            "Enjoy Ads Free Drag & Drops",
            "Enjoy unlimited Drag & Drops until you find your Love/Friend match",
            "Get access to who liked you, Start chat with them instantly",
            "You will receive a notification when your match is in 5 Km radius",
            "Will not disturb you in your private time, Select your time to get notification",
            "Get access to those who have visited your profile."};

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.item_membership, container, false);

        ImageView imDP = (ImageView) view.findViewById(R.id.image_ItemMembership_DP);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_ItemMembership_Title);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_ItemMembership_Desc);

        imDP.setImageDrawable(ContextCompat.getDrawable(mContext, arrayImages[position]));
        tvTitle.setText(arrayTitle[position]);
        tvDesc.setText(arrayDes[position]);

        if (!timer.equalsIgnoreCase("")) {
            if (position == 1) {

                try {
                    String start_dt = timer;

                    // Parsing uses the device's default time zone. A string that does not parse
                    // throws, which the catch below logs, and the card then shows only its plain
                    // title.
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    Date date = (Date) formatter.parse(start_dt);

                    Date endDate = new Date();

                    // Milliseconds from now until the target. A time already in the past gives
                    // zero or a negative value.
                    long milli = date.getTime() - endDate.getTime();

                    // Counts down the time left until the timer date in the second card's title
                    countDownTimer = new CountDownTimer(milli, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // The remaining time is split into whole hours, then the minutes and
                            // seconds left over. Example: 3725000 ms gives 1 hour, 62 − 60 = 2
                            // minutes and 3725 − 3720 = 5 seconds, shown as "01:02:05". Hours are
                            // not wrapped at 24.
                            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                            System.out.println(hms);
                            tvTitle.setText(arrayTitle[1] + "\n" + hms);
                        }

                        public void onFinish() {
                            // When the countdown ends, this writes a preference through AppGlobal.
                            AppGlobal.setStringPreference(mContext, "", "mmm");
                        }
                    }.start();
                } catch (Exception e) {
                    Log.e("Prompt", "Error to date : " + e.toString());
                }
            }
        }

        container.addView(view);
        return view;
    }

    /**
     * Splits endDate − startDate into days, hours, minutes and seconds using integer division and
     * remainders. It writes only the hour, minute and second parts onto a Calendar set to the
     * current date, and returns that calendar's epoch milliseconds. Example: a gap of 90061000 ms
     * is 1 day, 1 hour, 1 minute and 1 second, so today's hour, minute and second are set to 1.
     */
    public long printDifference(Date startDate, Date endDate) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field, so the result depends on whether the current time is
        // AM or PM. The milliseconds field keeps its current value.
        calendar.set(Calendar.HOUR, (int) elapsedHours);
        calendar.set(Calendar.MINUTE, (int) elapsedMinutes);
        calendar.set(Calendar.SECOND, (int) elapsedSeconds);

        return calendar.getTimeInMillis();
    }

    @Override
    public int getCount() {
        return arrayTitle.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The second card's countdown stops with its view; a new one starts when it is shown again.
        if (position == 1 && countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the inflated view itself as the page key.
        return view == object;
    }
}
