/*
 * Shows a paged list of comments, each with an @-prefixed user name, the comment text, a relative
 * time and an avatar. More comments are requested as the user nears the end of the list. A scroll
 * listener attached in the constructor fires OnLoadMoreListener.onLoadMore once, then blocks
 * further calls until setLoaded is called. A null entry in the data list is drawn as a loading
 * spinner row instead of a comment.
 */
package com.renvenix.prompt.adapter;

import android.content.Context;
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
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.constants.CommonUtils;
import com.renvenix.prompt.constants.OnLoadMoreListener;
import com.renvenix.prompt.model.CommentsListModel;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    ArrayList<CommentsListModel.ResultDatum> listData;
    private OnLoadMoreListener onLoadMoreListener;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private boolean isLoading;
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public CommentsAdapter(RecyclerView recyclerView, Context mContext, ArrayList<CommentsListModel.ResultDatum> listData) {
        this.mContext = mContext;
        this.listData = listData;

        // The RecyclerView must already have a LinearLayoutManager or subclass set before this
        // constructor runs. The manager is cast here and kept for the scroll checks.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 rows and row 15 as the last visible one, 20 <= 15 + 5 holds and
                // a page is requested.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null)
                        onLoadMoreListener.onLoadMore();

                    // Set even when no listener is registered, so no further request is made until
                    // setLoaded clears it.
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
        // Null entries mark the loading row; any other entry is a comment.
        return listData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comments, parent, false));
        } else if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loadmore, parent, false));
        }
        // Not reached, since getItemViewType yields only the two types above.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            String title = "@" + CommonUtils.isTextAvailableWithReturnData(listData.get(position).getUserName(), "");
            myHolder.tvTitle.setText(title);
            myHolder.tvComments.setText(CommonUtils.isTextAvailableWithReturnData(listData.get(position).getCommentDescription(), ""));
            myHolder.tvDate.setText(AppGlobal.convertToTimeAgo(listData.get(position).getCommentCreated()));
            // A comma-separated thumbnail field is split and only its first element is shown,
            // paired with the first element of the split full-image field. A single value is used
            // as it is.
            if (listData.get(position).getUserThumb().contains(",")) {
                String[] thumbs = AppGlobal.getImageArray(listData.get(position).getUserThumb());
                String[] images = AppGlobal.getImageArray(listData.get(position).getUserImage());
                AppGlobal.setImage(mContext, myHolder.imDP, thumbs[0], images[0]);
            } else {
                AppGlobal.setImage(mContext, myHolder.imDP, listData.get(position).getUserThumb(), listData.get(position).getUserImage());
            }


        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * The owner must call this once a requested page has been added; until then the scroll
     * listener never asks for another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvComments, tvDate;
        ImageView imDP;
        LinearLayout lvMain;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_ItemComments_title);
            tvComments = (TextView) view.findViewById(R.id.tv_ItemComments_Msg);
            tvDate = (TextView) view.findViewById(R.id.tv_ItemComments_Date);
            imDP = (ImageView) view.findViewById(R.id.image_ItemConversation_DP);
            lvMain = (LinearLayout) view.findViewById(R.id.linear_ItemComments_Main);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_loadmore);
        }
    }

    public interface OnProfileClick {
        void onOpenProfile(int position);
    }
}
