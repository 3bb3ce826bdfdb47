/*
 * Feeds a RecyclerView from a caller-owned list of match results that can end in a null loading
 * footer. getItemViewType maps each entry to a profile row or a spinner, and onCreateViewHolder
 * and onBindViewHolder build and fill the matching holder. The caller appends the null while it
 * fetches more results and calls setLoaded when the page arrives. Taps travel back to the caller
 * as a list position through OnOpenProfile.
 */
package com.renvenix.prompt.adapter;

import android.content.Context;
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
import com.renvenix.prompt.model.MatchListResponse;

import java.util.ArrayList;

/**
 * Search results as profile rows (name, age, first thumb); a tap opens the profile. A null entry
 * in listData is the loading footer.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * The caller's own list object is kept, so the caller edits it directly and then notifies the
     * adapter.
     */
    ArrayList<MatchListResponse.ResultDatum> listData;
    OnOpenProfile listener;
    /**
     * Only two view types exist, and null versus non-null alone selects between them.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public SearchAdapter(RecyclerView recyclerView, Context mContext, ArrayList<MatchListResponse.ResultDatum> listData, OnOpenProfile listener) {
        this.mContext = mContext;
        this.listData = listData;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry anywhere, not only at the end, is drawn as a spinner row.
        return listData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_list, parent, false));
        }
        return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loadmore, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder mHolder = (MyViewHolder) holder;
            // Only reached for non-null entries, because null entries get a LoadingViewHolder.
            MatchListResponse.ResultDatum data = listData.get(position);
            // The row title is the name and age joined by ", ".
            mHolder.tvTitle.setText(CommonUtils.isTextAvailableWithReturnData(data.getUserName(), "") + ", " +
                    CommonUtils.isTextAvailableWithReturnData(data.getAge(), ""));
            // An empty thumb fails to load and leaves the gender icon.
            String thumb = AppGlobal.getImageArray(CommonUtils.isTextAvailableWithReturnData(data.getUserThumb(), ""))[0];
            // The literal is compared against the field, so a null gender falls to the female
            // placeholder instead of throwing.
            if ("Male".equalsIgnoreCase(data.getUserGender())) {
                AppGlobal.setImageMale(mContext, mHolder.imDP, thumb);
            } else {
                AppGlobal.setImageFemale(mContext, mHolder.imDP, thumb);
            }
            // Hidden on every bind because the row layout is shared with other lists that show a
            // message icon.
            mHolder.imMsg.setVisibility(View.GONE);
            mHolder.lvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands back the position captured at bind time; the caller looks the profile
                    // up in its own list.
                    listener.onOpenProfile(position);
                }
            });
        } else {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before data arrives.
        return listData == null ? 0 : listData.size();
    }

    /**
     * Loading has ended: drops the loading footer if the list ends with one.
     */
    public void setLoaded() {
        // Example: 21 entries with a null at index 20 removes index 20 and notifies that one slot.
        // An empty list gives last = -1 and does nothing.
        int last = listData.size() - 1;
        if (last >= 0 && listData.get(last) == null) {
            listData.remove(last);
            notifyItemRemoved(last);
        }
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

    /**
     * Bound only for null entries; the spinner is simply set indeterminate.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_loadmore);
        }
    }

    /**
     * Implemented by the screen that owns listData, which turns the position into a profile.
     */
    public interface OnOpenProfile {
        void onOpenProfile(int position);
    }
}
