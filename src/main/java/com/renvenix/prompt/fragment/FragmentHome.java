/*
 * Shows a feed of matched users in a RecyclerView, loaded from a match-list web service by offset
 * in steps of 10, and lets the user open, like, reject or report each entry. When the view is
 * created, the fragment registers itself with MainActivity, refreshes the stored profile
 * preferences and loads offset 0. Pull-to-refresh and callGetMethod reload from offset 0, while
 * the endless-scroll listener appends the next page. The shared listMatches and page fields tie
 * these paths together, and a like or reject removes its row at once. For user type "1", each
 * match response can also fire a notification call, limited by a stored time set 8 hours ahead.
 */
package com.renvenix.prompt.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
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
import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.activity.ChatMatchesActivity;
import com.renvenix.prompt.adapter.FeedViewAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.constants.EndlessRecyclerOnScrollListener;
import com.renvenix.prompt.constants.OnLoadMoreListener;
import com.renvenix.prompt.model.CommonModel;
import com.renvenix.prompt.model.LikeResponse;
import com.renvenix.prompt.model.MatchListResponse;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.model.ReportUserResponse;
import com.renvenix.prompt.webservice.RestClientToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter row actions arrive through OnOpenProfile as list positions, and MainActivity can ask for
 * a fresh load through CallGetMatched.
 */
public class FragmentHome extends Fragment implements FeedViewAdapter.OnOpenProfile, MainActivity.CallGetMatched {

