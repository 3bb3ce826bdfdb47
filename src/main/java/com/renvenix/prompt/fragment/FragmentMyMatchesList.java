/*
 * Shows the user's matches as a two-column grid with a love tab and a friend tab, fetched ten rows
 * at a time. Every load goes through doGetMatches, which sends the current tab's typeCheck and an
 * offset. Its reply either rebuilds the list (offset 0) or appends to it (later offsets). The
 * fields page, reloads, listMatches and adapter are shared by the tab, pull-to-refresh and scroll
 * handlers and by the asynchronous reply. The reloads counter lets a reply tell whether a later
 * reload has replaced the list it was meant for.
 */
package com.renvenix.prompt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.adapter.CommonListAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.constants.EndlessRecyclerOnScrollListener;
import com.renvenix.prompt.constants.OnLoadMoreListener;
import com.renvenix.prompt.model.CommonListModel;
import com.renvenix.prompt.webservice.RestClientToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter calls back onOpenProfile with the tapped row's position.
 */
public class FragmentMyMatchesList extends Fragment implements CommonListAdapter.OnProfileClick {
    RecyclerView rvFeed;
    CommonListAdapter adapter;
    /**
     * The adapter is built around this list, so a reply at offset 0 replaces the list and drops
     * the adapter together.
     */
    ArrayList<CommonListModel.ResultDatum> listMatches = new ArrayList<>(); // initialize empty
    ImageView imBack;
    TextView tvNodata, tvLove, tvFriend;
    SwipeRefreshLayout refreshLayout;
    GridLayoutManager layoutManager;
    /**
     * The value "2" selects love matches and "3" friend matches; it is sent as the request's third
     * argument, so each tab sets it before loading.
     */
    String typeCheck = "2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_matches, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        init(v);
        // load the matches list
        page = 0;
        // The type "normal" makes doGetMatches show a blocking progress dialog for this first
        // load.
        doGetMatches(page, "normal");
    }

    @Override
    public void onResume() {
        super.onResume();
        // An adapter the list no longer shows (its view was made anew) is cleared, so the next
        // reply that has rows builds and attaches a new one; one still shown keeps the grid's place.
        if (rvFeed.getAdapter() != adapter) adapter = null;
    }

    private void init(View v) {
        // The scroll listener that scrollNew installs reads this layout manager, so it and rvFeed
        // must exist before scrollNew runs.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        rvFeed = v.findViewById(R.id.recyclerView_CommonList);
        rvFeed.setLayoutManager(layoutManager);

        imBack = v.findViewById(R.id.image_CommonList_Back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        tvNodata = v.findViewById(R.id.tv_CommonMatch_NoData);
        tvNodata.setText("No love match yet, \nKeep dropping into love zone");

        scrollNew();

        refreshLayout = v.findViewById(R.id.refreshLayout_CommonList);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // load the matches list again from the first page
                refreshLayout.setRefreshing(true);
                page = 0;
                // The empty type skips the progress dialog, because the pull's own spinner shows
                // progress until the reply stops it.
                doGetMatches(page, "");
            }
        });

        tvLove = v.findViewById(R.id.tv_CommonList_Love);
        tvFriend = v.findViewById(R.id.tv_CommonList_Friend);

        tvLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvLove.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.back_white_msg));
                tvFriend.setBackground(null);

                // The no-data text is hidden until the reply decides whether to show it again;
                // setting the text after the call still comes first, since the reply arrives
                // later.
                tvNodata.setVisibility(View.GONE);
                page = 0;
                // Set before the call because doGetMatches reads the field, not a parameter.
                typeCheck = "2";
                doGetMatches(page, "normal");

                tvNodata.setText("No love match yet, \nKeep dropping into love zone");
            }
        });

        tvFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvLove.setBackground(null);
                tvFriend.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.back_white_msg));

                tvNodata.setVisibility(View.GONE);
                page = 0;
                typeCheck = "3";
                doGetMatches(page, "normal");

                tvNodata.setText("No friend match yet, \nKeep dropping into friend zone");
            }
        });
    }

    public void scrollNew() {
        // Each call replaces the grid's single scroll listener with a new one. A reply at offset 0
        // calls it again so that paging starts fresh for the new list.
        rvFeed.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The offset advances by 10 regardless of current_page, so 0 becomes 10, then 20.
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

    /**
     * The offset of the next request; it is reset to 0 on every reload and raised by 10 per
     * load-more.
     */
    int page = 0;
    // Counts the loads from offset 0 (a tab, a refresh); a reply to an earlier one is dropped.
    int reloads = 0;

    /**
     * The type "normal" shows a progress dialog, "loadMore" (matched case-insensitively) appends a
     * page, and any other type reloads silently.
     */
    public void doGetMatches(final int page, final String type) {
        if (AppGlobal.isNetwork(getActivity())) {
            if (type.equalsIgnoreCase("normal"))
                AppGlobal.showProgressDialog(getActivity());
            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");
            Call<CommonListModel> call = new RestClientToken(getActivity()).getInstance().get().getMyMatchesListNew(userId, page + "", typeCheck);
            // A load-more request takes the current count without raising it, so its reply is also
            // dropped once a later reload has started.
            if (page == 0) reloads++;
            final int reload = reloads;
            call.enqueue(new Callback<CommonListModel>() {
                @Override
                public void onResponse(Call<CommonListModel> call,
                                       Response<CommonListModel> response) {
                    // A reply sent before a later tab switch or refresh belongs to a list no
                    // longer shown.
                    if (reload != reloads) return;
                    if (type.equalsIgnoreCase("loadmore")) {
                        // loadmore adapter
                        if (adapter != null)
                            adapter.setLoaded();
                    }

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    // The dialog is hidden for every type, including those that never showed one.
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                // For example, after a tab switch the reply for offset 0 starts a
                                // new list. Because the adapter is set to null, the block below
                                // builds a fresh one bound to that list instead of appending to
                                // the old one.
                                if (page == 0) {
                                    // make list empty and adapter null
                                    scrollNew();
                                    listMatches = new ArrayList<>();
                                    adapter = null;
                                }

                                // With 10 rows shown, a reply for offset 10 carrying 10 rows
                                // brings the list to 20 and refreshes the same adapter.
                                if (response.body().getResultData().size() > 0) {
                                    if (adapter != null) {
                                        listMatches.addAll(response.body().getResultData());

                                        adapter.notifyDataSetChanged();
                                    } else {
                                        listMatches.addAll(response.body().getResultData());

                                        adapter = new CommonListAdapter(rvFeed, getActivity(), listMatches, FragmentMyMatchesList.this, true);
                                        rvFeed.setAdapter(adapter);
                                    }
                                    rvFeed.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                } else {
                                    // An empty later page leaves the grid as it is; only an empty
                                    // first page swaps the grid for the no-data text.
                                    if (page == 0) {
                                        rvFeed.setVisibility(View.GONE);
                                        tvNodata.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (page == 0) {
                                    rvFeed.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                // A response code of 3 logs the user out; any other failed result
                                // shows the server's message.
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(getActivity());
                                }
                                else {
                                    Toast.makeText(getActivity(), response.body().getResponseMsg(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Retrofit gives a null body for an unsuccessful HTTP status, and this
                            // case is reported with the time-out message.
                            if (page == 0) {
                                rvFeed.setVisibility(View.GONE);
                                tvNodata.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

                @Override
                public void onFailure(Call<CommonListModel> call, Throwable t) {
                    // Stops the load-more state, the spinner and the dialog just as a reply does,
                    // but leaves the list and its views unchanged.
                    try {
                        if (type.equalsIgnoreCase("loadmore")) {
                            // loadmore adapter
                            if (adapter != null)
                                adapter.setLoaded();
                        }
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
            // Offline no request runs, so a pull's spinner stops here.
            refreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOpenProfile(int pos) {
        Bundle bundle = new Bundle();
        // pos indexes listMatches, the same list the current adapter was built around.
        bundle.putString("userId", listMatches.get(pos).getUserId());
        bundle.putString("distance", listMatches.get(pos).getDistance());
        bundle.putSerializable("allData", listMatches.get(pos));
        bundle.putString("from", "settings");
        bundle.putBoolean("message", true);
        // The profile screen gets the match's id, distance and the whole row, and is opened
        // through the host, which must be a MainActivity for the cast below.
        FragmentOtherUserProfile fragOtherUserProfile = new FragmentOtherUserProfile();
        fragOtherUserProfile.setArguments(bundle);
        ((MainActivity) getActivity()).callFragment(fragOtherUserProfile);
    }
}
