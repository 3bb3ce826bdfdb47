/*
 * Runs the home screen's swipeable card stack of suggested matches. Matches are fetched page by
 * page from the server, and ads are mixed in for users who are not premium. Each card sent to a
 * like target posts a like request, which can open a match dialog or a membership offer. The
 * fragment shares its card list with MainActivity through static fields: onDestroyView writes the
 * list back, and onViewCreated or onResume rebuilds it, depending on the static onBackPressedFrom
 * flag. Membership purchases go through an in-app BillingProcessor. The purchase is held in
 * preferences until the server confirms the new user type.
 */
package com.renvenix.prompt.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.activity.ChatMatchesActivity;
import com.renvenix.prompt.adapter.HomeSecondAdapter;
import com.renvenix.prompt.adapter.MembershipAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.constants.autoScrollViewpager.AutoScrollViewPager;
import com.renvenix.prompt.model.CommonModel;
import com.renvenix.prompt.model.LikeResponse;
import com.renvenix.prompt.model.MatchListResponse;
import com.renvenix.prompt.model.PurhaseMembershipModel;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.model.ReportUserResponse;
import com.renvenix.prompt.webservice.RestClientToken;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.SwipeDirection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements MainActivity.CallGetMatched so the activity can force a reload from the first page,
 * and HomeSecondAdapter.OnProfileEvents so the adapter's cards can report profile taps and likes
 * back here.
 */
public class FragmentHomeNew extends Fragment implements MainActivity.CallGetMatched, HomeSecondAdapter.OnProfileEvents {

    private ImageView imLove, imFriend, imNotSure, imRefresh, imAR;
    private HomeSecondAdapter adapter;
    private CardStackView cardStackView;
    TextView tvNoData;
    /**
     * The list the card stack and the position-based handlers all index into. It is static and is
     * reassigned on every rebuild or first-page load, so take the reference fresh rather than
     * keeping an old one.
     */
    public static ArrayList<MatchListResponse.ResultDatum> listMatches = new ArrayList<>();

    private TextView tvTooltipLove, tvTooltipNotSure, tvTooltipCenter;

    /**
     * Holds the membership offer dialog. It is shared, so a like that succeeds, a confirmed
     * purchase or a new offer can each dismiss whatever offer is showing.
     */
    Dialog dialogTimer;

    /**
     * Created in purchaseCreated during onViewCreated. It is used by the purchase buttons and
     * onActivityResult, and released in onDestroy.
     */
    private BillingProcessor bp;
    /**
     * License key handed to the BillingProcessor constructor in purchaseCreated.
     */
    private String stMerchantKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    /**
     * The three product ids map to pay types "1", "3" and "6" in onProductPurchased, and each is
     * bought from its own button in dialogMembership.
     */
    private String stOneMonth = "com.renvenix.onemonth";
    private String stThreeMonth = "com.renvenix.threemonths";
    private String stSixMonth = "com.renvenix.sixmonths";
    private boolean readyToPurchase = false;

    /**
     * Static flag: while it is empty, onViewCreated builds the stack. When it is not empty,
     * onViewCreated skips the build and onResume rebuilds the stack once, then clears the flag, so
     * only one of the two builds per view creation.
     */
    public static String onBackPressedFrom = "";

    ArrayList<String> listIDS = new ArrayList<>();
    ArrayList<MatchListResponse.ResultDatum> testList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity.changeIcons(1);
        MainActivity.setListener(this);


        init(view);
        setClickEvent();
        getUserDetails();

        // A non-empty pay_id means a purchase was stored in onProductPurchased but not yet
        // confirmed by the server, so the update is sent again on every view creation until
        // doUpdateUserTypeStatus succeeds and clears it.
        if (!AppGlobal.getStringPreference(getActivity(), "pay_id").equalsIgnoreCase("")) {
            doUpdateUserTypeStatus(AppGlobal.getStringPreference(getActivity(), "pay_id"), AppGlobal.getStringPreference(getActivity(), "pay_type"));
        }
        purchaseCreated();

