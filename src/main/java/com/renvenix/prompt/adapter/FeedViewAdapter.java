/*
 * Shows a scrolling feed of matched profiles, each as a card with a gradient name and age line, a
 * distance label and a swipeable photo pager. Entries in listData that are null are shown as
 * loading rows with a spinner. With the four-argument constructor, a scroll listener calls
 * onLoadMoreListener near the end of the list and then blocks further calls until setLoaded is
 * called. Clicks on the photo, like, reject and more buttons are passed to OnOpenProfile with the
 * card's position. Like and reject report only after their swipe animation ends.
 */
package com.renvenix.prompt.adapter;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.constants.OnLoadMoreListener;
import com.renvenix.prompt.model.MatchListResponse;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * Each card's photo pager is handled by a new MyPagerAdapter built on every bind.
 */
public class FeedViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    OnOpenProfile listener;

    /**
     * Row kinds returned by getItemViewType: a real profile or a null placeholder that shows a
     * spinner.
     */
    private final int VIEW_TYPE_ITEM =0;
    private final int VIEW_TYPE_LOADING=1;

    ArrayList<MatchListResponse.ResultDatum> listData;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true right after onLoadMore is requested and reset only by setLoaded, so a run of
     * scroll events leads to at most one request until the caller reports that loading is done.
     */
    private boolean isLoading;
    /**
     * How many rows from the end the last visible row may be before more data is requested.
     */
    private int visibleThreshold=5;
    private int lastVisibleItem,totalItemCount;

    /**
     * Callbacks from a card's buttons; each gets the adapter position the card had when it was
     * bound.
     */
    public interface OnOpenProfile{
        void onOpenProfile(int position);
        void onMatchProfile(int position);
        void onMoreOption(int position);
        void onRejectProfile(int position);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks the loading row. The caller appends null before loading and removes
        // it afterwards, so it never reaches the item binding code.
        return listData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public FeedViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public FeedViewAdapter(RecyclerView recyclerView, Context mContext, ArrayList<MatchListResponse.ResultDatum> listData){
        this.listData = listData;
        this.mContext = mContext;

    }

    /**
     * Only this constructor installs the load-more scroll listener and the click listener. The
     * RecyclerView must already have a LinearLayoutManager, or the cast below fails.
     */
    public FeedViewAdapter(RecyclerView recyclerView, Context mContext, ArrayList<MatchListResponse.ResultDatum> listData, OnOpenProfile listener){
        this.mContext = mContext;
        this.listData = listData;
        this.listener =listener;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount=linearLayoutManager.getItemCount();
                lastVisibleItem=linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and the last visible row at index 15, 20 <= 15 + 5 holds,
                // so one load is requested. With the last visible row at 14, 20 <= 19 is false and
                // nothing happens.
                if (!isLoading && (totalItemCount<=(lastVisibleItem+visibleThreshold))){
                    if(onLoadMoreListener!=null){
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading=true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two known ones.
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType==VIEW_TYPE_ITEM){
            viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_view, parent, false));
        }else if(viewType == VIEW_TYPE_LOADING){
            viewHolder = new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loadmore, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if(viewHolder instanceof MyViewHolder){
            final MyViewHolder holder = (MyViewHolder) viewHolder;

            // The two colours are taken from resources on every bind and used for the title's text
            // gradient.
            int mColors[] = { mContext.getResources().getColor(R.color.start_color),
                    mContext.getResources().getColor(R.color.end_color)};
            float[] points = {0, 1f };

            // The gradient runs from (250,20) to (0,0) in text-paint coordinates. With CLAMP, text
            // past either end keeps the end colour.
            LinearGradient shader = new LinearGradient(250,20,0,0,
                    mColors, points, Shader.TileMode.CLAMP);

            holder.tvTitle.getPaint().setShader((shader));

            holder.tvTitle.setText("@"+ listData.get(position).getUserName()+ ", "
                    + listData.get(position).getAge());

            // The distance string is parsed as a double and rounded to a whole number before
            // AppGlobal converts it to the unit the user chose. A non-numeric string throws here.
            float distanceCalculate = AppGlobal.getDistanceInChosenUnit(mContext,Math.round(Double.parseDouble(listData.get(position).getDistance())));
            String distanceType;
            // Only a stored "distance" preference equal to "Miles", ignoring case, gives mile
            // labels. Any other value gives km.
            if(AppGlobal.getStringPreference(mContext,"distance").equalsIgnoreCase("Miles")){
                distanceType = "mile";
            }else{
                distanceType = "km";
            }

            // The plural is added only above 1. A float of 1.0 shows "1.0 km away" and 3.0 shows
            // "3.0 kms away".
            if (distanceCalculate > 1){
                holder.tvAway.setText(distanceCalculate + " "+ distanceType +"s away");
            }else{
                holder.tvAway.setText(distanceCalculate + " "+distanceType+" away");
            }

            String mainThumb,mainImage;
            // A comma in the thumb field means several photos. The first thumb and image go to the
            // profile picture, and all of them go to the pager. The thumb and image lists are
            // indexed in parallel.
            if (listData.get(position).getUserThumb().contains(",")){

                String[] thumbs = AppGlobal.getImageArray(listData.get(position).getUserThumb());

                String[] images = AppGlobal.getImageArray(listData.get(position).getUserImage());

                AppGlobal.setImage(mContext,holder.imDP,thumbs[0],images[0]);

                MyPagerAdapter myPagerAdapter = new MyPagerAdapter(mContext,thumbs,images);
                holder.viewPager.setAdapter(myPagerAdapter);
                holder.indicator.setViewPager(holder.viewPager);

            }else{

                // A single photo is wrapped in one-element arrays, so the pager and indicator show
                // exactly one page.
                mainThumb = listData.get(position).getUserThumb();
                mainImage = listData.get(position).getUserImage();

                String[] thumbs = new String[1];
                thumbs[0] = mainThumb;

                String[] images = new String[1];
                images[0] = mainImage;

                AppGlobal.setImage(mContext,holder.imDP,thumbs[0],images[0]);

                MyPagerAdapter myPagerAdapter = new MyPagerAdapter(mContext,thumbs,images);
                holder.viewPager.setAdapter(myPagerAdapter);
                holder.indicator.setViewPager(holder.viewPager);

            }

            // Each listener closes over the position from this bind. If rows are later inserted or
            // removed without rebinding, it can be out of date.
            holder.imDP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onOpenProfile(position);
                    }
                }
            });

            holder.imMatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // The match is reported in onAnimationEnd, so the card finishes its right
                        // swipe before the caller changes the list.
                        Animation swipe = AnimationUtils.loadAnimation(mContext,R.anim.right_swipe);
                        holder.rvMain.startAnimation(swipe);
                        swipe.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                listener.onMatchProfile(position);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                }
            });

            holder.imReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // This mirrors the match button with the left swipe animation and reports
                        // a rejection once the animation ends.
                        Animation swipe = AnimationUtils.loadAnimation(mContext,R.anim.left_swipe);
                        holder.rvMain.startAnimation(swipe);
                        swipe.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                listener.onRejectProfile(position);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            });

            holder.imMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onMoreOption(position);
                    }
                }
            });
        }else if(viewHolder instanceof LoadingViewHolder){
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Wraps the text in an HTML font tag whose inline CSS gives a two-colour background gradient
     * clipped to the text.
     */
    public String getString(String text){
        String gradientText = "<font style=\"  background: linear-gradient(0deg,#be53ce 0,#385ed8 100%);   background: linear-gradient(90deg,#be53ce,#385ed8);   -webkit-background-clip: text;   background-clip: text;   -webkit-text-fill-color: transparent; \">"+text+"</font>";
        return gradientText;
    }

    @Override
    public int getItemCount () {
        // Returns 0 when no list was given, such as after the context-only constructor.
        return listData == null ? 0 : listData.size();
    }

    /**
     * The caller must call this after each load-more request completes, or no further requests are
     * made.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Keeps the views of one profile card so binding does not repeat findViewById. rvMain is the
     * container that the swipe animations move.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle,tvAway;
        RelativeLayout rvMain;
        ViewPager viewPager;
        CircleIndicator indicator;
        ImageView imDP,imMatch,imReject,imMore;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_ItemListFeed_title);
            tvAway = (TextView) view.findViewById(R.id.tv_ItemListFeed_Away);
            rvMain = (RelativeLayout) view.findViewById(R.id.relative_ItemMain);
            viewPager = (ViewPager) view.findViewById(R.id.viewPager_ListPhotos);
            indicator = (CircleIndicator) view.findViewById(R.id.indicator_ViewPager);
            imDP = (ImageView) view.findViewById(R.id.image_ItemListFeed_DP);
            imMatch = (ImageView) view.findViewById(R.id.image_HomeFeed_Like);
            imReject = (ImageView) view.findViewById(R.id.image_HomeFeed_Reject);
            imMore = (ImageView) view.findViewById(R.id.image_HomeFeed_More);
        }
    }

    /**
     * Holds the spinner shown for a null list entry.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder{
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_loadmore);
        }
    }

}
