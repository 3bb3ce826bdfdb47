/*
 * Shows another user's profile and lets the viewer put that user into a not-sure, friend or love
 * zone, report or block them, check compatibility, open their videos or start a chat.
 * onViewCreated reads the arguments into one of two response models, then binds the views, wires
 * the clicks, and starts the entry, profile-details and billing setup calls in that order. Zone
 * taps go through doProfileLike; its reply can open a match dialog, or it can store a time 12
 * hours ahead under the "mmm" preference and open the membership dialog. A purchase from that
 * dialog runs through the BillingProcessor callback into doUpdateUserTypeStatus. The compatibility
 * button either runs the question setup dialog first or goes straight to the percentage call.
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.airbnb.lottie.LottieAnimationView;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.activity.ChatMatchesActivity;
import com.renvenix.prompt.adapter.MembershipAdapter;
import com.renvenix.prompt.adapter.MyPagerVisitProfileAdapter;
import com.renvenix.prompt.adapter.SetupChemistryAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.constants.CommonUtils;
import com.renvenix.prompt.constants.autoScrollViewpager.AutoScrollViewPager;
import com.renvenix.prompt.model.CommonListModel;
import com.renvenix.prompt.model.CommonModel;
import com.renvenix.prompt.model.LikeResponse;
import com.renvenix.prompt.model.MatchListResponse;
import com.renvenix.prompt.model.PercentageModel;
import com.renvenix.prompt.model.PurhaseMembershipModel;
import com.renvenix.prompt.model.QuestionListResponse;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.model.ReportUserResponse;
import com.renvenix.prompt.model.UserEntryResponse;
import com.renvenix.prompt.webservice.RestClientToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.relex.circleindicator.CircleIndicator;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentOtherUserProfile extends Fragment {

    /**
     * Id of the profile being viewed. It is sent as the target user in the like, report, block,
     * entry, details and percentage calls.
     */
    String userId = "";
    /**
     * Distance text from the arguments. changeData rounds it to whole miles, so it must parse as a
     * number.
     */
    String stDistance = "";
    /**
     * The "from" argument. "settings" (in any case) selects resposeCommon and the CommonListModel
     * paths; any other value selects respose.
     */
    String from = "";
    /**
     * Only one of these two models is filled, chosen by from. Every branch that reads a model has
     * to test from the same way and read the matching field.
     */
    CommonListModel.ResultDatum resposeCommon;
    MatchListResponse.ResultDatum respose;

    TextView tvName, tvGender, tvDistance, tvBio, tvFollowers, tvVideo;
    ViewPager viewPager;
    CircleIndicator indicator;
    ImageView imMessage, imBack, imHeart, imLike, imPercentage, imGender, imMoreOption;
    RelativeLayout rvNotSure, rvFriend, rvLove;
    LinearLayout lvOptions;

    /**
     * Slide animation played on the tapped zone button. Its end listener hides the whole zone row.
     */
    Animation animMoveToTop;
    /**
     * Starts as the argument model's name and is replaced by the name from getUserDetails.
     * dialogshowPercentage uses it in its sentence.
     */
    String userName = "";

    // Billing card
    private BillingProcessor bp;
    /**
     * License key passed to the BillingProcessor built in purchaseCreated.
     */
    private String stMerchantKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    /**
     * Product ids for the three membership lengths. onProductPurchased maps them to pay types "1",
     * "3" and "6".
     */
    private String stOneMonth = "com.renvenix.onemonth";
    private String stThreeMonth = "com.renvenix.threemonths";
    private String stSixMonth = "com.renvenix.sixmonths";
    /**
     * Set to true by onBillingInitialized once the billing library is ready.
     */
    private boolean readyToPurchase = false;
    /**
     * The membership dialog last built by dialogMembership. doProfileLike and
     * doUpdateUserTypeStatus dismiss it later; the dialogs built inside other methods are locals
     * that shadow this field.
     */
    Dialog dialog;

    /**
     * Index of this user in FragmentHomeNew.listMatches, passed only on the non-settings path. An
     * empty value means there is no list item to mark as liked.
     */
    String stPosition = "";
    /**
     * Read only in the settings branch. When true, the message icon replaces the zone buttons.
     */
    boolean isFromLikeScreen = false;
    /**
     * Follow state from getUserDetails, forwarded to the video fragment as "isFollow".
     */
    String isFollow = "";
    String stOtherUserQuiz = "";
    /**
     * Shared by getUserQuestionList, which fills it, the setup adapter, which shows it, and the
     * Complete button, which reads the answers back from the same items.
     */
    ArrayList<QuestionListResponse.ResultDatum> listQuestion = new ArrayList<>();
    /**
     * Match dialog built by openDialogForLikeProfile. It is a field so the button listeners can
     * dismiss it.
     */
    Dialog dialogProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are parsed before init because init and changeData read from, isFromLikeScreen
        // and the chosen model. Without a bundle, from stays "".
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from");
            if (from.equalsIgnoreCase("settings")) {
                userId = bundle.getString("userId");
                // The "0" argument is the fallback CommonUtils receives for a missing distance, so
                // that changeData has a numeric string to parse.
                stDistance = CommonUtils.isTextAvailableWithReturnData(bundle.getString("distance"), "0");
                resposeCommon = (CommonListModel.ResultDatum) bundle.getSerializable("allData");
                userName = resposeCommon.getUserName();
                // "message" is read only on the settings path. On the other path isFromLikeScreen
                // keeps its default false, so the zone buttons are shown.
                isFromLikeScreen = bundle.getBoolean("message");
            } else {
                userId = bundle.getString("userId");
                stDistance = CommonUtils.isTextAvailableWithReturnData(bundle.getString("distance"), "0");
                respose = (MatchListResponse.ResultDatum) bundle.getSerializable("allData");
                userName = respose.getUserName();
                // A missing position becomes "", which doProfileLike treats as "no list item to
                // update".
                stPosition = bundle.getString("position") == null ? "" : bundle.getString("position");
            }
        }

        // init has to run first, because setClickEvent attaches listeners to the views that init
        // looks up.
        init(view);
        setClickEvent();
        // Records the visit on the server. The reply is ignored.
        getUserEntry();
        getUserDetails();
        // Builds bp, which the membership purchase buttons and onActivityResult call into later.
        purchaseCreated();

    }

    /**
     * method for find id
     */
    private void init(View view) {

        tvName = view.findViewById(R.id.tv_ProfileVisit_Name);
        tvGender = view.findViewById(R.id.tv_ProfileVisit_Gender);
        tvDistance = view.findViewById(R.id.tv_ProfileVisit_Distance);
        tvBio = view.findViewById(R.id.tv_ProfileVisit_About);
        tvFollowers = view.findViewById(R.id.tv_ProfileVisit_Followers);
        tvVideo = view.findViewById(R.id.tv_ProfileVisit_Video);

        imMessage = view.findViewById(R.id.image_OtherProfile_Message);

        rvNotSure = view.findViewById(R.id.linear_OtherProfile_NotSure);
        rvFriend = view.findViewById(R.id.linear_OtherProfile_Friend);
        rvLove = view.findViewById(R.id.linear_OtherProfile_Love);

        lvOptions = view.findViewById(R.id.linear_ProfileVisit_Option);

        // A profile opened with the message flag offers chat instead of zone buttons. Otherwise
        // the zone row is visible and the message icon is hidden.
        if (isFromLikeScreen) {
            imMessage.setVisibility(View.VISIBLE);
            lvOptions.setVisibility(View.GONE);
        } else {
            lvOptions.setVisibility(View.VISIBLE);
            imMessage.setVisibility(View.GONE);
        }

        // The listener is attached here, before any click can start the animation, so that the
        // zone row is hidden once the slide finishes.
        animMoveToTop = AnimationUtils.loadAnimation(getActivity(), R.anim.moov);
        animMoveToTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides all three zone buttons after any one of them has played its slide, so the
                // viewer cannot pick a second zone on this screen.
                lvOptions.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        imBack = view.findViewById(R.id.image_ProfileVisit_Back);
        imHeart = view.findViewById(R.id.image_UserProfile_Visit_Heart);
        imLike = view.findViewById(R.id.image_UserProfile_Visit_Like);
        imPercentage = view.findViewById(R.id.image_ProfileVisit_Percentage);
        imGender = view.findViewById(R.id.image_Profile_Gender);
        imMoreOption = view.findViewById(R.id.image_ProfileVisit_MoreOption);
        viewPager = view.findViewById(R.id.viewPager_Photos_Profile_visit);
        indicator = view.findViewById(R.id.indicator_ViewPager_Profile_visit);

        // Picks the overload that matches the model filled in onViewCreated.
        if (from.equalsIgnoreCase("settings")) {
            changeData(resposeCommon);
        } else {
            changeData(respose);
        }

        // Mark :- For Show Tootips one by one
        String stToolTip = AppGlobal.getStringPreference(getActivity(), "tooltip_profile");
        // Each tooltip shows only while its preference is empty. The preference is then set to
        // "done", so each hint appears once per install.
        if (stToolTip.equalsIgnoreCase("")) {
            AppGlobal.showToolTip(getActivity(), imPercentage, "Check your compatibility/chemistry with users.", Gravity.BOTTOM, "#1b83e4");
            // setStringPreference takes the value first and the key second, the reverse of
            // getStringPreference's key-only form.
            AppGlobal.setStringPreference(getActivity(), "done", "tooltip_profile");
        }

        String stToolTipSecond = AppGlobal.getStringPreference(getActivity(), "tooltip_profile_second");
        if (stToolTipSecond.equalsIgnoreCase("")) {
            AppGlobal.showToolTip(getActivity(), rvFriend, "Tap the button to add into respective zone.", Gravity.TOP, "#1b83e4");
            AppGlobal.setStringPreference(getActivity(), "done", "tooltip_profile_second");
        }
    }

    /**
     * method for change the other user data
     */
    private void changeData(MatchListResponse.ResultDatum respose) {
        // The header reads as name, comma, age, for example "name, 24".
        tvName.setText(respose.getUserName() + ", " + respose.getAge());
        tvGender.setText(respose.getUserGender());
        tvBio.setText(respose.getUserAbout());

        // Only "Male" in any case gets the male icon and circle. Every other value, including an
        // empty one, gets the female pair.
        if (respose.getUserGender().equalsIgnoreCase("Male")) {
            imGender.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_profile_male));
            imGender.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.back_circle_male));
        } else {
            imGender.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_profile_female));
            imGender.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.back_circle_female));
        }

        // Rounds to the nearest whole mile. For example, "1.4" becomes 1 and "2.6" becomes 3.
        int intDistance = (int) Math.round(Double.parseDouble(stDistance));

        // Only values above 1 take the plural, so 0 and 1 both read as "mile away", for example "1
        // mile away" and "3 miles away".
        if (intDistance > 1) {
            tvDistance.setText(intDistance + " miles away");
        } else {
            tvDistance.setText(intDistance + " mile away");
        }


        // A comma in the thumb string marks several pictures, and AppGlobal.getImageArray turns
        // both the thumbs and the full images into arrays. A single picture is wrapped in
        // one-element arrays instead. Either way, the adapter gets thumbs and full images in
        // matching order, and the indicator is tied to the same pager.
        if (respose.getUserThumb().contains(",")) {
            String[] images = AppGlobal.getImageArray(respose.getUserThumb());
            String[] orginalImages = AppGlobal.getImageArray(respose.getUserImage());
            MyPagerVisitProfileAdapter myPagerAdapter = new MyPagerVisitProfileAdapter(getActivity(), AppGlobal.getUserImages(images), AppGlobal.getUserImages(orginalImages));
            viewPager.setAdapter(myPagerAdapter);
            indicator.setViewPager(viewPager);
        } else {
            String[] images = {respose.getUserThumb()};
            String[] orginalImages = {respose.getUserImage()};
            MyPagerVisitProfileAdapter myPagerAdapter = new MyPagerVisitProfileAdapter(getActivity(), AppGlobal.getUserImages(images), AppGlobal.getUserImages(orginalImages));
            viewPager.setAdapter(myPagerAdapter);
            indicator.setViewPager(viewPager);

        }

    }

    /**
     * method for change the other user data
     */
    private void changeData(CommonListModel.ResultDatum respose) {
        // Same binding as the MatchListResponse overload, for the CommonListModel record used on
        // the settings path.
        tvName.setText(respose.getUserName() + ", " + respose.getAge());
        tvGender.setText(respose.getUserGender());
        tvBio.setText(respose.getUserAbout());

        if (respose.getUserGender().equalsIgnoreCase("Male")) {
            imGender.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_profile_male));
            imGender.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.back_circle_male));
        } else {
            imGender.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_profile_female));
            imGender.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.back_circle_female));
        }

        // Rounded the same way as in the other overload. For example, "0.3" gives 0 and shows "0
        // mile away".
        int intDistance = (int) Math.round(Double.parseDouble(stDistance));

        if (intDistance > 1) {
            tvDistance.setText(intDistance + " miles away");
        } else {
            tvDistance.setText(intDistance + " mile away");
        }


        // Comma-separated thumbs become a multi-page pager; a single thumb becomes a one-page
        // pager.
        if (respose.getUserThumb().contains(",")) {
            String[] images = AppGlobal.getImageArray(respose.getUserThumb());
            String[] orginalImages = AppGlobal.getImageArray(respose.getUserImage());
            MyPagerVisitProfileAdapter myPagerAdapter = new MyPagerVisitProfileAdapter(getActivity(), AppGlobal.getUserImages(images), AppGlobal.getUserImages(orginalImages));
            viewPager.setAdapter(myPagerAdapter);
            indicator.setViewPager(viewPager);
        } else {
            String[] images = {respose.getUserThumb()};
            String[] orginalImages = {respose.getUserImage()};
            MyPagerVisitProfileAdapter myPagerAdapter = new MyPagerVisitProfileAdapter(getActivity(), AppGlobal.getUserImages(images), AppGlobal.getUserImages(orginalImages));
            viewPager.setAdapter(myPagerAdapter);
            indicator.setViewPager(viewPager);

        }

    }

    /**
     * method for set the click event
     */
    private void setClickEvent() {

        // Back delegates to the host activity, which pops this fragment.
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        rvNotSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If a limit time is stored under "mmm" and AppGlobal.checkMembershipCount agrees,
                // the tap opens the membership dialog with that time and sends no like. Otherwise
                // the button slides away and the like is sent.
                if (!AppGlobal.getStringPreference(getActivity(), "mmm").equalsIgnoreCase("") && AppGlobal.checkMembershipCount(getActivity()))
                    dialogMembership(AppGlobal.getStringPreference(getActivity(), "mmm"));
                else {
                    // The animation starts before the network call, so the row hides even if the
                    // call later fails.
                    rvNotSure.startAnimation(animMoveToTop);
                    // Type "1" is not sure. doProfileLike never opens a match dialog for this
                    // type.
                    doProfileLike("1", rvNotSure);
                }

                // The analytics event is logged on both branches, including when only the
                // membership dialog opened.
                Answers.getInstance().logCustom(new CustomEvent("Not Sure - Profile Details"));
            }
        });

        rvFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppGlobal.getStringPreference(getActivity(), "mmm").equalsIgnoreCase("") && AppGlobal.checkMembershipCount(getActivity()))
                    dialogMembership(AppGlobal.getStringPreference(getActivity(), "mmm"));
                else {
                    rvFriend.startAnimation(animMoveToTop);
                    // Type "3" is the friend zone, which can lead to a friend match dialog.
                    doProfileLike("3", rvFriend);
                }

                Answers.getInstance().logCustom(new CustomEvent("Friend Zone - Profile Details"));
            }
        });

        rvLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppGlobal.getStringPreference(getActivity(), "mmm").equalsIgnoreCase("") && AppGlobal.checkMembershipCount(getActivity()))
                    dialogMembership(AppGlobal.getStringPreference(getActivity(), "mmm"));
                else {
                    rvLove.startAnimation(animMoveToTop);
                    // Type "2" is the love zone. The match dialog uses love wording when the
                    // server status is "2".
                    doProfileLike("2", rvLove);
                }

                Answers.getInstance().logCustom(new CustomEvent("Love Zone - Profile Details"));
            }
        });

        imPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("Chemistry Check from user profile"));
                // checkpercentage decides whether the question setup has to come before the
                // percentage call.
                checkpercentage();
            }
        });

        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("Video Button from user profile"));
                // Passes the viewed user's id and follow state, plus name and pictures from
                // whichever model from selects.
                Bundle bundle = new Bundle();
                bundle.putString("listVideoUserId", userId);
                bundle.putString("isFollow", isFollow);

                if (from.equalsIgnoreCase("settings")) {
                    bundle.putString("listVideoName", resposeCommon.getUserName());
                    bundle.putString("listVideoThumb", resposeCommon.getUserThumb());
                    bundle.putString("listVideoImage", resposeCommon.getUserImage());
                } else {
                    bundle.putString("listVideoName", respose.getUserName());
                    bundle.putString("listVideoThumb", respose.getUserThumb());
                    bundle.putString("listVideoImage", respose.getUserImage());
                }

                // Opened through MainActivity.callFragment, so this screen stays behind the video
                // fragment.
                FragmentVideoProfile fragment = new FragmentVideoProfile();
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).callFragment(fragment);
            }
        });

        imMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogProfileMore();
            }
        });

        imMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChatMatchesActivity.class);
                intent.putExtra("from", "other");
                // The message icon is visible only when isFromLikeScreen is true, which is set
                // only on the settings path, so resposeCommon is the model that is filled here.
                intent.putExtra("allData", resposeCommon);
                startActivity(intent);
            }
        });

    }

    /**
     * method for open option dialog
     */
    private void dialogProfileMore() {
        // This local dialog shadows the field dialog, so closing this menu never touches the
        // membership dialog.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        View view = getLayoutInflater().inflate(R.layout.dialog_video_more, null, false);
        dialog.setContentView(view);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);

        TextView tvReportPost = dialog.findViewById(R.id.tv_DialogVideoMore_ReportPost);
        TextView tvDeletePost = dialog.findViewById(R.id.tv_DialogVideoMore_DeletePost);

        // Reuses the video "more" layout and relabels its two rows for report and block.
        tvReportPost.setText("Report User");
        tvDeletePost.setText("Block User");

        tvReportPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu closes right away; the result shows later as a toast from the
                // asynchronous call.
                doReportUser();
                dialog.dismiss();
            }
        });

        tvDeletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBlockUser();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * method for call the user api for report user
     */
    public void doReportUser() {
        // Without a network only a toast is shown and no request is made.
        if (AppGlobal.isNetwork(getActivity())) {
            String stUserId = AppGlobal.getStringPreference(getActivity(), "user_id");
            // The logged-in user's id comes from preferences; the second id is the profile being
            // viewed.
            retrofit2.Call<ReportUserResponse> call = new RestClientToken(getActivity()).getInstance().get().reportUser(stUserId, userId);
            call.enqueue(new Callback<ReportUserResponse>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<ReportUserResponse> call, @NonNull Response<ReportUserResponse> response) {
                    // The progress dialog is hidden on every reply, before the body is checked.
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            // Response code 3 logs the viewer out. Any other code shows the
                            // server's message.
                            if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(getActivity());
                            } else {
                                Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // An empty body is reported with the same timeout message as a failed
                            // call.
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull retrofit2.Call<ReportUserResponse> call, @NonNull Throwable t) {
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
     * method for call the user api for block user
     */
    public void doBlockUser() {
        if (AppGlobal.isNetwork(getActivity())) {
            String stUserId = AppGlobal.getStringPreference(getActivity(), "user_id");
            // Same flow as doReportUser. The extra "1" is sent as the third argument of blockUser.
            retrofit2.Call<ReportUserResponse> call = new RestClientToken(getActivity()).getInstance().get().blockUser(stUserId, userId, "1");
            call.enqueue(new Callback<ReportUserResponse>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<ReportUserResponse> call, @NonNull Response<ReportUserResponse> response) {
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(getActivity());
                            } else {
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
                public void onFailure(@NonNull retrofit2.Call<ReportUserResponse> call, @NonNull Throwable t) {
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
     * method for call the api for get user details
     */
    public void getUserDetails() {
        if (AppGlobal.isNetwork(getActivity())) {
            // The progress dialog shown here is hidden in both the success and the failure
            // callback.
            AppGlobal.showProgressDialog(getActivity());

            retrofit2.Call<RegisterResponse> call = new RestClientToken(getActivity()).getInstance().get().getUserProfile(userId);
            call.enqueue(new Callback<RegisterResponse>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<RegisterResponse> call, @NonNull Response<RegisterResponse> response) {
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            // On success only the counters and the cached fields are updated; the
                            // header from changeData stays as it is.
                            if (response.body().getResult()) {
                                // Prefixing with "" turns the count into text before CommonUtils
                                // applies the "0" fallback.
                                String stFollower = CommonUtils.isTextAvailableWithReturnData("" + response.body().getResultData().getTotalFollow(), "0");
                                tvFollowers.setText("Followers " + stFollower);

                                String stVideos = CommonUtils.isTextAvailableWithReturnData("" + response.body().getResultData().getTotalVideo(), "0");
                                // Only counts above 1 get the plural: "Videos 2", but "Video 1"
                                // and "Video 0".
                                if (Integer.parseInt(stVideos) > 1)
                                    tvVideo.setText("Videos " + stVideos);
                                else
                                    tvVideo.setText("Video " + stVideos);

                                // These replace the values from the arguments, so later video
                                // navigation and the percentage sentence use the server's data.
                                stOtherUserQuiz = response.body().getResultData().getQuizComplete();
                                userName = response.body().getResultData().getUserName();
                                isFollow = response.body().getResultData().getIsfollow();

                            } else if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(getActivity());
                            } else {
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
                public void onFailure(@NonNull retrofit2.Call<RegisterResponse> call, @NonNull Throwable t) {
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
     * Call the Api for profile like
     */
    public void doProfileLike(String type, View view) {
        if (AppGlobal.isNetwork(getActivity())) {
            // Sends the viewer's id, the viewed user's id and the zone type. type is read inside
            // the callback, so it must not be reassigned.
            String stUserId = AppGlobal.getStringPreference(getActivity(), "user_id");
            String stLiker_Id = userId;
            retrofit2.Call<LikeResponse> call = new RestClientToken(getActivity()).getInstance().get().likeProfile(stUserId, stLiker_Id, type);

            call.enqueue(new Callback<LikeResponse>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<LikeResponse> call, @NonNull Response<LikeResponse> response) {
                    try {
                        // Unlike the other calls, this one shows no progress dialog and hides
                        // none.
                        if (response.body() == null) {
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if (response.body().getResult()) {
                                // A successful like clears the stored limit time, so the next zone
                                // tap sends a like instead of opening the membership dialog.
                                AppGlobal.setStringPreference(getActivity(), "", "mmm");
                                // A match dialog can appear only for the friend or love types, and
                                // only when the server reports isMatch "1".
                                if (!type.equalsIgnoreCase("1")) {

                                    // Mark :- Open dialog
                                    if (response.body().getIsMatch().equalsIgnoreCase("1")) {
                                        openDialogForLikeProfile(response.body().getStatus());
                                    }
                                }

                                // Closes the membership dialog if a like got through while it was
                                // open.
                                if (dialog != null)
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                // Marks the matching item in the home list as liked. An index that
                                // does not parse or is out of range throws, the exception is
                                // dropped, and the list is left unchanged.
                                if (!stPosition.equalsIgnoreCase(""))
                                    try {
                                        FragmentHomeNew.listMatches.get(Integer.parseInt(stPosition)).setLiked(true);
                                    } catch (Exception e) {
                                    }
                                ;

                            } else if (response.body().getResponseCode() == 2) {
                                // Open the dialog and check for time
                                if (AppGlobal.getStringPreference(getActivity(), "mmm").equalsIgnoreCase("")) {
                                    // Get current date time
                                    String pattern = "yyyy-MM-dd HH:mm";
                                    // Formatting now and parsing the text back drops the seconds,
                                    // so the stored time is on a whole minute.
                                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                                    Date date = sdf.parse(sdf.format(new Date()));

                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(date);
                                    // Adds 12 hours. For example, 14:05 becomes 02:05 on the next
                                    // day, stored in "yyyy-MM-dd HH:mm" form.
                                    cal.add(Calendar.HOUR, 12);
                                    String newTime = sdf.format(cal.getTime());
                                    // The time is stored only when "mmm" is empty. A repeated
                                    // limit reply while a time is stored changes nothing and opens
                                    // no dialog.
                                    AppGlobal.setStringPreference(getActivity(), newTime, "mmm");
                                    // The dialog gets the time it just stored, so the membership
                                    // adapter and later zone taps see the same value.
                                    dialogMembership(AppGlobal.getStringPreference(getActivity(), "mmm"));
                                }
                            } else if (response.body().getResponseCode() == 3) {
                                // Code 3 logs out here too. Any other failure shows the server's
                                // message.
                                AppGlobal.logoutApp(getActivity());
                            } else {
                                Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull retrofit2.Call<LikeResponse> call, @NonNull Throwable t) {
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
     * Mark :- Dialog will open for Like the profile
     */
    private void openDialogForLikeProfile(String status) {
        // The dialog fills the screen with a transparent background, so the layout draws its own
        // backdrop behind the animation.
        dialogProfile = new Dialog(getActivity());
        dialogProfile.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogProfile.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogProfile.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogProfile.setCancelable(true);

        View view = getLayoutInflater().inflate(R.layout.dialog_profile_like, null, false);
        dialogProfile.setContentView(view);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogProfile.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);

        TextView tvTitle = dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Title);
        TextView tvMessage = dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Message);
        TextView tvKeeScrolling = dialogProfile.findViewById(R.id.tv_DialogProfileMatch_KeepScrolling);
        TextView tvName = dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Name);
        TextView tvSubTitle = dialogProfile.findViewById(R.id.tv_DialogProfileMatch_SubTitle);
        LottieAnimationView animationView = dialogProfile.findViewById(R.id.animationView_MatchProfiles);
        animationView.setAnimation(R.raw.fall_in_love);
        animationView.playAnimation();

        ImageView imDPCurrent = dialogProfile.findViewById(R.id.image_DialogProfileMatche_DP_Current);
        ImageView imdpOther = dialogProfile.findViewById(R.id.image_DialogProfileMatche_DP_Other);

        // The viewer's own picture comes from the saved "user_thumb" and "user_image" preferences.
        // With several pictures, only the first of each list is used.
        if (AppGlobal.getStringPreference(getActivity(), "user_thumb").contains(",")) {
            String[] images = AppGlobal.getImageArray(AppGlobal.getStringPreference(getActivity(), "user_thumb"));
            String[] orginalImages = AppGlobal.getImageArray(AppGlobal.getStringPreference(getActivity(), "user_image"));
            AppGlobal.setImage(getActivity(), imDPCurrent, images[0], orginalImages[0]);
        } else {
            AppGlobal.setImage(getActivity(), imDPCurrent, AppGlobal.getStringPreference(getActivity(), "user_thumb"), AppGlobal.getStringPreference(getActivity(), "user_image"));
        }

        // Fills the name, wording and picture from whichever model from selects.
        if (from.equalsIgnoreCase("settings")) {
            tvName.setText(resposeCommon.getUserName() + ", " + resposeCommon.getAge());

            String stTypeChat = "";
            String stType = "";
            // Status "2" gives the love wording ("It's Love Match!", "Start flirting"). Any other
            // status gives the friend wording.
            if (status.equalsIgnoreCase("2")) {
                stTypeChat = "love";
                stType = "Love";
                tvMessage.setText("Start flirting");
            } else {
                stTypeChat = "friend";
                stType = "Friend";
                tvMessage.setText("Start chatting");
            }
            tvTitle.setText("It's " + stType + " Match!");
            tvSubTitle.setText("You & " + resposeCommon.getUserName() + " are " + stTypeChat + " match, Start chatting now!");
            // As with the viewer's picture, only the first of several pictures is shown.
            if (resposeCommon.getUserThumb().contains(",")) {
                String[] images = AppGlobal.getImageArray(resposeCommon.getUserThumb());
                String[] orginalImages = AppGlobal.getImageArray(resposeCommon.getUserImage());
                AppGlobal.setImage(getActivity(), imdpOther, images[0], orginalImages[0]);
            } else {
                AppGlobal.setImage(getActivity(), imdpOther, resposeCommon.getUserThumb(), resposeCommon.getUserImage());
            }
        } else {
            tvName.setText(respose.getUserName() + ", " + respose.getAge());

            String stTypeChat = "";
            String stType = "";
            if (status.equalsIgnoreCase("2")) {
                stTypeChat = "love";
                stType = "Love";
                tvMessage.setText("Start flirting");
            } else {
                stTypeChat = "friend";
                stType = "Friend";
                tvMessage.setText("Start chatting");
            }
            tvTitle.setText("It's " + stType + " Match!");
            tvSubTitle.setText("You & " + respose.getUserName() + " are " + stTypeChat + " match, Start chatting now!");
            if (respose.getUserThumb().contains(",")) {
                String[] images = AppGlobal.getImageArray(respose.getUserThumb());
                String[] orginalImages = AppGlobal.getImageArray(respose.getUserImage());
                AppGlobal.setImage(getActivity(), imdpOther, images[0], orginalImages[0]);
            } else {
                AppGlobal.setImage(getActivity(), imdpOther, respose.getUserThumb(), respose.getUserImage());
            }
        }


        // Streams circles from a strip 50 px above the screen that reaches 50 px past each side,
        // for 3000 ms. Each circle fades out and lives up to 3000 ms.
        KonfettiView viewKonfetti = dialogProfile.findViewById(R.id.konfettiView_DialogProfile_like);
        viewKonfetti.build()
                .addColors(Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE)
                .setDirection(150.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, getResources().getDisplayMetrics().widthPixels + 50f, -50f, -50f)
                .streamFor(300, 3000L);

        // The dialog is dismissed before the chat opens. The "from" extra tells
        // ChatMatchesActivity which model type "allData" holds: "home" for the CommonListModel
        // record, "matchList" for the MatchListResponse one.
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark :- Dialog Dismiss
                dialogProfile.dismiss();
                // Mark :- Go to Chat screen
                Intent intent = new Intent(getActivity(), ChatMatchesActivity.class);
                if (from.equalsIgnoreCase("settings")) {
                    intent.putExtra("allData", resposeCommon);
                    intent.putExtra("from", "home");
                } else {
                    intent.putExtra("allData", respose);
                    intent.putExtra("from", "matchList");
                }
                startActivity(intent);
            }
        });

        // Only closes the dialog. The zone row stays hidden because the animation already ended.
        tvKeeScrolling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark :- Dialog Dismiss
                dialogProfile.dismiss();
            }
        });
        dialogProfile.show();
    }

    /**
     * method for get user entry
     */
    public void getUserEntry() {
        // Records the visit to this profile. Both callbacks are empty, so neither success nor
        // failure changes the screen.
        if (AppGlobal.isNetwork(getActivity())) {
            String stUserId = AppGlobal.getStringPreference(getActivity(), "user_id");

            retrofit2.Call<UserEntryResponse> call = new RestClientToken(getActivity()).getInstance().get().userEntry(stUserId, userId);

            call.enqueue(new Callback<UserEntryResponse>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<UserEntryResponse> call, @NonNull Response<UserEntryResponse> response) {

                }

                @Override
                public void onFailure(@NonNull retrofit2.Call<UserEntryResponse> call, @NonNull Throwable t) {

                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mark :- check the Percentage
     */
    public void checkpercentage() {
        // Anything other than "1" under "user_quiz_complete" sends the viewer through the question
        // setup first. setUserQuestionList stores "1" there on success.
        if (!AppGlobal.getStringPreference(getActivity(), "user_quiz_complete").equalsIgnoreCase("1"))
            getUserQuestionList();
        else
            getMatchPercentage();
    }

    /**
     * Mark :- GEnerate random number
     */
    public void callGenerateNumber() {
        Random random = new Random();
        // nextInt(30) returns 0 to 29, so the shown value falls between 70 and 99.
        dialogshowPercentage(random.nextInt(30) + 70);
    }

    /**
     * Mark :- Get matches percentage
     */
    public void getMatchPercentage() {
        if (AppGlobal.isNetwork(getActivity())) {
            // The progress dialog is hidden in both callbacks.
            AppGlobal.showProgressDialog(getActivity());
            String stUserId = AppGlobal.getStringPreference(getActivity(), "user_id");

            retrofit2.Call<PercentageModel> call = new RestClientToken(getActivity()).getInstance().get().matchPercentage(stUserId, userId);

            call.enqueue(new Callback<PercentageModel>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<PercentageModel> call, @NonNull Response<PercentageModel> response) {
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() == null) {
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if (response.body().getResult()) {
                                // The server's integer result drives the percentage dialog
                                // directly.
                                dialogshowPercentage(response.body().getResultData());
                            } else if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(getActivity());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull retrofit2.Call<PercentageModel> call, @NonNull Throwable t) {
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
     * method for get user question list
     */
    public void getUserQuestionList() {
        if (AppGlobal.isNetwork(getActivity())) {
            AppGlobal.showProgressDialog(getActivity());

            String stUserId = AppGlobal.getStringPreference(getActivity(), "user_id");

            retrofit2.Call<QuestionListResponse> call = new RestClientToken(getActivity()).getInstance().get().getQuestionList(stUserId);

            call.enqueue(new Callback<QuestionListResponse>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<QuestionListResponse> call, @NonNull Response<QuestionListResponse> response) {
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                // The list is replaced here, not changed in place, so a later
                                // setup dialog never shows stale answers.
                                listQuestion = new ArrayList<>();
                                // An empty question list opens no dialog, so the tap ends with no
                                // visible result.
                                if (response.body().getResultData().size() > 0) {
                                    listQuestion = response.body().getResultData();
                                    dialogSetupChemistry();
                                }
                            } else if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(getActivity());
                            } else {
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
                public void onFailure(@NonNull retrofit2.Call<QuestionListResponse> call, @NonNull Throwable t) {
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

    //Mark : Percentage dialog
    private void dialogshowPercentage(int intPercentage) {
        // A local dialog. Closing it has no effect on the membership dialog field.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_percentage, null, false);
        dialog.setContentView(view);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);

        ImageView imClose = dialog.findViewById(R.id.image_DialogPercentage_Close);
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final TextView tvPercentage = dialog.findViewById(R.id.tv_DialogPercentage_Percentage);
        final TextView tvTitle = dialog.findViewById(R.id.tv_DialogPercentage_Title);

        // Builds, for example, "You and name 85 % like minded".
        String stText = "You and " + userName + " " + intPercentage + " % like minded";

        SpannableStringBuilder str = new SpannableStringBuilder();
        str.append(stText);

        String role = intPercentage + " %";

        Pattern p;
        Matcher m;
        // The pattern is only digits, a space and "%", none of which are regex metacharacters, so
        // it matches the percentage text literally. find() takes its first occurrence.
        p = Pattern.compile(role);
        m = p.matcher(stText);
        if (m.find()) {
            // The span exists only to color the percentage with the primary color and make it bold
            // without an underline. Its onClick does nothing.
            str.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    ds.setUnderlineText(false);
                    ds.setFakeBoldText(true);
                }

                @Override
                public void onClick(View view) {
                }
            }, m.start(), m.end(), 0);
        }

        tvTitle.setText(str);
        // LinkMovementMethod routes taps to the clickable span, which ignores them.
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());


        final CircularProgressIndicator progressIndicator = dialog.findViewById(R.id.progress_DialogPercentage_Matches);
        // With a maximum of 100, the progress value equals the percentage.
        progressIndicator.setMaxProgress(100d);
        progressIndicator.setAnimationEnabled(true);

        // The listener is attached before setProgress so the animated steps update the centre
        // label, for example "42 %" on the way to "85 %".
        progressIndicator.setOnProgressChangeListener(new CircularProgressIndicator.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(double progress, double maxProgress) {
                tvPercentage.setText((int) progress + " %");
            }
        });
        // Starts the animated fill to the percentage out of 100.
        progressIndicator.setProgress(intPercentage, 100d);


        dialog.show();

    }

    /**
     * method for open setup chemistry dialog
     */
    private void dialogSetupChemistry() {

        // Full-screen dialog holding the question list. It stays open until it is closed or the
        // answers are accepted.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_setup_chemistry, null, false);
        dialog.setContentView(view);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);

        ImageView imClose = dialog.findViewById(R.id.image_DialogSetupChemistry_Close);
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tvComplete = dialog.findViewById(R.id.tv_DialogSetupChemistry_Complete);
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stCheck = "";
                // Any question whose answer is still "" sets the flag, and then nothing is sent.
                for (int i = 0; i < listQuestion.size(); i++) {
                    if (listQuestion.get(i).getAnswer().equalsIgnoreCase("")) {
                        stCheck = "test";
                    }
                }

                if (!stCheck.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please select all questions answers.", Toast.LENGTH_SHORT).show();
                } else {

                    List<String> stAnswer = new ArrayList<>();
                    for (int i = 0; i < listQuestion.size(); i++) {
                        // Answers are numbered from 1 in list order, for example "1@<answer>",
                        // "2@<answer>".
                        stAnswer.add("" + (i + 1) + "@" + listQuestion.get(i).getAnswer());
                    }
                    // The dialog is passed along so it can be closed only after the server accepts
                    // the answers.
                    setUserQuestionList(stAnswer, dialog);
                }
            }
        });

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView_DialogSetupChemistry);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same listQuestion object, which is how the Complete button sees the
        // selections.
        SetupChemistryAdapter adapter = new SetupChemistryAdapter(recyclerView, getActivity(), listQuestion);
        recyclerView.setAdapter(adapter);

        dialog.show();

    }

    /**
     * method for call set answer list of user's
     */
    public void setUserQuestionList(List<String> answer, Dialog dialogChemistry) {
        if (AppGlobal.isNetwork(getActivity())) {
            AppGlobal.showProgressDialog(getActivity());

            // The answers belong to the logged-in viewer, not to the profile being viewed.
            String userID = AppGlobal.getStringPreference(getActivity(), "user_id");

            retrofit2.Call<CommonModel> call = new RestClientToken(getActivity()).getInstance().get().submitAnswers(userID, answer);

            call.enqueue(new Callback<CommonModel>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<CommonModel> call, @NonNull Response<CommonModel> response) {
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                Answers.getInstance().logCustom(new CustomEvent("Complete - Setup chemistry from user profile"));

                                Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                // Marks the quiz as done, so the next check goes straight to
                                // getMatchPercentage.
                                AppGlobal.setStringPreference(getActivity(), "1", "user_quiz_complete");
                                dialogChemistry.dismiss();
                                // Runs right after the setup, so the viewer sees the percentage
                                // without tapping again.
                                getMatchPercentage();
                            } else if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(getActivity());
                            } else {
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
                public void onFailure(@NonNull retrofit2.Call<CommonModel> call, @NonNull Throwable t) {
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

    // Purchase
    public void purchaseCreated() {
        // Builds the billing client for this fragment. onDestroy releases it and onActivityResult
        // hands purchase results to it.
        bp = new BillingProcessor(getActivity(), stMerchantKey, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                try {
                    String stType = "";
                    // Maps the bought product id to a pay type. An id matching none of the three
                    // leaves the type "".
                    if (productId.equalsIgnoreCase(stOneMonth))
                        stType = "1";
                    else if (productId.equalsIgnoreCase(stThreeMonth))
                        stType = "3";
                    else if (productId.equalsIgnoreCase(stSixMonth))
                        stType = "6";

                    // The order id and type are stored before the network call.
                    // doUpdateUserTypeStatus clears them only on success, so they remain stored if
                    // that call fails.
                    AppGlobal.setStringPreference(getActivity(), details.purchaseInfo.purchaseData.orderId, "pay_id");
                    AppGlobal.setStringPreference(getActivity(), stType, "pay_type");
                    // Clears the limit time, so zone taps send likes again.
                    AppGlobal.setStringPreference(getActivity(), "", "mmm");


                    Answers.getInstance().logCustom(new CustomEvent("Purchased Membership").putCustomAttribute("type", stType));

                    // Reports the order to the server, which dismisses the membership dialog when
                    // it replies.
                    doUpdateUserTypeStatus(details.purchaseInfo.purchaseData.orderId, stType);
                    String stDetails = "Order id : " + details.purchaseInfo.purchaseData.orderId + "\n" +
                            "Product Id : " + details.purchaseInfo.purchaseData.productId + "\n" +
                            "Token : " + details.purchaseInfo.purchaseData.purchaseToken + "\n" +
                            "Time : " + details.purchaseInfo.purchaseData.purchaseTime;

                    // Consuming the product lets the same membership be bought again later. Any
                    // exception in this handler, for example from missing details, is dropped.
                    bp.consumePurchase(productId);
                } catch (Exception e) {
                }
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // Only logs the owned products and subscriptions; nothing is restored into
                // preferences.
                for (String sku : bp.listOwnedProducts()) {
                    Log.d("Prompt", "Owned Managed Product: " + sku);
                }
                for (String sku : bp.listOwnedSubscriptions()) {
                    Log.d("Prompt", "Owned Subscription: " + sku);
                }
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
            }

            @Override
            public void onBillingInitialized() {
                // Marks the billing client as ready once the library finishes initializing.
                readyToPurchase = true;
            }
        });
    }

    @Override
    public void onDestroy() {
        // bp is released only if purchaseCreated built it.
        if (bp != null)
            bp.release();
        // Leaves a marker in FragmentHomeNew saying the return came from this profile screen.
        FragmentHomeNew.onBackPressedFrom = "profile";
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing client handles its own purchase results; any other result goes to the
        // default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void dialogMembership(String stTime) {
        // Assigns the field, so later like or purchase replies dismiss this instance.
        dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_membership, null, false);
        dialog.setContentView(view);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);

        ImageView imClose = dialog.findViewById(R.id.image_DialogMembership_Close);
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        AutoScrollViewPager viewPager = dialog.findViewById(R.id.viewPager_DialogMembership);
        // Cycling is off and touch stops scrolling, so the pages do not wrap and the pager stays
        // put while touched.
        viewPager.setCycle(false);
        viewPager.setStopScrollWhenTouch(true);
        // stTime, the stored limit time, is passed to the adapter that builds the pages.
        viewPager.setAdapter(new MembershipAdapter(getActivity(), stTime));
        // Opens on the second page rather than the first.
        viewPager.setCurrentItem(1);
        CircleIndicator circleIndicator = dialog.findViewById(R.id.circleIndicator_DialogMembership);
        circleIndicator.setViewPager(viewPager);

        TextView tvSixMonth = dialog.findViewById(R.id.tv_DialogMembership_SixMonth);
        TextView tvThreeMonth = dialog.findViewById(R.id.tv_DialogMembership_ThreeMonth);
        TextView tvOneMonth = dialog.findViewById(R.id.tv_DialogMembership_OneMonth);

        tvSixMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Six Month Membership"));
                // Starts the purchase flow for the chosen product. The result arrives through
                // onActivityResult and onProductPurchased.
                bp.purchase(getActivity(), stSixMonth);
            }
        });
        tvThreeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Three Month Membership"));
                bp.purchase(getActivity(), stThreeMonth);
            }
        });
        tvOneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("One Month Membership"));
                bp.purchase(getActivity(), stOneMonth);
            }
        });

        dialog.show();

    }

    public void doUpdateUserTypeStatus(String stOrderId, String stPayType) {
        if (AppGlobal.isNetwork(getActivity())) {
            AppGlobal.showProgressDialog(getActivity());
            // This local userId shadows the field, so the call sends the logged-in viewer's id,
            // not the id of the profile being viewed.
            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");
            retrofit2.Call<PurhaseMembershipModel> call = new RestClientToken(getActivity()).getInstance().get()
                    .userMembership(userId, stOrderId, stPayType);

            call.enqueue(new Callback<PurhaseMembershipModel>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<PurhaseMembershipModel> call, @NonNull Response<PurhaseMembershipModel> response) {
                    AppGlobal.hideProgressDialog(getActivity());
                    // The field dialog is dismissed on reply and on failure, so it must have been
                    // set by dialogMembership before a purchase can reach here.
                    dialog.dismiss();
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                // Marks the viewer's "user_type" as "1" once the server accepts
                                // the membership.
                                AppGlobal.setStringPreference(getActivity(), "1", "user_type");
                                Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();

                                // Clears the stored order and pay type only after the server has
                                // accepted them.
                                AppGlobal.setStringPreference(getActivity(), "", "pay_id");
                                AppGlobal.setStringPreference(getActivity(), "", "pay_type");
                            } else if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(getActivity());
                            } else {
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
                public void onFailure(@NonNull retrofit2.Call<PurhaseMembershipModel> call, @NonNull Throwable t) {
                    try {
                        // On failure the stored order id and pay type remain, because only the
                        // success branch clears them.
                        dialog.dismiss();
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
