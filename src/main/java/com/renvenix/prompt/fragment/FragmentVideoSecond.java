/*
 * Shows all users' posts in a three-column grid, ten per request by item offset, with the same
 * load, refresh and load-more path as the other list screens. The list and offset are the static
 * MainActivity.listVideosHome and MainActivity.pageVideo rather than fields here, so they outlive
 * this fragment's view, and a new view reuses a non-empty list without a request. A tap on a cell
 * opens the video details screen with that post.
 */
package com.renvenix.prompt.fragment;

import android.content.Intent;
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
import com.renvenix.prompt.activity.VideoDetailsActivity;
import com.renvenix.prompt.adapter.UserVideoAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.constants.EndlessRecyclerOnScrollListener;
import com.renvenix.prompt.model.VideoResponse;
import com.renvenix.prompt.webservice.RestClientToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The videos tab: everyone's posts in a grid, newest first. The loaded posts and the offset live
 * in MainActivity.listVideosHome and MainActivity.pageVideo, so coming back to the tab shows them
 * again without a reload.
 */
public class FragmentVideoSecond extends Fragment implements UserVideoAdapter.onVieoItemClick {

    /**
     * Built on MainActivity.listVideosHome, either in onViewCreated or in the callback; a page-0
     * response drops it so a new one is made for the new list.
     */
    UserVideoAdapter adapter;
    GridLayoutManager layoutManager;
    TextView tvNodata;
    RecyclerView rvVideo;
    SwipeRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity.changeIcons(6);
        init(view);
        // Reuse keeps pageVideo as it was, and the new scroll listener starts from an item count
        // of 0. With 30 posts and pageVideo at 20, the first scroll clears its loading flag, and
        // reaching the end asks for offset 30.
        if (MainActivity.listVideosHome.size() > 0) {
            adapter = new UserVideoAdapter(rvVideo, getActivity(), MainActivity.listVideosHome, this);
            rvVideo.setAdapter(adapter);
        } else {
            // An empty shared list always restarts from offset 0 with the progress dialog.
            MainActivity.pageVideo = 0;
            doGetVideos(MainActivity.pageVideo, "normal");
        }
    }

    private void init(View view) {
        layoutManager = new GridLayoutManager(getActivity(), 3);
        rvVideo = (RecyclerView) view.findViewById(R.id.recyclerView_CommonList);
        rvVideo.setLayoutManager(layoutManager);

        // A tab of its own: nothing to go back to.
        view.findViewById(R.id.image_CommonList_Back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_CommonList_Title)).setText("Videos");
        tvNodata = (TextView) view.findViewById(R.id.tv_CommonList_NoData);
        tvNodata.setText("No videos yet");

        scrollNew();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout_CommonList);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the shared offset to 0 and passes an empty type, so only the
                // layout's own spinner shows; the response then replaces the shared list.
                refreshLayout.setRefreshing(true);
                MainActivity.pageVideo = 0;
                doGetVideos(MainActivity.pageVideo, "");
            }
        });
    }

    public void scrollNew() {
        rvVideo.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The shared offset moves before the request, for example from 20 to 30.
                MainActivity.pageVideo = MainActivity.pageVideo + 10;
                doGetVideos(MainActivity.pageVideo, "loadMore");
            }
        });
    }

    /**
     * Here page is the offset this request carried, and the callback's page-0 test uses it rather
     * than the current MainActivity.pageVideo.
     */
    public void doGetVideos(final int page, final String type) {
        if (AppGlobal.isNetwork(getActivity())) {
            if (type.equalsIgnoreCase("normal")) {
                AppGlobal.showProgressDialog(getActivity());
            }
            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");
            new RestClientToken(getActivity()).getInstance().get().getVideoList(userId, "" + page).enqueue(new Callback<VideoResponse>() {
                @Override
                public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                    // Spinners stop before the body is read, for every reply that arrives.
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                if (response.body().getResultData().size() > 0) {
                                    // A new scroll listener restarts its remembered item count at
                                    // 0; the old one would keep waiting for the list to outgrow
                                    // the count it saw before the refresh.
                                    if (page == 0) {
                                        scrollNew();
                                        MainActivity.listVideosHome = new ArrayList<>();
                                        adapter = null;
                                    }
                                    // Appending to the shared list also keeps the posts for the
                                    // next time this tab's view is created.
                                    MainActivity.listVideosHome.addAll(response.body().getResultData());
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter = new UserVideoAdapter(rvVideo, getActivity(), MainActivity.listVideosHome, FragmentVideoSecond.this);
                                        rvVideo.setAdapter(adapter);
                                    }
                                    rvVideo.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                } else if (page == 0) {
                                    rvVideo.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                            } else if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(getActivity());
                            } else {
                                Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A null body, as Retrofit gives for a non-success status, gets the
                            // time-out message.
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<VideoResponse> call, Throwable t) {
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
    public void onVideoClick(int position) {
        Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
        // The position indexes MainActivity.listVideosHome, the list the current adapter was built
        // with, and the whole post goes to the details screen as an extra.
        intent.putExtra("videoDetails", MainActivity.listVideosHome.get(position));
        startActivity(intent);
    }
}
