/*
 * Shows the caller-owned list of video posts as thumbnail cells, with a null entry acting as the
 * loading footer. View types follow null versus non-null, and each kind is built and filled by its
 * own holder. Cell taps go back to the caller as a list position. setLoaded removes the footer
 * once the caller has added the next page.
 */
package com.renvenix.prompt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.model.UserVideosResponse;

import java.util.ArrayList;

/**
 * Video grid: each cell shows the post's thumb and opens the post on a tap. A null entry in
 * listData is the loading footer.
 */
public class UserVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Held by reference; the owner appends pages and the null footer itself, then notifies.
     */
    ArrayList<UserVideosResponse.ResultData> listData;
    onVieoItemClick listener;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public UserVideoAdapter(RecyclerView recyclerView, Context mContext, ArrayList<UserVideosResponse.ResultData> listData, onVieoItemClick listener) {
        this.mContext = mContext;
        this.listData = listData;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Null means loading at any index; getItemCount counts it like a real cell.
        return listData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_video, parent, false));
        }
        return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loadmore, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            ImageView imThumb = ((MyViewHolder) holder).imThumb;
            // A missing or failing thumb leaves the placeholder, since the same drawable is used
            // for both.
            AppGlobal.loadImagesWithPlaceholder(mContext, imThumb, listData.get(position).getPostThumb());
            imThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured bind-time position is what the listener receives.
                    listener.onVideoClick(position);
                }
            });
        } else {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * Loading has ended: drops the loading footer if the list ends with one.
     */
    public void setLoaded() {
        // Example: 13 entries with the null at 12 removes it and reports removal of slot 12. An
        // empty list or a non-null tail changes nothing.
        int last = listData.size() - 1;
        if (last >= 0 && listData.get(last) == null) {
            listData.remove(last);
            notifyItemRemoved(last);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imThumb;

        public MyViewHolder(View view) {
            super(view);
            imThumb = (ImageView) view.findViewById(R.id.image_ItemUserVideo_Thumb);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_loadmore);
        }
    }

    /**
     * The owner maps the position to a post in listData.
     */
    public interface onVieoItemClick {
        void onVideoClick(int position);
    }
}
