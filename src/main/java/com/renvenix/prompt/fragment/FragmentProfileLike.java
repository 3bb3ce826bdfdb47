/*
 * Shows, in a two-column grid, the users who liked the signed-in user's profile, fetched from a
 * web service by an offset that steps by 10. onViewCreated wires the views in init and asks for
 * offset 0. Pull-to-refresh asks for offset 0 again, and scrolling near the end asks for the next
 * offset, all through doGetMatches. Its callback either starts a new list and adapter (offset 0)
 * or appends to listMatches, and a load counter drops replies that a later refresh has made stale.
 * Tapping a cell opens that user's profile in FragmentOtherUserProfile through MainActivity.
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

/********************************************************************************
 The type Fragment who like your profile.
 *****************************************************************************/

public class FragmentProfileLike extends Fragment implements CommonListAdapter.OnProfileClick {

    //Declaring classes
    CommonListAdapter adapter;
    /**
     * Two-column grid; it is also handed to each EndlessRecyclerOnScrollListener that scrollNew
     * installs, so it must be set before scrollNew runs.
     */
    GridLayoutManager layoutManager;

    //Declaring Textview
    TextView tvTitle, tvNodata;

    //Declaring recyclerview
    RecyclerView rvFeed;

    //Declaring ImageView
    ImageView imBack;

    //Declaring Swipe to refresh layout
    SwipeRefreshLayout refreshLayout;

    //Declaring ArrayList
    ArrayList<CommonListModel.ResultDatum> listMatches = new ArrayList<>();

    //Declaring integer
    int page = 0;
    // Counts the loads from offset 0 (the first, a refresh); a reply to an earlier one is dropped.
    int reloads = 0;

    /**
     * Inflates the common list layout; false leaves attaching the view to the fragment manager.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // The fragment object, and with it page, can outlive its view, so the offset is reset
        // here; without this a rebuilt view would start loading past offset 0.
        page = 0;
        // "normal" is the only type that shows the blocking progress dialog, so only this first
        // load shows it.
        doGetMatches(page, "normal");
    }

    @Override
    public void onResume() {
        super.onResume();
        // An adapter the list no longer shows (its view was made anew) is cleared, so the next
        // successful response builds a new one; one still shown keeps the list's place.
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
        // Title and empty-state text are set in code because the same layout also serves the
        // visitor list.
        tvTitle.setText("Liked");
        tvNodata = (TextView) view.findViewById(R.id.tv_CommonList_NoData);
        tvNodata.setText("No one liked your profile yet");

        //Onclick events of all views
        imBack = (ImageView) view.findViewById(R.id.image_CommonList_Back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow hands over to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });

        // Needs rvFeed and layoutManager, which are set above.
        scrollNew();
        //Refresh the Listview
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout_CommonList);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner on until onResponse or onFailure turns it off.
                refreshLayout.setRefreshing(true);
                page = 0;
                // An empty type skips the progress dialog, since the spinner already shows
                // progress.
                doGetMatches(page, "");
            }
        });
    }

    //Scrolling method
    public void scrollNew() {
        // setOnScrollListener holds a single listener, so each call replaces the earlier one
        // rather than adding a second.
        rvFeed.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // page is an offset, not a page number: it grows by 10 per load, for example 0,
                // 10, 20. The listener's current_page is not used.
                page = page + 10;
                doGetMatches(page, "loadMore");
            }
        });
    }

    //Adapter loader method
    private void moreLoad() {
        // Hooks the adapter's own load-more callback to the same offset step as scrollNew; adapter
        // must be non-null when this runs.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page = page + 10;
                doGetMatches(page, "loadMore");
            }
        });
    }

    //Web service call here
    public void doGetMatches(final int page, final String type) {
        if (AppGlobal.isNetwork(getActivity())) {
            if (type.equalsIgnoreCase("normal")) {
                AppGlobal.showProgressDialog(getActivity());
            }
            // Asks for the likes of the user id kept in preferences under "user_id".
            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");
            // Each offset-0 load starts a new generation, and every request, load-more ones
            // included, records the generation current when it is sent. For example, a load-more
            // sent in generation 1 is dropped once a refresh raises the counter to 2.
            if (page == 0) reloads++;
            final int reload = reloads;
            // The offset goes as a string, so 20 is sent as "20". The parameter, not the field, is
            // used, and the callback keeps this value even if scrolling moves the field on.
            retrofit2.Call<CommonListModel> call = new RestClientToken(getActivity()).getInstance().get().getProfileLiked(userId, "" + page);
            call.enqueue(new Callback<CommonListModel>() {
                @Override
                public void onResponse(retrofit2.Call<CommonListModel> call, Response<CommonListModel> response) {
                    // A reply sent before a later refresh belongs to a list no longer shown.
                    if (reload != reloads) return;
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    // Runs for every current reply, though only "normal" loads showed the dialog.
                    AppGlobal.hideProgressDialog(getActivity());
                    // Any exception while handling the reply is printed and otherwise ignored.
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                // An empty result past offset 0 changes nothing, so the grid stays
                                // as is when no more users come back.
                                if (response.body().getResultData().size() > 0) {
                                    // An offset-0 reply replaces everything: the scroll listener
                                    // is swapped for a new one and a new list is made. Clearing
                                    // adapter sends control to the branch below that builds and
                                    // sets a new adapter.
                                    if (page == 0) {
                                        scrollNew();
                                        listMatches = new ArrayList<>();
                                        adapter = null;
                                    }
                                    // Appending in place works because the adapter was built on
                                    // this same listMatches object.
                                    if (adapter != null) {
                                        listMatches.addAll(response.body().getResultData());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        listMatches.addAll(response.body().getResultData());
                                        // This fragment is passed as the OnProfileClick callback,
                                        // so taps come back to onOpenProfile.
                                        adapter = new CommonListAdapter(rvFeed, getActivity(), listMatches, FragmentProfileLike.this, false);
                                        rvFeed.setAdapter(adapter);
                                    }
                                    rvFeed.setVisibility(View.VISIBLE);
                                    tvNodata.setVisibility(View.GONE);
                                } else if (page == 0) {
                                    // Only an empty first page switches to the no-data text; later
                                    // empty pages keep the grid.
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
                            // Retrofit gives a null body for a non-2xx reply; that case is
                            // reported as a time-out.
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
                        // Only load-more requests call setLoaded, because a first load or refresh
                        // can fail before any adapter exists. The case-insensitive match accepts
                        // "loadMore".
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

    //Profile click override method here
    @Override
    public void onOpenProfile(int position) {
        // position indexes listMatches, the list the adapter shows, so it picks the tapped cell.
        Bundle bn = new Bundle();
        bn.putString("userId", listMatches.get(position).getUserId());
        bn.putString("distance", listMatches.get(position).getDistance());
        // The whole item goes along with its id and distance.
        bn.putSerializable("allData", listMatches.get(position));
        bn.putString("from", "settings");
        FragmentOtherUserProfile fragment = new FragmentOtherUserProfile();
        // The cast below needs the host activity to be MainActivity, whose callFragment shows the
        // profile.
        fragment.setArguments(bn);
        ((MainActivity) getActivity()).callFragment(fragment);
    }
}
