/*
 * Shows the signed-in user's matches in a paged list and handles the like, reject, report and
 * open-profile actions raised from each row. doGetMatches asks the server for one page by offset,
 * taking the user's id and stored coordinates from preferences, and either replaces listMatches
 * (offset 0) or appends to it (later offsets). The scroll listener, a pull to refresh and
 * MainActivity's reload callback all go through doGetMatches, and they share the page, reloads,
 * listMatches and adapter fields. A like or reject drops the row at once and sends likeProfile; a
 * match answer opens a dialog that can start a chat with that user.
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
import com.renvenix.prompt.model.LikeResponse;
import com.renvenix.prompt.model.MatchListResponse;
import com.renvenix.prompt.model.ReportUserResponse;
import com.renvenix.prompt.webservice.RestClientToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the adapter's row callbacks (open, match, reject, more options) and MainActivity's
 * callGetMethod, all on this one instance.
 */
public class FragmentMyMatchList extends Fragment implements FeedViewAdapter.OnOpenProfile, MainActivity.CallGetMatched {

    RecyclerView rvFeed;
    FeedViewAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    LinearLayoutManager layoutManager;
    ImageView imBack;

    Dialog dialogProfile;

    /**
     * The adapter is built over this list instance, so when an offset-0 answer swaps in a new list
     * the adapter must be rebuilt too, which doGetMatches does.
     */
    ArrayList<MatchListResponse.ResultDatum> listMatches = new ArrayList<>();
    /**
     * Offset of the latest request, not a page number: 0 first, then 10, 20, 30 as loads go on.
     */
    int page = 0;
    // Counts the loads from offset 0 (a refresh, a reload); a reply to an earlier one is dropped.
    int reloads = 0;

    private Paint p = new Paint();

    public FragmentMyMatchList() {
    }