        // Rebuilds the stack from MainActivity's saved list, keeping only profiles not yet liked.
        // For example, a saved list of five cards with two liked gives three cards, and the server
        // is only asked for matches when none remain.
        if (onBackPressedFrom.equalsIgnoreCase("")) {
            listMatches = new ArrayList<>();
            for (int i = 0; i < MainActivity.listMatchesHome.size(); i++) {
                if (!MainActivity.listMatchesHome.get(i).isLiked()) {
                    listMatches.add(MainActivity.listMatchesHome.get(i));
                }
            }

            if (listMatches.size() > 0) {
                adapter = new HomeSecondAdapter(getActivity(), listMatches, imLove, imFriend, imNotSure, cardStackView, this);
                cardStackView.setAdapter(adapter);
            } else {
                // MainActivity.page works as an offset that grows by 10 per page, so 0 restarts
                // from the first result.
                MainActivity.page = 0;
                doGetMatches(MainActivity.page, "normal");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This branch is the counterpart of the one in onViewCreated. It runs when another screen
        // has set onBackPressedFrom, and clearing the flag first keeps later resumes from
        // rebuilding again.
        if (!onBackPressedFrom.equalsIgnoreCase("")) {
            onBackPressedFrom = "";
            listMatches = new ArrayList<>();
            for (int i = 0; i < MainActivity.listMatchesHome.size(); i++) {
                if (!MainActivity.listMatchesHome.get(i).isLiked()) {
                    listMatches.add(MainActivity.listMatchesHome.get(i));
                }
            }

            if (listMatches.size() > 0) {
                adapter = new HomeSecondAdapter(getActivity(), listMatches, imLove, imFriend, imNotSure, cardStackView, this);
                cardStackView.setAdapter(adapter);
            } else {
                MainActivity.page = 0;
                doGetMatches(MainActivity.page, "normal");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Hands the current list, ad cards and like flags included, back to MainActivity so the
        // next view creation can filter it again instead of fetching.
        MainActivity.listMatchesHome = listMatches;
        super.onDestroyView();
    }

    private void init(View view) {
        imLove = view.findViewById(R.id.image_Male);
        imFriend = view.findViewById(R.id.image_Female);
        imNotSure = view.findViewById(R.id.image_not_sure);
        imRefresh = view.findViewById(R.id.image_HomeNew_refresh);
        imAR = view.findViewById(R.id.image_HomeNew_AR);

        tvNoData = view.findViewById(R.id.tv_HomeSecond_NoData);

        tvTooltipLove = view.findViewById(R.id.tv_Home_Second_Tooltip);
        tvTooltipNotSure = view.findViewById(R.id.tv_Home_Second_Tooltip_Notsure);
        tvTooltipCenter = view.findViewById(R.id.tv_Home_Second_Tooltip_Center);

        cardStackView = (CardStackView) view.findViewById(R.id.activity_main_card_stack_view);

        // Swipe handling only decides when to fetch more. The like itself arrives through
        // onProfileLike from the adapter.
        cardStackView.setCardEventListener(new CardStackView.CardEventListener() {
            @Override
            public void onCardDragging(float percentX, float percentY) {

            }

            @Override
            public void onCardSwiped(SwipeDirection direction) {
                // Load the next page shortly before the stack runs out, reload from start when it is empty
                if (cardStackView.getTopIndex() == listMatches.size() - 4) {
                    // With 20 cards, the swipe that makes index 16 the top card moves the offset
                    // from 0 to 10 and appends the next page. The test is an exact equality, so a
                    // list shorter than four cards never triggers it.
                    MainActivity.page = MainActivity.page + 10;
                    doGetMatches(MainActivity.page, "loadMore");
                } else if (cardStackView.getTopIndex() == listMatches.size()) {
                    // The top index equals the list size only after the last card is gone, so the
                    // stack starts over from the first page.
                    MainActivity.page = 0;
                    doGetMatches(MainActivity.page, "normal");
                }
            }

            @Override
            public void onCardReversed() {
            }

            @Override
            public void onCardMovedToOrigin() {
            }

            @Override
            public void onCardClicked(int index) {
            }
        });
    }

    /**
     * Shows each of the four hints only while its preference is empty, then marks it "done", so
     * each hint appears once per installation of these preferences.
     */
    private void showToolTip() {
        if (AppGlobal.getStringPreference(getActivity(), "tooltip_love_home").equalsIgnoreCase(""))
        {
            AppGlobal.showToolTip(getActivity(), tvTooltipLove, "Drop here if user is your ideal love match", Gravity.BOTTOM, "#ee294e");
            AppGlobal.setStringPreference(getActivity(), "done", "tooltip_love_home");
        }
        if (AppGlobal.getStringPreference(getActivity(), "tooltip_friend_home").equalsIgnoreCase(""))
        {
            AppGlobal.showToolTip(getActivity(), imFriend, "Drop here if user is your ideal friend match", Gravity.BOTTOM, "#1a83e3");
            AppGlobal.setStringPreference(getActivity(), "done", "tooltip_friend_home");
        }
        if (AppGlobal.getStringPreference(getActivity(), "tooltip_note_sure_home").equalsIgnoreCase(""))
        {
            AppGlobal.showToolTip(getActivity(), tvTooltipNotSure, "Drop here if user in not a match", Gravity.TOP, "#354164");
            AppGlobal.setStringPreference(getActivity(), "done", "tooltip_note_sure_home");
        }
        if (AppGlobal.getStringPreference(getActivity(), "tooltip_center_image").equalsIgnoreCase(""))
        {
            AppGlobal.showToolTip(getActivity(), tvTooltipCenter, "Tap on the image to view full profile.", Gravity.TOP, "#ee294e");
            AppGlobal.setStringPreference(getActivity(), "done", "tooltip_center_image");
        }
    }

    private void setClickEvent() {
        // The refresh button always restarts from offset 0 and shows the progress dialog, because
        // the type is "normal".
        imRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("Refresh"));
                MainActivity.page = 0;
                doGetMatches(MainActivity.page, "normal");
            }
        });

