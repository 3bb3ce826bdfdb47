/*
 * Shows a paged list of user profiles as name-and-age rows with a gender-dependent avatar. Each
 * row can also show a message icon that opens ChatMatchesActivity for that user. Paging works like
 * the comments list: a scroll listener set up in the constructor calls onLoadMore when the last
 * visible row is within five of the end, then waits for setLoaded before asking again. Null
 * entries are drawn as a loading spinner row. Taps on a row go to the OnProfileClick callback
 * passed to the constructor, while taps on the message icon start the chat screen directly.
 */
package com.renvenix.prompt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.activity.ChatMatchesActivity;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.constants.CommonUtils;
import com.renvenix.prompt.constants.OnLoadMoreListener;
import com.renvenix.prompt.model.CommonListModel;

import java.util.ArrayList;

public class CommonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    ArrayList<CommonListModel.ResultDatum> listData;

    private OnLoadMoreListener onLoadMoreListener;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Receives row taps; while it is null, row taps do nothing.
     */
    OnProfileClick listener;
    /**
     * Chosen once at construction and applied to every bound row.
     */
    boolean msgIcon;
    private boolean isLoading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public CommonListAdapter(RecyclerView recyclerView, Context mContext, ArrayList<CommonListModel.ResultDatum> listData, OnProfileClick listener, boolean msgIcon) {
        this.mContext = mContext;
        this.listData = listData;
        this.listener = listener;
        this.msgIcon = msgIcon;

        // The RecyclerView must already have a LinearLayoutManager or subclass set before
        // construction, because it is cast here for the scroll checks.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 12 rows and row 6 last visible, 12 <= 11 fails, so nothing is
                // requested until row 7 becomes visible and 12 <= 12 holds.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null)
                        onLoadMoreListener.onLoadMore();

                    // Set even without a registered listener, so requests stay blocked until
                    // setLoaded.
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries mark the loading row; any other entry is a profile.
        return listData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_list, parent, false));
        } else if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loadmore, parent, false));
        }
        // Not reached, since getItemViewType yields only the two types above.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder mHolder = ((MyViewHolder) holder);
            // Set in both directions because a recycled holder keeps the previous row's
            // visibility.
            if (msgIcon)
                mHolder.imMsg.setVisibility(View.VISIBLE);
            else
                mHolder.imMsg.setVisibility(View.GONE);

            // Produces "name, age", for example "Sam, 24", with an empty-string fallback passed
            // for each part.
            String title = CommonUtils.isTextAvailableWithReturnData(listData.get(position).getUserName(), "") + ", " +
                    CommonUtils.isTextAvailableWithReturnData(listData.get(position).getAge(), "");
            mHolder.tvTitle.setText(title);
            // An empty thumbnail selects a bundled gender icon; otherwise the remote thumbnail is
            // loaded through the gender-specific loader.
            if (!listData.get(position).getUserThumb().equalsIgnoreCase("")) {
                // Not Empty
                if (listData.get(position).getUserThumb().contains(",")) {
                    // Only the first of several comma-separated thumbnails is loaded.
                    String singleThumb[] = AppGlobal.getImageArray(listData.get(position).getUserThumb());
                    AppGlobal.getImageArray(listData.get(position).getUserImage());

                    // Any gender value other than "Male", ignoring case, takes the female path.
                    if (listData.get(position).getUserGender().equalsIgnoreCase("Male")) {
                        AppGlobal.setImageMale(mContext, mHolder.imDP, singleThumb[0]);
                    } else {
                        AppGlobal.setImageFemale(mContext, mHolder.imDP, singleThumb[0]);
                    }

                } else {
                    if (listData.get(position).getUserGender().equalsIgnoreCase("Male")) {
                        AppGlobal.setImageMale(mContext, mHolder.imDP, listData.get(position).getUserThumb());
                    } else {
                        AppGlobal.setImageFemale(mContext, mHolder.imDP, listData.get(position).getUserThumb());
                    }
                }
            } else {
                // Empty
                if (listData.get(position).getUserGender().equalsIgnoreCase("Male")) {
                    mHolder.imDP.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_male));
                } else {
                    mHolder.imDP.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_female));
                }
            }

            // Reports the position captured at bind time rather than the data item.
            mHolder.lvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onOpenProfile(position);
                    }
                }
            });
            mHolder.imMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the chat screen with a "from" marker of "settings" and the whole row
                    // object under "allData", looked up by the position captured at bind time.
                    Intent intent = new Intent(mContext, ChatMatchesActivity.class);
                    intent.putExtra("from", "settings");
                    intent.putExtra("allData", listData.get(position));
                    mContext.startActivity(intent);

                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * The owner must call this after a page has been appended; until then the scroll listener
     * requests nothing more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView imDP, imMsg;
        LinearLayout lvMain;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_ItemCommon_Name);
            imDP = (ImageView) view.findViewById(R.id.image_ItemCommon_DP);
            imMsg = (ImageView) view.findViewById(R.id.image_ItemCommon_Msg);
            lvMain = (LinearLayout) view.findViewById(R.id.linear_ItemCommon_Main);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_loadmore);
        }
    }

    /**
     * Called from a row tap with the adapter position of the tapped row.
     */
    public interface OnProfileClick {
        void onOpenProfile(int position);
    }
}
