/*
 * Shows users near the location saved in preferences as a two-column grid, fetched ten at a time
 * by item offset. The first load, a pull to refresh and the scroll listener all go through
 * doGetNearby with an offset and a type: "normal" shows a progress dialog, while "loadMore" and ""
 * do not. Its callback starts a fresh list and adapter when the offset is 0 and otherwise appends
 * to listMatches. A tap on a row opens that user's profile with their data in the arguments.
 */
package com.renvenix.prompt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.adapter.CommonListAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.constants.EndlessRecyclerOnScrollListener;
import com.renvenix.prompt.model.CommonListModel;
import com.renvenix.prompt.webservice.RestClientToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Users near the stored location, in the shared list layout with the same paging and refresh as
 * the liked-by and visitor lists.
 */
public class FragmentNearbyUsers extends Fragment implements CommonListAdapter.OnProfileClick {

    CommonListAdapter adapter;
    GridLayoutManager layoutManager;
    TextView tvNodata;
    RecyclerView rvFeed;
    SwipeRefreshLayout refreshLayout;
    /**
     * Rows shown by the adapter; onOpenProfile indexes into it by adapter position, and a page-0
     * response replaces it with a new list.
     */
    ArrayList<CommonListModel.ResultDatum> listMatches = new ArrayList<>();
    // Item offset of the last request: 0, 10, 20...
    int page = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Starting at offset 0 makes the callback build the list and adapter from scratch.
        page = 0;
        doGetNearby(page, "normal");
    }

    private void init(View view) {
        layoutManager = new GridLayoutManager(getActivity(), 2);
        rvFeed = (RecyclerView) view.findViewById(R.id.recyclerView_CommonList);
        rvFeed.setLayoutManager(layoutManager);

        ((TextView) view.findViewById(R.id.tv_CommonList_Title)).setText("Nearby");
        tvNodata = (TextView) view.findViewById(R.id.tv_CommonList_NoData);
        tvNodata.setText("No one is near you yet");

        view.findViewById(R.id.image_CommonList_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        scrollNew();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout_CommonList);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh passes an empty type, so the layout's own spinner stands in for the
                // progress dialog; offset 0 makes the response replace the whole list.
                refreshLayout.setRefreshing(true);
                page = 0;
                doGetNearby(page, "");
            }
        });
    }

    public void scrollNew() {
        rvFeed.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Offsets go 0, 10, 20: the first load-more after the initial page asks for offset
                // 10.
                page = page + 10;
                doGetNearby(page, "loadMore");
            }
        });
    }

    /**
     * The page parameter shadows the field, so the callback tests the offset this request was sent
     * with, even if the field has moved on since.
     */
    public void doGetNearby(final int page, final String type) {
        if (AppGlobal.isNetwork(getActivity())) {
            if (type.equalsIgnoreCase("normal")) {
                AppGlobal.showProgressDialog(getActivity());
            }
            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");
            String latitude = AppGlobal.getStringPreference(getActivity(), "user_latitude");
            String longitude = AppGlobal.getStringPreference(getActivity(), "user_longitude");
            // The offset goes to the service as a string, for example "20" for the third page.
            new RestClientToken(getActivity()).getInstance().get().getNearbyUsers(userId, latitude, longitude, "" + page).enqueue(new Callback<CommonListModel>() {
                @Override
                public void onResponse(Call<CommonListModel> call, Response<CommonListModel> response) {
                    // Both spinners are stopped before the body is checked, so any reply that
                    // arrives, good or bad, ends the loading indicators.
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                if (response.body().getResultData().size() > 0) {
                                    // A fresh scroll listener is needed here because the old one
                                    // keeps the item count it last saw. If that count was 30 and a
                                    // refresh brings back 10 items, it would wait for the list to
                                    // pass 30 before loading more; the new one starts from 0.
                                    if (page == 0) {
                                        scrollNew();
                                        listMatches = new ArrayList<>();
                                        adapter = null;
                                    }
                                    listMatches.addAll(response.body().getResultData());
                                    // A null adapter means a first page or a reset, so one is
                                    // built on the current listMatches; otherwise the appended
                                    // rows are announced on the existing adapter.
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter = new CommonListAdapter(rvFeed, getActivity(), listMatches, FragmentNearbyUsers.this, false);
                                        rvFeed.setAdapter(adapter);
                                    }
                                    rvFeed.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                } else if (page == 0) {
                                    rvFeed.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (page == 0) {
                                    rvFeed.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                // Response code 3 logs the user out instead of showing the
                                // server's message.
                                if (response.body().getResponseCode() == 3)
                                    AppGlobal.logoutApp(getActivity());
                                else
                                    Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A null body, as Retrofit gives for a non-success HTTP status, is
                            // reported with the time-out message.
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CommonListModel> call, Throwable t) {
                    try {
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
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

    @Override
    public void onOpenProfile(int position) {
        Bundle bn = new Bundle();
        // The profile screen gets the user's id, distance, the whole row as a Serializable, and
        // "settings" as its from value.
        bn.putString("userId", listMatches.get(position).getUserId());
        bn.putString("distance", listMatches.get(position).getDistance());
        bn.putSerializable("allData", listMatches.get(position));
        bn.putString("from", "settings");
        FragmentOtherUserProfile fragment = new FragmentOtherUserProfile();
        fragment.setArguments(bn);
        ((MainActivity) getActivity()).callFragment(fragment);
    }
}
