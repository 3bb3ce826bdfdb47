/*
 * Runs a user search screen where a change to the search box, a pull to refresh and scrolling near
 * the list's end all go through doSearchUser, which sends the text and an offset to the server's
 * search call. Offsets step by ten and are held in page, with 0 meaning a new list. A reply for
 * offset 0 replaces the list and adapter, while later replies append to them. The reloads counter
 * and the query field tie each reply to the latest search, so replies to earlier searches are
 * dropped. Tapping a result opens that user's profile with the row's data.
 */
package com.renvenix.prompt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.adapter.SearchAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.constants.EndlessRecyclerOnScrollListener;
import com.renvenix.prompt.model.MatchListResponse;
import com.renvenix.prompt.webservice.RestClientToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives row taps from SearchAdapter through OnOpenProfile, and keeps the result list, its
 * adapter and the paging state across requests.
 */
public class FragmentSearch extends Fragment implements SearchAdapter.OnOpenProfile {
    /**
     * Rows shown by the adapter. onOpenProfile indexes into this list, so it must be the list the
     * current adapter was built with; the offset-0 path keeps that true by creating both together.
     */
    ArrayList<MatchListResponse.ResultDatum> listMatches = new ArrayList<>();
    RecyclerView rvFeed;
    SearchAdapter adapter;
    LinearLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    /**
     * Offset of the last page asked for: 0 for a new search, then 10, 20 and so on as more rows
     * load. The parameter of doSearchUser shadows this field.
     */
    int page = 0;
    // Counts the searches from offset 0 (a new text, a refresh); a reply to an earlier one is dropped.
    int reloads = 0;
    // The text of the latest search from offset 0; its later pages are asked for with it.
    String query = "";
    EditText edSearch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity.changeIcons(3);
        init(view);
    }

    /**
     * Connects the three sources of requests. The layout manager must exist before scrollNew,
     * because the endless-scroll listener is built on it.
     */
    private void init(View view) {

        edSearch = view.findViewById(R.id.ed_Search);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke that leaves non-empty text starts a new search from offset 0.
                if (!edSearch.getText().toString().equalsIgnoreCase("")) {
                    page = 0;
                    // The check above is on the untrimmed text, so a box holding only spaces still
                    // sends a search, with the empty string as its text. A type of "" shows no
                    // progress dialog and skips setLoaded in the reply.
                    doSearchUser(page, "", edSearch.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        rvFeed = view.findViewById(R.id.recyclerView_Search);
        rvFeed.setLayoutManager(layoutManager);
        scrollNew();

        refreshLayout = view.findViewById(R.id.refreshLayout_Search);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // A refresh restarts at offset 0 with the box's current text, which may be empty,
                // unlike a typed change.
                page = 0;
                doSearchUser(page, "", edSearch.getText().toString().trim());
            }
        });
    }

    /**
     * Installs a new endless-scroll listener each time it runs. Replacing the instance drops
     * whatever count the previous one kept, which is why the offset-0 reply calls this again.
     */
    public void scrollNew() {
        rvFeed.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Worked case: after a new search page is 0, so the first load-more asks for
                // offset 10 and the next for 20. It reuses query rather than the box, so the rows
                // stay part of the search they continue even if the box has since been cleared.
                page = page + 10;
                doSearchUser(page, "loadMore", query);
            }
        });
    }

    /**
     * type decides the side effects: "normal" in any letter case shows a progress dialog, and
     * "loadmore" in any case calls the adapter's setLoaded when the reply or failure arrives. Any
     * other value does neither. Only a call with page 0 increments reloads and saves strName as
     * query.
     */
    public void doSearchUser(final int page, final String type, String strName) {
        if (AppGlobal.isNetwork(getActivity())) {
            if (type.equalsIgnoreCase("normal")) {
                AppGlobal.showProgressDialog(getActivity());
            }
            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");
            if (page == 0) {
                reloads++;
                query = strName;
            }
            // The count is captured per request so the callback can compare it with reloads when
            // the reply arrives. A load-more keeps the count of the search it extends.
            final int reload = reloads;
            // The offset is sent as a string, and userId comes from the stored "user_id"
            // preference.
            new RestClientToken(getActivity()).getInstance().get().getSearchList(userId, "0", "0", page + "", strName).enqueue(new Callback<MatchListResponse>() {
                @Override
                public void onResponse(Call<MatchListResponse> call, Response<MatchListResponse> response) {
                    // A reply sent before a later new text or refresh belongs to a list no longer
                    // asked for.
                    if (reload != reloads) return;

                    // setLoaded is called before the body is examined, so it runs whether the
                    // batch is full, empty or an error.
                    if (type.equalsIgnoreCase("loadmore")) {
                        adapter.setLoaded();
                    }

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                if (response.body().getResultData().size() > 0) {
                                    // This page is the request's own offset, not the field. On
                                    // offset 0 the scroll listener is reinstalled and a fresh list
                                    // and adapter are started before the results are added.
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
                                        // The adapter is created on a first batch and reused for
                                        // later batches, which only need a data-change notification.
                                        adapter = new SearchAdapter(rvFeed, getActivity(), listMatches, FragmentSearch.this);
                                        rvFeed.setAdapter(adapter);
                                    }
                                    rvFeed.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty first page hides the list entirely. An empty later
                                    // page means no more rows and leaves the list as it is.
                                    if (page == 0) {
                                        rvFeed.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // Response code 3 logs the user out, and any other refusal shows
                                // the server's message.
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(getActivity());
                                } else {
                                    Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // A reply with no body, which Retrofit gives for a non-success status,
                            // is reported as a time-out.
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // There is no reloads check here, so a failure from any request, stale or not,
                // stops the spinner and shows the time-out message.
                @Override
                public void onFailure(Call<MatchListResponse> call, Throwable t) {
                    try {
                        if (type.equalsIgnoreCase("loadmore")) {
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

    /**
     * position indexes listMatches, the list the adapter shows. The profile screen gets the row's
     * user id, its distance, the whole serialized row, and "feedMatch" under "from", and
     * MainActivity.callFragment shows it.
     */
    @Override
    public void onOpenProfile(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", listMatches.get(position).getUserId());
        bundle.putString("distance", listMatches.get(position).getDistance());
        bundle.putSerializable("allData", listMatches.get(position));
        bundle.putString("from", "feedMatch");
        FragmentOtherUserProfile fragmentOtherUserProfile = new FragmentOtherUserProfile();
        fragmentOtherUserProfile.setArguments(bundle);
        ((MainActivity) getActivity()).callFragment(fragmentOtherUserProfile);
    }
}