    /**
     * Holds the most recently liked or rejected entry, saved before it leaves listMatches. A match
     * answer sets it back to the entry it was sent for, and the match dialog and the chat intent
     * read it.
     */
    MatchListResponse.ResultDatum resposeMatch = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_matches, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity.changeIcons(5);
        // Registers this fragment as MainActivity's CallGetMatched listener, so MainActivity can
        // call callGetMethod on it.
        MainActivity.setListener(this);
        init(view);
        // Fields outlive the view when the fragment comes back from the back stack, so the offset
        // is reset to load again from the top.
        page = 0;
        // "normal" is the only type that shows the blocking progress dialog.
        doGetMatches(page, "normal");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden while this screen is shown and made visible again in onDestroyView.
        MainActivity.lvMainTaskBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.lvMainTaskBar.setVisibility(View.VISIBLE);
        // A location fix after the view is gone must not reload it (once the screen is closed, it
        // has no activity left); onViewCreated registers again.
        if (MainActivity.listenerMain == this) MainActivity.setListener(null);
    }

    private void init(View view) {

        layoutManager = new LinearLayoutManager(getActivity());
        rvFeed = view.findViewById(R.id.recyclerView_Feed);
        rvFeed.setLayoutManager(layoutManager);

        // Installed before any adapter exists; it reads the shared layoutManager to decide when
        // the end is near.
        scrollNew();

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Type "" skips the progress dialog, as the pull spinner already shows progress;
                // the answer stops the spinner.
                refreshLayout.setRefreshing(true);
                page = 0;
                doGetMatches(page, "");
            }
        });

        imBack = view.findViewById(R.id.image_MyMatches_Back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    public void scrollNew() {
        // setOnScrollListener replaces the previous listener, so each call to scrollNew installs a
        // fresh one with its own counting state.
        rvFeed.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // current_page from the listener is ignored; the offset field grows by 10 per
                // load, so the second load asks for offset 10, the third for 20.
                page = page + 10;
                doGetMatches(page, "loadMore");
            }
        });
    }

    private void moreLoad() {
        // Needs adapter to be non-null and advances the same offset field as the scroll listener.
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
        // Reloads from offset 0, so a non-empty answer replaces the list instead of adding rows
        // already shown.
        page = 0;
        doGetMatches(page, "normal");
    }

    /**
     * The page parameter shadows the field and is final, so the callbacks test the offset this
     * request was sent with, not whatever the field holds when the answer arrives.
     */
    public void doGetMatches(final int page, final String type) {
        if (AppGlobal.isNetwork(getActivity())) {
            if (type.equalsIgnoreCase("normal")) {
                AppGlobal.showProgressDialog(getActivity());
            }

            String currentUserId = AppGlobal.getStringPreference(getActivity(), "user_id");
            String currentUserLatitude = AppGlobal.getStringPreference(getActivity(), "user_latitude");
            String currentUserLongitude = AppGlobal.getStringPreference(getActivity(), "user_longitude");
            // Example: reloads is 1 and a load-more at offset 10 is pending with reload 1; a pull
            // to refresh makes reloads 2, so the load-more answer is dropped and only the
            // refresh's answer is used.
            if (page == 0) reloads++;
            final int reload = reloads;

            // The offset is sent as a string.
            new RestClientToken(getActivity()).getInstance().get().getMyMatchesList(currentUserId, currentUserLatitude, currentUserLongitude, "" + page).enqueue(new Callback<MatchListResponse>() {
                @Override
                public void onResponse(Call<MatchListResponse> call, Response<MatchListResponse> response) {
                    // A reply sent before a later refresh or reload belongs to a list no longer
                    // shown.
                    if (reload != reloads) return;
                    // Must run on every answer kept, or the adapter stays in its loading state and
                    // asks for no further pages.
                    if (type.equalsIgnoreCase("loadmore")) {
                        adapter.setLoaded();
                    }

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    // Called on every kept answer, also for "" and "loadMore" requests that never
                    // showed the dialog.
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {

                                // An empty page changes nothing: on offset 0 the old rows stay, on
                                // a later offset nothing is appended.
                                if (response.body().getResultData().size() > 0) {
                                    // A fresh scroll listener, a new list and a null adapter make
                                    // the branch below build a new adapter over the new list.
                                    if (page == 0) {
                                        scrollNew();
                                        listMatches = new ArrayList<>();
                                        adapter = null;
                                    }

                                    if (adapter != null) {
                                        listMatches.addAll(response.body().getResultData());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        listMatches.addAll(response.body().getResultData());
                                        // The adapter gets rvFeed and this fragment, which is how
                                        // row actions come back to onOpenProfile, onMatchProfile,
                                        // onRejectProfile and onMoreOption.
                                        adapter = new FeedViewAdapter(rvFeed, getActivity(), listMatches, FragmentMyMatchList.this);
                                        rvFeed.setAdapter(adapter);
                                    }
                                    rvFeed.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Response code 3 logs the user out; any other failed result shows
                                // the server's message.
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(getActivity());
                                } else {
                                    Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // A null body, for example from an error status, is shown as a
                            // time-out.
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<MatchListResponse> call, Throwable t) {
                    try {
                        // Failure runs no reload check, so a failed request from before a refresh
                        // can still clear the refresh spinner.
                        if (type.equalsIgnoreCase("loadmore")) {
                            adapter.setLoaded();
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        AppGlobal.hideProgressDialog(getActivity());
                        Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            // Offline no request runs, so a pull's spinner stops here.
            refreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOpenProfile(int position) {
        Bundle bundle = new Bundle();
        // Passes the id, the distance and the whole entry, which is Serializable, to the profile
        // screen, with "feedMatch" as its source.
        bundle.putString("userId", listMatches.get(position).getUserId());
        bundle.putString("distance", listMatches.get(position).getDistance());
        bundle.putSerializable("allData", listMatches.get(position));
        bundle.putString("from", "feedMatch");
        FragmentOtherUserProfile profileFragment = new FragmentOtherUserProfile();
        profileFragment.setArguments(bundle);
        ((MainActivity) getActivity()).callFragment(profileFragment);
    }

    @Override
    public void onMatchProfile(int position) {
        // Sends type "2" to likeProfile; onRejectProfile sends "1" through the same path.
        doProfileLike("2", position);
    }

    @Override
    public void onRejectProfile(int position) {
        doProfileLike("1", position);
    }

    @Override
    public void onMoreOption(int position) {
        dialogProfileMore(position);
    }

    /**
     * The report option dialog; the window is first set to full size, then its attributes are set
     * to full width, wrapped height and centred.
     */
    private void dialogProfileMore(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_profile_more, null, false));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);

        TextView mReportUserButton = dialog.findViewById(R.id.tv_DialogProfileMore_ReportUser);
        mReportUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent before the dialog closes; position is read again in
                // doReportUser, so it must still index the same row.
                doReportUser(position);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void doReportUser(int position) {
        if (AppGlobal.isNetwork(getActivity())) {
            String currentUserId = AppGlobal.getStringPreference(getActivity(), "user_id");
            // The row at position is read here, when the request is built; an earlier removal from
            // listMatches shifts which user this is.
            String otherUserId = listMatches.get(position).getUserId();
            new RestClientToken(getActivity()).getInstance().get().reportUser(currentUserId, otherUserId).enqueue(new Callback<ReportUserResponse>() {
                @Override
                public void onResponse(Call<ReportUserResponse> call, Response<ReportUserResponse> response) {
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
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ReportUserResponse> call, Throwable t) {
                    try {
                        AppGlobal.hideProgressDialog(getActivity());
                        Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }


    public void doProfileLike(String type, final int position) {
        if (AppGlobal.isNetwork(getActivity())) {

            // The entry is saved and removed before the request, so the row leaves the list at
            // once whatever the server answers; on failure only a toast is shown and the row is
            // not restored.
            resposeMatch = listMatches.get(position);
            final MatchListResponse.ResultDatum liked = resposeMatch;

            String currentUserId = AppGlobal.getStringPreference(getActivity(), "user_id");
            String otherUserId = listMatches.get(position).getUserId();

            // position must be a current index into listMatches; after the removal every later row
            // moves up by one.
            listMatches.remove(position);
            adapter.notifyDataSetChanged();

            new RestClientToken(getActivity()).getInstance().get().likeProfile(currentUserId, otherUserId, type).enqueue(new Callback<LikeResponse>() {
                @Override
                public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                    try {
                        if (response.body() != null) {
                            if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(getActivity());
                            } else if (response.body().getIsMatch().equalsIgnoreCase("1")) {
                                // Example: like A, then B before A's answer; resposeMatch is now
                                // B, and this line puts A back before the dialog for A's match
                                // opens.
                                resposeMatch = liked;
                                // getStatus decides the dialog's wording; an answer whose isMatch
                                // is not "1" shows nothing.
                                openDialogForLikeProfile(response.body().getStatus());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<LikeResponse> call, Throwable t) {
                    try {
                        Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the full-screen match dialog from resposeMatch and the user's own pictures kept in
     * preferences.
     */
    private void openDialogForLikeProfile(String match) {
        dialogProfile = new Dialog(getActivity());
        dialogProfile.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogProfile.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogProfile.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogProfile.setCancelable(true);
        View v = getLayoutInflater().inflate(R.layout.dialog_profile_like, null, false);
        dialogProfile.setContentView(v);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialogProfile.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);

        TextView tvTitle = dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Title);
        TextView tvMessage = dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Message);
        TextView tvKeepScrolling = dialogProfile.findViewById(R.id.tv_DialogProfileMatch_KeepScrolling);
        TextView tvName = dialogProfile.findViewById(R.id.tv_DialogProfileMatch_Name);
        TextView tvSubTitle = dialogProfile.findViewById(R.id.tv_DialogProfileMatch_SubTitle);
        LottieAnimationView animationView = dialogProfile.findViewById(R.id.animationView_MatchProfiles);
        animationView.setAnimation(R.raw.fall_in_love);
        animationView.playAnimation();

        String matchType = "";
        String matchTitle = "";
        // Shown as "name, age", for example "Sam, 24".
        tvName.setText(resposeMatch.getUserName() + ", " + resposeMatch.getAge());

        // status "2" is a love match, anything else a friend match
        if (match.equalsIgnoreCase("2")) {
            matchType = "love";
            matchTitle = "Love";
            tvMessage.setText("Start flirting");
        } else {
            matchType = "friend";
            matchTitle = "Friend";
            tvMessage.setText("Start chatting");
        }

        tvTitle.setText("It's " + matchTitle + " Match!");
        tvSubTitle.setText("You & " + resposeMatch.getUserName() + " have " + matchType + " matched, chat now!");

        ImageView ivMatchesLeft = dialogProfile.findViewById(R.id.image_DialogProfileMatche_DP_Current);
        ImageView ivMatchesRight = dialogProfile.findViewById(R.id.image_DialogProfileMatche_DP_Other);

        // A thumbnail string with a comma is treated as several pictures via
        // AppGlobal.getImageArray, and only the first thumb and first full image are shown; the
        // matched user goes on the right.
        if (resposeMatch.getUserThumb().contains(",")) {
            String[] imagesThumb = AppGlobal.getImageArray(resposeMatch.getUserThumb());
            String[] images = AppGlobal.getImageArray(resposeMatch.getUserImage());
            AppGlobal.setImage(getActivity(), ivMatchesRight, imagesThumb[0], images[0]);
        } else {
            AppGlobal.setImage(getActivity(), ivMatchesRight, resposeMatch.getUserThumb(), resposeMatch.getUserImage());
        }

        // The same rule for the current user's own pictures, read from the "user_thumb" and
        // "user_image" preferences, shown on the left.
        if (AppGlobal.getStringPreference(getActivity(), "user_thumb").contains(",")) {
            String[] imagesThumb = AppGlobal.getImageArray(AppGlobal.getStringPreference(getActivity(), "user_thumb"));
            String[] images = AppGlobal.getImageArray(AppGlobal.getStringPreference(getActivity(), "user_image"));
            AppGlobal.setImage(getActivity(), ivMatchesLeft, imagesThumb[0], images[0]);
        } else {
            AppGlobal.setImage(getActivity(), ivMatchesLeft, AppGlobal.getStringPreference(getActivity(), "user_thumb"), AppGlobal.getStringPreference(getActivity(), "user_image"));
        }

        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogProfile.dismiss();
                Intent intent = new Intent(getActivity(), ChatMatchesActivity.class);
                intent.putExtra("from", "matchList");
                // resposeMatch is read when the text is tapped, not when the dialog opened, so the
                // chat screen gets the entry that field holds at that moment.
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
        dialogProfile.show();
    }

    private void initSwipe() {
        // No drag directions and both horizontal swipe directions; onMove returns false, so rows
        // cannot be reordered.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // A swipe in either direction opens the same profile screen with the same
                // arguments as onOpenProfile.
                if (direction == ItemTouchHelper.LEFT) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", listMatches.get(position).getUserId());
                    bundle.putString("distance", listMatches.get(position).getDistance());
                    bundle.putSerializable("allData", listMatches.get(position));
                    bundle.putString("from", "feedMatch");
                    FragmentOtherUserProfile profileFragment = new FragmentOtherUserProfile();
                    profileFragment.setArguments(bundle);
                    ((MainActivity) getActivity()).callFragment(profileFragment);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", listMatches.get(position).getUserId());
                    bundle.putString("distance", listMatches.get(position).getDistance());
                    bundle.putSerializable("allData", listMatches.get(position));
                    bundle.putString("from", "feedMatch");
                    FragmentOtherUserProfile profileFragment = new FragmentOtherUserProfile();
                    profileFragment.setArguments(bundle);
                    ((MainActivity) getActivity()).callFragment(profileFragment);
                }
                // Rebinding the swiped row brings it back into view, since the swipe removes
                // nothing from listMatches.
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                }
                // The superclass draws the row moving with the finger; nothing else is drawn here.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rvFeed);
    }

}