    /**
     * Rows shown by the feed adapter: offset 0 clears it, later pages are appended, and a like or
     * reject removes one entry, so adapter positions index into it.
     */
    ArrayList<MatchListResponse.ResultDatum> listMatches = new ArrayList<>();
    LinearLayoutManager layoutManager;
    RecyclerView rvFeed;
    /**
     * Stays null until the first non-empty match response creates it; onResume nulls it again when
     * the RecyclerView no longer holds it.
     */
    FeedViewAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    /**
     * Offset sent to the match service; it is reset to 0 by load, refresh and callGetMethod, and
     * each load-more adds 10, so the third page asks for "20".
     */
    int page = 0;
    /**
     * Kept in a field so the chat and keep-scrolling click listeners can dismiss the dialog they
     * belong to.
     */
    Dialog dialogProfile;
    private Paint paint = new Paint();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity.changeIcons(1);
        // Registers this fragment as MainActivity's CallGetMatched listener, which is how the
        // activity reaches callGetMethod.
        MainActivity.setListener(this);
        init(view);
        // Both requests are enqueued without waiting, so the first match request reads the
        // latitude, longitude and user id already stored, not the ones this profile call saves.
        getUserDetails();
        page = 0;
        // "normal" makes doGetMatches show the blocking progress dialog for this first load.
        doGetMatches(page, "normal");
    }


    @Override
    public void onResume() {
        super.onResume();
        // An adapter that is not on this view's list (the view was made anew) is dropped, so the
        // next non-empty match response builds a new FeedViewAdapter over listMatches and sets it
        // on rvFeed, instead of notifying the old one.
        if (rvFeed.getAdapter() != adapter)
            adapter = null;
    }

    private void init(View view) {
        // The layout manager must exist before scrollNew, because the endless-scroll listener is
        // built around it.
        layoutManager = new LinearLayoutManager(getActivity());
        rvFeed = (RecyclerView) view.findViewById(R.id.recyclerView_Feed);

        rvFeed.setLayoutManager(layoutManager);
        scrollNew();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The empty type string means no progress dialog, since the swipe spinner already
                // shows progress, and no setLoaded call on the adapter.
                refreshLayout.setRefreshing(true);
                page = 0;
                doGetMatches(page, "");
            }
        });
    }

    /**
     * Puts a new EndlessRecyclerOnScrollListener on rvFeed, replacing the one set before, so
     * scroll state starts fresh after each offset-0 load.
     */
    public void scrollNew() {
        rvFeed.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Moves the shared offset forward by one page of 10 before asking for it, so
                // offsets 0, 10, 20 are requested in turn.
                page = page + 10;
                doGetMatches(page, "loadMore");
            }
        });
    }

    private void moreLoad() {
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page = page + 10;
                doGetMatches(page, "loadMore");
            }
        });
    }

    @Override
    public void callGetMethod() {
        // This reloads from offset 0 with the progress dialog, so the list restarts.
        page = 0;
        doGetMatches(page, "normal");
    }

    /**
     * The page parameter hides the field of the same name, so the callback checks the offset this
     * request was sent with, even if the field has since changed. The type "normal" shows a
     * progress dialog, "loadMore" marks the adapter loaded after new rows arrive, and any other
     * value (the refresh uses "") does neither.
     */
    public void doGetMatches(final int page, final String type) {
        if (AppGlobal.isNetwork(getActivity())) {
            if (type.equalsIgnoreCase("normal"))
                AppGlobal.showProgressDialog(getActivity());

            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");
            String userLatitude = AppGlobal.getStringPreference(getActivity(), "user_latitude");
            String userLongitude = AppGlobal.getStringPreference(getActivity(), "user_longitude");

            // The offset goes to the service as a decimal string, for example 10 becomes "10",
            // together with the stored user id and coordinates.
            new RestClientToken(getActivity()).getInstance().get().getMatchesList(userId,userLatitude,userLongitude,page + "")
                    .enqueue(new Callback<MatchListResponse>() {
                        @Override
                        public void onResponse(Call<MatchListResponse> call, Response<MatchListResponse> response) {
                            // Both indicators are cleared first so neither stays visible, whatever
                            // the body holds or throws below.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                            AppGlobal.hideProgressDialog(getActivity());
                            try {
                                if (response.body() != null) {
                                    if (response.body().getResult()) {
                                        // A successful response with no rows leaves the list and
                                        // adapter untouched.
                                        if (response.body().getResultData().size() > 0) {
                                            // Offset 0 empties the list the adapter shows and
                                            // installs a new scroll listener instance.
                                            if (page == 0) {
                                                scrollNew();
                                                listMatches.clear();
                                            }
                                            // The first non-empty page builds the adapter over
                                            // listMatches, and later pages only append and notify,
                                            // because the adapter already has this list.
                                            if (adapter != null) {
                                                listMatches.addAll(response.body().getResultData());
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                listMatches.addAll(response.body().getResultData());
                                                adapter = new FeedViewAdapter(rvFeed, getActivity(), listMatches, FragmentHome.this);
                                                rvFeed.setAdapter(adapter);
                                            }
                                            rvFeed.setVisibility(View.VISIBLE);
                                            // Compared without case, so the "loadMore" that the
                                            // scroll listener passes matches here.
                                            if (type.equalsIgnoreCase("loadmore")) {
                                                if (adapter != null)
                                                    adapter.setLoaded();
                                            }
                                        }
                                    } else {
                                        // Response code 3 is the service's signal for logging out;
                                        // any other failure shows the server's message.
                                        if (response.body().getResponseCode() == 3) {
                                            AppGlobal.logoutApp(getActivity());
                                        } else {
                                            Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // A null body, such as an error status Retrofit could not
                                    // parse into a body, gets the time-out message.
                                    Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This runs after every parsed response, including error bodies and
                            // caught exceptions, but never from onFailure, so only user type "1"
                            // goes on to the notification check.
                            String userType = AppGlobal.getStringPreference(getActivity(), "user_type");
                            if (userType.equalsIgnoreCase("1")) {
                                callSecondAPI();
                            }
                        }

                        // On a transport failure the list and page stay as they were, and no
                        // notification check follows.
                        @Override
                        public void onFailure(Call<MatchListResponse> call, Throwable t) {
                            try {
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                                AppGlobal.hideProgressDialog(getActivity());
                                Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // Without a network connection no request is made and page keeps the value the caller
            // already set.
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Calls the notification service either when no time is stored or when the current minute is
     * later than the stored time, which callForNotification sets to 8 hours after its last
     * success.
     */
    public void callSecondAPI() {
        String nofyDate = AppGlobal.getStringPreference(getActivity(), "notification_date");
        // An empty stored value means no call has succeeded yet, so the service is called at once.
        if (nofyDate.equalsIgnoreCase("")) {
            callForNotification();
        } else {
            try {
                String old_date = AppGlobal.getStringPreference(getActivity(), "notification_date");
                // The stored value is the Date's toString text written by callForNotification,
                // read back with its own pattern, whose zone names this device knows. If parsing
                // fails, the error is logged and no notification call is made.
                Date oldPackDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(old_date);

                // Formatting and parsing with a minute pattern drops seconds and milliseconds:
                // 22:38:41 becomes 22:38:00. If 22:37 is stored, the call fires at 22:38 but not
                // during 22:37, since after() is strict.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date currentDate = new Date();
                currentDate = sdf.parse(sdf.format(currentDate));
                if (currentDate.after(oldPackDate)) {
                    callForNotification();
                }
            } catch (Exception e) {
                Log.e("Prompt", "Error while check Date : " + e.toString());
            }
        }
    }

    /**
     * Always shows the progress dialog, even when reached from a match response that has just
     * hidden its own. Only a successful result stores the next allowed time, so after a failure
     * the next match response tries again.
     */
    public void callForNotification() {
        if (AppGlobal.isNetwork(getActivity())) {
            AppGlobal.showProgressDialog(getActivity());

            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");
            String userLatitude = AppGlobal.getStringPreference(getActivity(), "user_latitude");
            String userLongitude = AppGlobal.getStringPreference(getActivity(), "user_longitude");

            new RestClientToken(getActivity()).getInstance().get().callForNotification(userId,userLatitude,userLongitude)
                    .enqueue(new Callback<CommonModel>() {
                        @Override
                        public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                            AppGlobal.hideProgressDialog(getActivity());
                            try {
                                if (response.body() != null) {
                                    if (response.body().getResult()) {
                                        // Example: a success at 14:37:52 truncates to 14:37, adds
                                        // 8 hours to get 22:37, and stores that Date's toString
                                        // text, which callSecondAPI parses back.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                        Date currentDate = new Date();
                                        currentDate = sdf.parse(sdf.format(currentDate));
                                        Calendar c = Calendar.getInstance();
                                        c.setTime(currentDate);
                                        c.add(Calendar.HOUR, 8);
                                        currentDate = c.getTime();
                                        AppGlobal.setStringPreference(getActivity(), currentDate + "", "notification_date");

                                    } else {
                                        // A failed result other than code 3 is ignored silently,
                                        // and no new time is stored.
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
                                // Only the progress dialog is cleared; the stored time is left
                                // alone, so a later match response retries.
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

    @Override
    public void onOpenProfile(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", listMatches.get(position).getUserId());
        bundle.putString("distance", listMatches.get(position).getDistance());
        bundle.putSerializable("allData", listMatches.get(position));
        bundle.putString("from", "feedMatch");
        Fragment mFragment = new FragmentOtherUserProfile();
        mFragment.setArguments(bundle);
        ((MainActivity) getActivity()).callFragment(mFragment);
    }

    @Override
    public void onMatchProfile(final int position) {
        doProfileLike("2", position);
    }

    @Override
    public void onRejectProfile(final int position) {
        doProfileLike("1", position);
    }

    @Override
    public void onMoreOption(final int position) {
        dialogProfileMore(position);
    }

    /**
     * A cancelable dialog with one report option, which sends the report and closes at once
     * without waiting for the reply.
     */
    private void dialogProfileMore(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_profile_more, null, false));

        // Window attributes are copied and changed so the dialog spans the full width, is only as
        // tall as its content, and sits centred.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wmlp);

        TextView tvMoreButton = (TextView) dialog.findViewById(R.id.tv_DialogProfileMore_ReportUser);
        tvMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doReportUser(position);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The reported user's id is read from listMatches at the given position when the report is
     * sent, so the position must still point at the same row.
     */
    public void doReportUser(final int position) {
        if (AppGlobal.isNetwork(getActivity())) {
            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");
            String otherId = listMatches.get(position).getUserId();

            new RestClientToken(getActivity()).getInstance().get().reportUser(userId,otherId)
                    .enqueue(new Callback<ReportUserResponse>() {
                        @Override
                        public void onResponse(Call<ReportUserResponse> call, Response<ReportUserResponse> response) {
                            // No progress dialog is shown for reports; hiding it here only clears
                            // one left open by another call.
                            AppGlobal.hideProgressDialog(getActivity());
                            try {
                                if (response.body() != null) {
                                    // Code 3 logs out; any other body, success or not, shows the
                                    // server's message.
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
     * Removes the row before the request is sent, so the feed moves on at once. Any later outcome,
     * including a failure, leaves it removed.
     */
    public void doProfileLike(final String status, final int position) {
        if (AppGlobal.isNetwork(getActivity())) {
            // The row is captured before removal because the match dialog needs its name, age and
            // images, and after removal the position points at the next user.
            final MatchListResponse.ResultDatum resposeMatch = listMatches.get(position);
            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");
            String otherId = listMatches.get(position).getUserId();
            try {
                // Removing shifts every later row up by one: acting on position 3 makes the old
                // position 4 the new 3. A thrown exception is caught here, so the request is still
                // sent.
                listMatches.remove(position);
                adapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }

            new RestClientToken(getActivity()).getInstance().get().likeProfile(userId,otherId,status)
                    .enqueue(new Callback<LikeResponse>() {
                        @Override
                        public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                            try {
                                if (response.body() != null) {
                                    // The logout code 3 comes with a failed result, so it is
                                    // checked whatever getResult() says.
                                    if (response.body().getResult() || response.body().getResponseCode() == 3) {
                                        if (response.body().getResponseCode() == 3) {
                                            AppGlobal.logoutApp(getActivity());
                                        } else {
                                            // The dialog opens only when the service reports a
                                            // mutual match ("1"), using the status the service
                                            // returns, not the one sent.
                                            if (response.body().getIsMatch().equalsIgnoreCase("1")) {
                                                openDialogForLikeProfile(response.body().getStatus(), resposeMatch);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A failure shows the time-out message, and the removed row stays removed.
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
     * Builds a full-screen match dialog with both users' pictures and a love animation, titled
     * "Love" for status "2" and "Friend" for any other status.
     */
    private void openDialogForLikeProfile(String status, final MatchListResponse.ResultDatum resposeMatch) {
        dialogProfile = new Dialog(getActivity());
        dialogProfile.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogProfile.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogProfile.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogProfile.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_profile_like, null, false);
        dialogProfile.setContentView(alertLayout);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogProfile.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);

        TextView titleText = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Title);
        TextView messageText = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Message);
        TextView tvKeepScrolling = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_KeepScrolling);
        TextView tvMatchName = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Name);
        TextView tvMessage = (TextView) dialogProfile.findViewById(R.id.tv_DialogProfileMatch_SubTitle);

        final LottieAnimationView animationView = (LottieAnimationView) dialogProfile.findViewById(R.id.animationView_MatchProfiles);
        animationView.setAnimation(R.raw.fall_in_love);
        animationView.playAnimation();

        // For example, a user named Sam aged 24 shows as "Sam, 24".
        tvMatchName.setText(resposeMatch.getUserName() + ", " + resposeMatch.getAge());
        String title = "Friend";
        String message = "friend";
        if (status.equalsIgnoreCase("2")) {
            title = "Love";
            message = "love";
            messageText.setText("Start flirting");
        } else {
            messageText.setText("Start chatting");
        }
        titleText.setText("It's " + title + " Match!");
        tvMessage.setText("You & " + resposeMatch.getUserName() + " have " + message + " matched, chat now!");

        //Image Current user
        final ImageView imageCurrentUser = (ImageView) dialogProfile.findViewById(R.id.image_DialogProfileMatche_DP_Current);
        final ImageView imageOtherUser = (ImageView) dialogProfile.findViewById(R.id.image_DialogProfileMatche_DP_Other);

        String imgThumbOtherUser[];
        String imgOriginalOtherUser[];
        /*Other User Image Set*/
        if (resposeMatch.getUserThumb().contains(",")) {
            imgThumbOtherUser = AppGlobal.getImageArray(resposeMatch.getUserThumb());
            imgOriginalOtherUser = AppGlobal.getImageArray(resposeMatch.getUserImage());
            AppGlobal.setImage(getActivity(), imageOtherUser, imgThumbOtherUser[0], imgOriginalOtherUser[0]);
        } else {
            AppGlobal.setImage(getActivity(), imageOtherUser, resposeMatch.getUserThumb(), resposeMatch.getUserImage());
        }

        /*Current User Image Set*/
        if (AppGlobal.getStringPreference(getActivity(), "user_thumb").contains(",")) {
            imgThumbOtherUser = AppGlobal.getImageArray(AppGlobal.getStringPreference(getActivity(), "user_thumb"));
            imgOriginalOtherUser = AppGlobal.getImageArray(AppGlobal.getStringPreference(getActivity(), "user_image"));
            AppGlobal.setImage(getActivity(), imageCurrentUser, imgThumbOtherUser[0], imgOriginalOtherUser[0]);
        } else {
            AppGlobal.setImage(getActivity(), imageCurrentUser, AppGlobal.getStringPreference(getActivity(), "user_thumb"), AppGlobal.getStringPreference(getActivity(), "user_image"));
        }

        // chat now
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogProfile.dismiss();
                Intent intent = new Intent(getActivity(), ChatMatchesActivity.class);
                intent.putExtra("from", "home");
                // The row is passed as a serializable extra, the same object the profile bundle
                // carries as "allData".
                intent.putExtra("allData",resposeMatch);
                startActivity(intent);
            }
        });

        //keep scrolling
        tvKeepScrolling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogProfile.dismiss();
            }
        });

        dialogProfile.show();
    }

    /**
     * Binds left and right swipes on rvFeed, with no drag, to opening the swiped user's profile.
     */
    private void initSwipe() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position is read at swipe time and indexes into listMatches.
                final int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", listMatches.get(position).getUserId());
                    bundle.putString("distance", listMatches.get(position).getDistance());
                    bundle.putSerializable("allData", listMatches.get(position));
                    bundle.putString("from", "feedMatch");
                    Fragment mFragment = new FragmentOtherUserProfile();
                    mFragment.setArguments(bundle);
                    ((MainActivity) getActivity()).callFragment(mFragment);

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", listMatches.get(position).getUserId());
                    bundle.putString("distance", listMatches.get(position).getDistance());
                    bundle.putSerializable("allData", listMatches.get(position));
                    bundle.putString("from", "feedMatch");
                    Fragment mFragment = new FragmentOtherUserProfile();
                    mFragment.setArguments(bundle);
                    ((MainActivity) getActivity()).callFragment(mFragment);
                }
                // Rebinding the swiped row brings it back into view instead of leaving it swiped
                // away.
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                // Returning false means rows can never be reordered.
                return false;
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rvFeed);
    }

    /**
     * Fetches the signed-in user's profile and writes each field to string preferences.
     * doGetMatches later reads the id and coordinates from there, callSecondAPI reads the user
     * type, and the match dialog reads the pictures.
     */
    public void getUserDetails() {
        if (AppGlobal.isNetwork(getActivity())) {
            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");

            new RestClientToken(getActivity()).getInstance().get().getUserProfile(userId)
                    .enqueue(new Callback<RegisterResponse>() {
                        @Override
                        public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                            try {
                                if (response.body() != null) {
                                    if (response.body().getResult()) {
                                        RegisterResponse.ResultData resultData = response.body().getResultData();

                                        // Every key is overwritten on each success, so the stored
                                        // profile mirrors the last response.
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
                                        AppGlobal.setStringPreference(getActivity(), resultData.getUserType(), "user_type");
                                        AppGlobal.setStringPreference(getActivity(), resultData.getUserIsactive(), "user_isactive");
                                        AppGlobal.setStringPreference(getActivity(), resultData.getUserDeviceToken(), "user_device_token");
                                        AppGlobal.setStringPreference(getActivity(), resultData.getUserDeviceType(), "user_device_type");
                                        AppGlobal.setStringPreference(getActivity(), resultData.getQuizComplete(), "user_quiz_complete");
                                    } else if (response.body().getResponseCode() == 3) {
                                        AppGlobal.logoutApp(getActivity());
                                    } else {
                                        Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A transport failure is ignored, and the preferences keep their earlier
                        // values.
                        @Override
                        public void onFailure(Call<RegisterResponse> call, Throwable t) {
                        }
                    });
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

}