        imAR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAR();
            }
        });
    }

    @Override
    public void callGetMethod() {
        MainActivity.page = 0;
        doGetMatches(MainActivity.page, "normal");
    }

    /**
     * Fetches one page of matches for the stored user and location, at the given offset, and
     * merges it into listMatches. "normal" shows a blocking progress dialog, while "loadMore"
     * fetches quietly in the background as the user swipes. Page 0 replaces the list, and any
     * other page appends to it.
     */
    public void doGetMatches(final int page, final String type) {
        // With no stored latitude, or the "0.00" value, the method returns silently: no request,
        // no toast and no change to the stack.
        if (!AppGlobal.getStringPreference(getActivity(), "user_latitude").equalsIgnoreCase("") && !AppGlobal.getStringPreference(getActivity(), "user_latitude").equalsIgnoreCase("0.00")) {
            if (AppGlobal.isNetwork(getActivity())) {
                if (type.equalsIgnoreCase("normal"))
                    AppGlobal.showProgressDialog(getActivity());
                String stUserId = AppGlobal.getStringPreference(getActivity(), "user_id"),
                        stLatitude = AppGlobal.getStringPreference(getActivity(), "user_latitude"),
                        stLongitude = AppGlobal.getStringPreference(getActivity(), "user_longitude"),
                        stPage = "" + page;
                // The callback runs asynchronously, so the page and type it checks are the final
                // copies captured here, not the current MainActivity.page.
                new RestClientToken(getActivity()).getInstance().get().getMatchesList(stUserId, stLatitude, stLongitude, stPage).enqueue(new Callback<MatchListResponse>() {
                    @Override
                    public void onResponse(Call<MatchListResponse> call, Response<MatchListResponse> response) {
                        AppGlobal.hideProgressDialog(getActivity());
                        try {
                            if (response.body() != null) {
                                if (response.body().getResult()) {
                                    if (response.body().getResultData().size() > 0) {
                                        // A first page drops the old list and adapter, which sends
                                        // the code below into the branch that builds a fresh
                                        // adapter.
                                        if (page == 0) {
                                            listMatches = new ArrayList<>();
                                            testList = new ArrayList<>();
                                            adapter = null;
                                        }


                                        if (response.body().getResultData().size() > 0) {
                                            // An adapter exists only when appending a later page,
                                            // so the new items are added to the same listMatches
                                            // object the adapter was built with, and no new
                                            // adapter is set.
                                            if (adapter != null) {
                                                for (int i = 0; i < response.body().getResultData().size(); i++) {
                                                    MatchListResponse.ResultDatum mData = response.body().getResultData().get(i);
                                                    mData.setAds(false);
                                                    mData.setLiked(false);
                                                    listMatches.add(mData);

                                                    // Non-premium users get an ad card after every 20 entries
                                                    if (!AppGlobal.getStringPreference(getActivity(), "user_type").equalsIgnoreCase("1")) {
                                                        // The ad goes in whenever the list size, including
                                                        // earlier ads, reaches a multiple of 20. Real item
                                                        // 20 makes the size 20, and the ad makes it 21. The
                                                        // next ad follows when the size reaches 40, after 19
                                                        // more real items, so the pattern is 20 items, ad,
                                                        // 19 items, ad.
                                                        if (listMatches.size() % 20 == 0) {
                                                            MatchListResponse.ResultDatum mData1 = new MatchListResponse.ResultDatum("", "");
                                                            mData1.setAds(true);
                                                            mData.setLiked(false);
                                                            listMatches.add(mData1);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Same merge as above, used when there is no adapter
                                                // yet: after a first page, or after a later page
                                                // when nothing had been set up.
                                                for (int i = 0; i < response.body().getResultData().size(); i++) {
                                                    MatchListResponse.ResultDatum mData = response.body().getResultData().get(i);
                                                    mData.setAds(false);
                                                    mData.setLiked(false);
                                                    listMatches.add(mData);

                                                    if (!AppGlobal.getStringPreference(getActivity(), "user_type").equalsIgnoreCase("1")) {
                                                        if (listMatches.size() % 20 == 0) {
                                                            MatchListResponse.ResultDatum mData1 = new MatchListResponse.ResultDatum("", "");
                                                            mData1.setAds(true);
                                                            mData.setLiked(false);
                                                            listMatches.add(mData1);
                                                        }
                                                    }
                                                }

                                                // The adapter gets the three target image views and
                                                // the stack so it can detect which target a card was
                                                // dropped on. This fragment is its event listener.
                                                adapter = new HomeSecondAdapter(getActivity(), listMatches, imLove, imFriend, imNotSure, cardStackView, FragmentHomeNew.this);
                                                cardStackView.setAdapter(adapter);

                                                if (page == 0) {
                                                    tvNoData.setVisibility(View.GONE);
                                                    cardStackView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } else {
                                            // An empty result on a later page leaves the current
                                            // stack alone. Only a first page with no data swaps
                                            // the stack for the no-data text.
                                            if (page == 0) {
                                                tvNoData.setVisibility(View.VISIBLE);
                                                cardStackView.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        if (page == 0) {
                                            tvNoData.setVisibility(View.VISIBLE);
                                            cardStackView.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // A rejected request keeps the stack visible. Response code 3
                                    // means the session must end, and anything else shows the
                                    // server's message.
                                    if (page == 0) {
                                        tvNoData.setVisibility(View.GONE);
                                        cardStackView.setVisibility(View.VISIBLE);
                                    }
                                    if (response.body().getResponseCode() == 3) {
                                        AppGlobal.logoutApp(getActivity());
                                    } else {
                                        Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                if (page == 0) {
                                    tvNoData.setVisibility(View.GONE);
                                    cardStackView.setVisibility(View.VISIBLE);
                                }
                                Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                            }

                            // Runs after every non-throwing response, even a failed one, so
                            // first-time hints can show once the stack is laid out.
                            showToolTip();

                            // The notification call is reached only for premium users ("1"), and
                            // only after a match list response.
                            if (AppGlobal.getStringPreference(getActivity(), "user_type").equalsIgnoreCase("1")) {
                                callSecondAPI();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<MatchListResponse> call, Throwable t) {
                        try {
                            AppGlobal.hideProgressDialog(getActivity());
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onProfileVisit(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", listMatches.get(position).getUserId());
        bundle.putString("distance", listMatches.get(position).getDistance());
        bundle.putSerializable("allData", listMatches.get(position));
        bundle.putString("from", "profile");
        bundle.putString("position", "" + position);
        FragmentOtherUserProfile mFrag = new FragmentOtherUserProfile();
        mFrag.setArguments(bundle);
        ((MainActivity) (getActivity())).callFragment(mFrag);
    }

    @Override
    public void onProfileLike(int position, String status) {
        // While a like-limit end time is stored under "mmm", every like reopens the membership
        // offer. The like is still sent, and its success clears the stored time.
        if (!AppGlobal.getStringPreference(getActivity(), "mmm").equalsIgnoreCase("")) {
            dialogMembership(AppGlobal.getStringPreference(getActivity(), "mmm"));
        }
        try {
            doProfileLike(status, position);
        } catch (Exception e) {
        }
    }

    /**
     * Calls the notification endpoint at most once per stored window. It calls when no time is
     * stored, or when the current minute is after the stored time. If parsing fails, only a log
     * line is written and no call is made.
     */
    public void callSecondAPI() {
        if (AppGlobal.getStringPreference(getActivity(), "notification_date").equalsIgnoreCase("")) {
            callForNotification();
        } else {
            try {
                String date = AppGlobal.getStringPreference(getActivity(), "notification_date");
                // This pattern matches the Date.toString text that callForNotification stores, so
                // the two methods must keep the same format.
                Date dateData = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(date);

                // Formatting and parsing again cuts the current time down to whole minutes, with
                // the default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date nowDate = sdf.parse(sdf.format(new Date()));

                // If the stored time is 18:15, a check at 18:15 does nothing, because after is
                // strict. A check at 18:16 calls the endpoint again.
                if (nowDate.after(dateData)) {
                    callForNotification();
                }
            } catch (Exception e) {
                Log.e("Prompt", "Error while check Date : " + e.toString());
            }
        }
    }

    /**
     * Sends the user id and location to the notification endpoint with a progress dialog. Only
     * when the server accepts the call does it store the next allowed time, so a failure leaves
     * the window open for the next attempt.
     */
    public void callForNotification() {
        if (AppGlobal.isNetwork(getActivity())) {
            AppGlobal.showProgressDialog(getActivity());
            String stUserId = AppGlobal.getStringPreference(getActivity(), "user_id"),
                    stLatitude = AppGlobal.getStringPreference(getActivity(), "user_latitude"),
                    stLongitude = AppGlobal.getStringPreference(getActivity(), "user_longitude");
            new RestClientToken(getActivity()).getInstance().get().callForNotification(stUserId, stLatitude, stLongitude).enqueue(new Callback<CommonModel>() {
                @Override
                public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                // Time cut to the minute, for example 10:15:42 becomes 10:15.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                Date nowDate = sdf.parse(sdf.format(new Date()));

                                Calendar cal = Calendar.getInstance();
                                cal.setTime(nowDate);
                                // Eight hours ahead, so 10:15 becomes 18:15. Adding to
                                // Calendar.HOUR rolls over days just as HOUR_OF_DAY would.
                                cal.add(Calendar.HOUR, 8);

                                // Stored as Date.toString text, which is the format callSecondAPI
                                // parses.
                                AppGlobal.setStringPreference(getActivity(), "" + cal.getTime(), "notification_date");
                            } else {
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(getActivity());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CommonModel> call, Throwable t) {
                    try {
                        AppGlobal.hideProgressDialog(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a centred, full-width, transparent dialog whose only action reports the user on the
     * card at this position and then closes the dialog.
     */
    private void dialogProfileMore(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_profile_more, null, false);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
        TextView tvReportUser = (TextView) dialog.findViewById(R.id.tv_DialogProfileMore_ReportUser);
        tvReportUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report runs before dismissing. The request is asynchronous, so dismissing
                // does not cancel it.
                doReportUser(position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reports the user at the given position of listMatches. The position must still be valid when
     * this is called, because the user id is read before the request goes out.
     */
    public void doReportUser(int position) {
        if (AppGlobal.isNetwork(getActivity())) {
            String stUserId = AppGlobal.getStringPreference(getActivity(), "user_id"),
                    stToUserId = listMatches.get(position).getUserId();
            new RestClientToken(getActivity()).getInstance().get().reportUser(stUserId, stToUserId).enqueue(new Callback<ReportUserResponse>() {
                @Override
                public void onResponse(Call<ReportUserResponse> call, Response<ReportUserResponse> response) {
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(getActivity());
                            } else {
                                // Show Message
                                Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ReportUserResponse> call, Throwable t) {
                    try {
                        AppGlobal.hideProgressDialog(getActivity());
                        Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends the like with the card's status to the server. On success it may open the match
     * dialog, and when the server reports the like limit it starts the membership offer timer.
     * Nothing is shown while the request runs.
     */
    public void doProfileLike(final String status, final int position) {
        if (AppGlobal.isNetwork(getActivity())) {
            // The card data is captured now, because listMatches may be replaced by a reload
            // before the response arrives.
            final MatchListResponse.ResultDatum resposeMatch = listMatches.get(position);

            String stUserId = AppGlobal.getStringPreference(getActivity(), "user_id"),
                    stToUserId = listMatches.get(position).getUserId();
            new RestClientToken(getActivity()).getInstance().get().likeProfile(stUserId, stToUserId, status).enqueue(new Callback<LikeResponse>() {
                @Override
                public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                // Code 1 means the like went through, which ends any like-limit
                                // window: the stored end time is cleared and an open offer is
                                // closed.
                                if (response.body().getResponseCode() == 1) {
                                    AppGlobal.setStringPreference(getActivity(), "", "mmm");
                                    if (dialogTimer != null && dialogTimer.isShowing())
                                        dialogTimer.dismiss();

                                    // Status "1" never opens the match dialog. Other statuses open
                                    // it only when the server reports a mutual match, and the
                                    // dialog shows the server's status, not the one that was sent.
                                    if (!status.equalsIgnoreCase("1"))
                                        if (response.body().getIsMatch().equalsIgnoreCase("1")) {
                                            openDialogForLikeProfile(response.body().getStatus(), resposeMatch);
                                        }
                                }
                            } else {
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(getActivity());
                                } else if (response.body().getResponseCode() == 2) {
                                    // Like limit reached: remember when it ends (12 hours) and offer a membership
                                    if (AppGlobal.getStringPreference(getActivity(), "mmm").equalsIgnoreCase("")) {
                                        // The end time is set only once per window. While "mmm"
                                        // holds a time, later limit replies do nothing here, and
                                        // onProfileLike reshows the offer instead.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                        Date nowDate = sdf.parse(sdf.format(new Date()));

                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(nowDate);
                                        // A limit hit at 09:30 stores 21:30, in the "yyyy-MM-dd
                                        // HH:mm" format, which is then passed on to the membership
                                        // dialog.
                                        cal.add(Calendar.HOUR, 12);

                                        String dateCre = sdf.format(cal.getTime());
                                        AppGlobal.setStringPreference(getActivity(), dateCre, "mmm");
                                        dialogMembership(AppGlobal.getStringPreference(getActivity(), "mmm"));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<LikeResponse> call, Throwable t) {
                    try {
                        Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the full-screen "It's a Match" dialog for the liked profile. It puts the current
     * user's picture next to the other user's and plays a heart animation and confetti. The chat
     * button opens ChatMatchesActivity with the profile data, and "keep scrolling" simply closes
     * the dialog.
     */
    private void openDialogForLikeProfile(String match, final MatchListResponse.ResultDatum resposeMatch) {
        final Dialog dialogProfile = new Dialog(getActivity());
        dialogProfile.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogProfile.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogProfile.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogProfile.setCancelable(true);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_profile_like, null, false);
        dialogProfile.setContentView(dialogView);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        final Window window = dialogProfile.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
        TextView tvTitle = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Title),
                tvMessage = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Message),
                tvKeepScrolling = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_KeepScrolling),
                tvName = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Name),
                tvTitle1 = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_SubTitle);

        LottieAnimationView animationView = dialogProfile.findViewById(R.id.animationView_MatchProfiles);
        animationView.setAnimation(R.raw.fall_in_love);
        animationView.playAnimation();


        ImageView imCurrent = (ImageView) dialogProfile.findViewById(R.id.image_DialogProfileMatche_DP_Current),
                imOther = (ImageView) dialogProfile.findViewById(R.id.image_DialogProfileMatche_DP_Other);
        // Set Images
        if (AppGlobal.getStringPreference(getActivity(), "user_thumb").contains(",")) {
            // Comma-separated preference values hold several pictures, and only the first
            // thumbnail and first full image are used. The same rule applies to the other user
            // below.
            String[] tempImage = AppGlobal.getImageArray(AppGlobal.getStringPreference(getActivity(), "user_thumb")),
                    tempImageOrg = AppGlobal.getImageArray(AppGlobal.getStringPreference(getActivity(), "user_image"));
            AppGlobal.setImage(getActivity(), imCurrent, tempImage[0], tempImageOrg[0]);
        } else
            AppGlobal.setImage(getActivity(), imCurrent, AppGlobal.getStringPreference(getActivity(), "user_thumb"), AppGlobal.getStringPreference(getActivity(), "user_image"));

        tvName.setText(resposeMatch.getUserName() + ", " + resposeMatch.getAge());
        final String stTitleType, stTitleMatch;
        // Status "2" means a love match. Every other value, including unexpected ones, is shown as
        // a friend match.
        if (match.equalsIgnoreCase("2")) {
            stTitleType = "love";
            stTitleMatch = "Love";
            tvMessage.setText("Start flirting");
        } else {
            stTitleType = "friend";
            stTitleMatch = "Friend";
            tvMessage.setText("Start chatting");
        }

        tvTitle.setText("It's " + stTitleMatch + " Match!");

        tvTitle1.setText("You & " + resposeMatch.getUserName() + " are " + stTitleType + " match, Start chatting now!");

        // Set Images
        if (resposeMatch.getUserThumb().contains(",")) {
            // The other user's picture is picked from the card data captured when the like was
            // sent.
            String[] tempImage = AppGlobal.getImageArray(resposeMatch.getUserThumb()),
                    tempImageOrg = AppGlobal.getImageArray(resposeMatch.getUserImage());
            AppGlobal.setImage(getActivity(), imOther, tempImage[0], tempImageOrg[0]);
        } else
            AppGlobal.setImage(getActivity(), imOther, resposeMatch.getUserThumb(), resposeMatch.getUserImage());

        KonfettiView konfettiView = dialogProfile.findViewById(R.id.konfettiView_DialogProfile_like);
        // Confetti colours and sizes. Particles start from just above the top edge, spread 50
        // pixels past each side of the screen width, and stream at 300 per second for three
        // seconds, each fading out within three seconds.
        konfettiView.build()
                .addColors(Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE)
                .setDirection(150.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, getResources().getDisplayMetrics().widthPixels + 50f, -50f, -50f)
                .streamFor(300, 3 * 1000L);

        // The chat button logs the match type, closes the dialog, and starts the chat screen with
        // the whole profile object as a serializable extra.
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("Message From matches").putCustomAttribute("Type", stTitleMatch));
                dialogProfile.dismiss();
                Intent intent = new Intent(getActivity(), ChatMatchesActivity.class);
                intent.putExtra("from", "matchList");
                intent.putExtra("allData", resposeMatch);
                startActivity(intent);
            }
        });

        tvKeepScrolling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogProfile.dismiss();
            }
        });

        // Logged when the dialog is built, so every shown match is counted whether or not the user
        // chats.
        Answers.getInstance().logCustom(new CustomEvent("It's Match").putCustomAttribute("Type", stTitleMatch));

        dialogProfile.show();
    }


    /**
     * Refreshes the signed-in user's profile from the server into preferences. The request is
     * asynchronous, so a doGetMatches started in the same onViewCreated reads the values stored
     * before this response. A network failure is ignored silently.
     */
    public void getUserDetails() {
        if (AppGlobal.isNetwork(getActivity())) {
            String stUserId = AppGlobal.getStringPreference(getActivity(), "user_id");
            new RestClientToken(getActivity()).getInstance().get().getUserProfile(stUserId).enqueue(new Callback<RegisterResponse>() {
                @Override
                public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                RegisterResponse.ResultData resultData = response.body().getResultData();
                                // Every field is overwritten, including location and user type.
                                // These are the keys that doGetMatches, the ad rule and the
                                // notification check read.
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserId(), "user_id");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserName(), "user_name");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserEmail(), "user_email");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserGender(), "user_gender");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserDob(), "user_dob");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserAbout(), "user_about");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserImage(), "user_image");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserThumb(), "user_thumb");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserLatitude(), "user_latitude");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserLongitude(), "user_longitude");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserPreferedGender(), "user_prefered_gender");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserPreferedMaxDistance(), "user_prefered_max_distance");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserPreferedMinAge(), "user_prefered_min_age");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserPreferedMaxAge(), "user_prefered_max_age");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserPreferedLocation(), "user_prefered_location");
                                // "1" in user_type marks a premium user: no ad cards, and the
                                // notification check runs.
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserType(), "user_type");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserIsactive(), "user_isactive");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserDeviceToken(), "user_device_token");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserDeviceType(), "user_device_type");
                                AppGlobal.setStringPreference(getActivity(), resultData.getQuizComplete(), "user_quiz_complete");
                            } else {
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(getActivity());
                                } else {
                                    Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<RegisterResponse> call, Throwable t) {

                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a centred informational dialog with a single button that only closes it.
     */
    private void dialogAR() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_ar, null, false);
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
        TextView tvOkay = (TextView) dialog.findViewById(R.id.tv_DialogAr_Okay);
        tvOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Creates the billing processor whose callbacks complete a purchase. Purchases started from
     * the membership dialog end in onProductPurchased after onActivityResult passes the billing
     * result on.
     */
    public void purchaseCreated() {
        bp = new BillingProcessor(getActivity(), stMerchantKey, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

                try {
                    String payType = "";
                    // Maps the bought product to the pay type the server expects: one, three or
                    // six months. An unknown product id leaves the type empty.
                    if (productId.equalsIgnoreCase(stOneMonth))
                        payType = "1";
                    else if (productId.equalsIgnoreCase(stThreeMonth))
                        payType = "3";
                    else if (productId.equalsIgnoreCase(stSixMonth))
                        payType = "6";

                    // The order is saved before the server call, so a failed update is retried
                    // from onViewCreated next time. Any exception in this block, including missing
                    // purchase details, stops the rest silently.
                    AppGlobal.setStringPreference(getActivity(), details.purchaseInfo.purchaseData.orderId, "pay_id");
                    AppGlobal.setStringPreference(getActivity(), payType, "pay_type");
                    AppGlobal.setStringPreference(getActivity(), "", "mmm");

                    Answers.getInstance().logCustom(new CustomEvent("Purchased Membership").putCustomAttribute("type", payType));

                    // Tells the server about the membership. Its success sets user_type to "1" and
                    // clears pay_id and pay_type.
                    doUpdateUserTypeStatus(details.purchaseInfo.purchaseData.orderId, payType);


                    String payInfo = "Order id : " + details.purchaseInfo.purchaseData.orderId + "\n"
                            + "Product Id : " + details.purchaseInfo.purchaseData.productId + "\n"
                            + "Token : " + details.purchaseInfo.purchaseData.purchaseToken + "\n"
                            + "Time : " + details.purchaseInfo.purchaseData.purchaseTime;
                    // Consuming the product lets the same product id be bought again later.
                    bp.consumePurchase(productId);

                } catch (Exception e) {

                }

                /*
                 * Called when requested PRODUCT ID was successfully purchased
                 */
            }

            @Override
            public void onPurchaseHistoryRestored() {
                /*
                 * Called when purchase history was restored and the list of all owned PRODUCT ID's
                 * was loaded
                 */
                for (String sku : bp.listOwnedProducts())
                    Log.d("Prompt", "Owned Managed Product: " + sku);
                for (String sku : bp.listOwnedSubscriptions())
                    Log.d("Prompt", "Owned Subscription: " + sku);
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                /*
                 * Called when some error occurred
                 */
            }

            @Override
            public void onBillingInitialized() {
                /*
                 * Called when BillingProcessor was initialized and it's ready to purchase
                 */
                readyToPurchase = true;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the full-screen membership offer. The like-limit end time in data is passed to the
     * pager adapter, and each of the three buttons starts a purchase.
     */
    private void dialogMembership(final String data) {
        // Only one offer dialog is kept. An older one is closed before its field is replaced, so
        // it never stays on screen out of reach.
        if (dialogTimer != null && dialogTimer.isShowing())
            dialogTimer.dismiss();

        dialogTimer = new Dialog(getActivity());
        dialogTimer.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogTimer.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogTimer.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTimer.setCancelable(true);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_membership, null, false);
        dialogTimer.setContentView(v);
        android.view.WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        final Window window = dialogTimer.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);

        ImageView imClose = dialogTimer.findViewById(R.id.image_DialogMembership_Close);
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTimer.dismiss();
            }
        });

        AutoScrollViewPager viewPager = (AutoScrollViewPager) dialogTimer.findViewById(R.id.viewPager_DialogMembership);
        // The pager does not wrap around, stops auto-scrolling on touch, and opens on its second
        // page, index 1.
        viewPager.setCycle(false);
        viewPager.setStopScrollWhenTouch(true);
        viewPager.setAdapter(new MembershipAdapter(getActivity(), data));
        viewPager.setCurrentItem(1);

        CircleIndicator indicator = (CircleIndicator) dialogTimer.findViewById(R.id.circleIndicator_DialogMembership);
        indicator.setViewPager(viewPager);

        TextView tvSixMonth = (TextView) dialogTimer.findViewById(R.id.tv_DialogMembership_SixMonth),
                tvThreeMonth = (TextView) dialogTimer.findViewById(R.id.tv_DialogMembership_ThreeMonth),
                tvOneMonth = (TextView) dialogTimer.findViewById(R.id.tv_DialogMembership_OneMonth);

        // Each button logs its choice and starts the billing flow. The result returns through
        // onActivityResult to onProductPurchased.
        tvSixMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("Six Month Membership"));
                bp.purchase(getActivity(), stSixMonth);
            }
        });

        tvThreeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("Three Month Membership"));
                bp.purchase(getActivity(), stThreeMonth);
            }
        });

        tvOneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("One Month Membership"));
                bp.purchase(getActivity(), stOneMonth);
            }
        });
        dialogTimer.show();
    }

    /**
     * Records a purchase with the server under the stored user id, showing a progress dialog. It
     * is called right after a purchase and again from onViewCreated while an unconfirmed pay_id
     * remains.
     */
    public void doUpdateUserTypeStatus(String transactionId, final String paid_info) {
        if (AppGlobal.isNetwork(getActivity())) {
            AppGlobal.showProgressDialog(getActivity());
            String stUserId = AppGlobal.getStringPreference(getActivity(), "user_id");
            new RestClientToken(getActivity()).getInstance().get().userMembership(stUserId, transactionId, paid_info).enqueue(new Callback<PurhaseMembershipModel>() {
                @Override
                public void onResponse(Call<PurhaseMembershipModel> call, Response<PurhaseMembershipModel> response) {
                    AppGlobal.hideProgressDialog(getActivity());
                    // The offer closes on any response or failure. Whether the membership was
                    // recorded is reported only by the toast.
                    if (dialogTimer != null)
                        dialogTimer.dismiss();
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                // The user becomes premium locally, which turns off ad cards on
                                // the next load.
                                AppGlobal.setStringPreference(getActivity(), "1", "user_type");
                                Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                // Clearing the saved order ends the retries from onViewCreated.
                                // This happens only here, on a confirmed result.
                                AppGlobal.setStringPreference(getActivity(), "", "pay_id");
                                AppGlobal.setStringPreference(getActivity(), "", "pay_type");
                            } else {
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(getActivity());
                                } else {
                                    Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PurhaseMembershipModel> call, Throwable t) {
                    try {
                        if (dialogTimer != null)
                            dialogTimer.dismiss();
                        AppGlobal.hideProgressDialog(getActivity());
                        Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }
}
