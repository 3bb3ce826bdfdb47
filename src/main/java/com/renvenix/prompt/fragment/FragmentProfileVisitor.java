/*
 * Lists, in a two-column grid, the users who visited the signed-in user's profile, paging through
 * a web service by an offset that grows by 10. The first load runs from onViewCreated, a pull
 * resets the offset to 0, and the scroll listener from scrollNew asks for the next offset; each
 * goes through doGetMatches. On an offset-0 reply the callback rebuilds listMatches and the
 * adapter, and on later replies it appends. A generation counter keeps replies from before a
 * refresh out of the list. A tap on a cell builds the arguments for FragmentOtherUserProfile and
 * hands it to MainActivity.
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
 * Implements OnProfileClick so the adapter it creates can report taps back to onOpenProfile.
 */
public class FragmentProfileVisitor extends Fragment implements CommonListAdapter.OnProfileClick {

    //Declaring classes
    CommonListAdapter adapter;
    /**
     * Two columns; scrollNew passes it to the endless-scroll listener, so init sets it first.
     */
    GridLayoutManager layoutManager;

    //Declaring Textview
    TextView tvTitle, tvNodata;

    //Declaring recyclerview
    RecyclerView rvFeed;

    //Declaring ImageView
    ImageView imBack;

    //Declaring SwipeToRefresh Layout
    SwipeRefreshLayout refreshLayout;

    //Declaring ArrayList
    ArrayList<CommonListModel.ResultDatum> listMatches = new ArrayList<>();

    //Declaring integer
    int page = 0;
    // Counts the loads from offset 0 (the first, a refresh); a reply to an earlier one is dropped.
    int reloads = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // page may still hold a later offset from an earlier view of this same fragment, so it
        // goes back to 0 before the first request.
        page = 0;
        // Only the "normal" type raises the progress dialog.
        doGetMatches(page, "normal");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an adapter the list no longer shows (its view was made anew) is cleared.
        if (rvFeed.getAdapter() != adapter) adapter = null;
    }

    //Init method for all views
    private void init(View view) {
        //Declaring Layouts
        layoutManager = new GridLayoutManager(getActivity(), 2);

        //Connecting all recyclerviews
        rvFeed = (RecyclerView) view.findViewById(R.id.recyclerView_CommonList);
        rvFeed.setLayoutManager(layoutManager);

        tvTitle = (TextView) view.findViewById(R.id.tv_CommonList_Title);
        // Labels are set here because the layout is the one also used by the likes list.
        tvTitle.setText("Visitors");
        tvNodata = (TextView) view.findViewById(R.id.tv_CommonList_NoData);
        tvNodata.setText("No one visits your profile yet");

        //Onclick events of all views
        imBack = (ImageView) view.findViewById(R.id.image_CommonList_Back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Runs after rvFeed and layoutManager are ready.
        scrollNew();
        //Refresh the listView
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout_CommonList);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until a reply or failure turns it off.
                refreshLayout.setRefreshing(true);
                page = 0;
                // The empty type leaves the progress dialog hidden while the spinner shows.
                doGetMatches(page, "");
            }
        });
    }

    //Scrolling method
    public void scrollNew() {
        // Each call replaces the single scroll listener that RecyclerView keeps.
        rvFeed.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The field advances by 10 per load, so after two scroll loads it is 20.
                page = page + 10;
                doGetMatches(page, "loadMore");
            }
        });
    }

    //Adapter loading method here
    private void moreLoad() {
        // Gives the adapter's load-more hook the same offset step as scrollNew; it needs a built
        // adapter.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page = page + 10;
                doGetMatches(page, "loadMore");
            }
        });
    }

    //Web service calling here
    public void doGetMatches(final int page, final String type) {
        if (AppGlobal.isNetwork(getActivity())) {
            if (type.equalsIgnoreCase("normal")) {
                AppGlobal.showProgressDialog(getActivity());
            }
            // Visitors are fetched for the user id stored under "user_id".
            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");
            // Offset 0 starts a new generation; every request keeps the generation current at send
            // time, and its reply is kept only if no refresh has happened since.
            if (page == 0) reloads++;
            final int reload = reloads;
            // The offset is sent as text, so 10 becomes "10". The final parameter shadows the
            // field, fixing the offset this callback checks.
            retrofit2.Call<CommonListModel> call = new RestClientToken(getActivity()).getInstance().get().getProfileVisitor(userId, "" + page);
            call.enqueue(new Callback<CommonListModel>() {
                @Override
                public void onResponse(retrofit2.Call<CommonListModel> call, Response<CommonListModel> response) {
                    // A reply sent before a later refresh belongs to a list no longer shown.
                    if (reload != reloads) return;
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    // Hidden on every kept reply, whichever type started the load.
                    AppGlobal.hideProgressDialog(getActivity());
                    // Exceptions during handling are printed and then ignored.
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                // A non-empty result is needed to touch the list; at offset 10 or
                                // more an empty one leaves the grid unchanged.
                                if (response.body().getResultData().size() > 0) {
                                    // For offset 0, a new scroll listener, a new list and a null
                                    // adapter make the branch below create and set a fresh
                                    // adapter.
                                    if (page == 0) {
                                        scrollNew();
                                        listMatches = new ArrayList<>();
                                        adapter = null;
                                    }
                                    // The existing adapter reads listMatches, so adding to it and
                                    // notifying shows the new users.
                                    if (adapter != null) {
                                        listMatches.addAll(response.body().getResultData());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        listMatches.addAll(response.body().getResultData());
                                        adapter = new CommonListAdapter(rvFeed, getActivity(), listMatches, FragmentProfileVisitor.this, false);
                                        rvFeed.setAdapter(adapter);
                                    }
                                    // Any non-empty result shows the grid and hides the no-data
                                    // text.
                                    rvFeed.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                } else if (page == 0) {
                                    // The no-data text replaces the grid only when the first page
                                    // is empty.
                                    rvFeed.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (page == 0) {
                                    rvFeed.setVisibility(View.GONE);
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                // Response code 3 logs out; any other failed result shows the
                                // server's message.
                                if (response.body().getResponseCode() == 3)
                                    AppGlobal.logoutApp(getActivity());
                                else
                                    Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A missing body, which Retrofit returns for a non-2xx reply, empties
                            // the screen only on offset 0 and is shown as a time-out.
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
                public void onFailure(retrofit2.Call<CommonListModel> call, Throwable t) {
                    try {
                        // Restricted to load-more calls, since a first load or refresh can fail
                        // before an adapter is built.
                        if (type.equalsIgnoreCase("loadmore"))
                            adapter.setLoaded();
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
            // Offline no request runs, so a pull's spinner stops here.
            refreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    //Clickable items method override here
    @Override
    public void onOpenProfile(int position) {
        Bundle bn = new Bundle();
        // position is an index into listMatches, the list behind the adapter.
        bn.putString("userId", listMatches.get(position).getUserId());
        bn.putString("distance", listMatches.get(position).getDistance());
        // The full item is passed as a Serializable, together with its id and distance.
        bn.putSerializable("allData", listMatches.get(position));
        bn.putString("from", "settings");
        FragmentOtherUserProfile fragment = new FragmentOtherUserProfile();
        // The host activity must be MainActivity for the cast below to succeed.
        fragment.setArguments(bn);
        ((MainActivity) getActivity()).callFragment(fragment);
    }
}
