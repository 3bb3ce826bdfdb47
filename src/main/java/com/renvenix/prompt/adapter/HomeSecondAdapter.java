/*
 * Supplies the card views for a swipeable card stack, built from a list of match results in which
 * each row is either a native ad or a user profile. Each card gets a touch listener that lets the
 * user drag a shrunken copy of it around the screen. On every move, the card's centre is tested
 * against three target boxes tied to the love, friend and not-sure images, and the hit is recorded
 * in the shared field stMatch. On release over a box, the card flies to that image, the match is
 * marked liked, swipeRight throws the stack's top card right, and the dragged card is detached;
 * otherwise the card is restored to full size. The drag state (stMatch, the touch deltas,
 * shouldClick and the zone bounds) is held in adapter fields shared by every row, so it assumes
 * one drag at a time.
 */
package com.renvenix.prompt.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.constants.CommonUtils;
import com.renvenix.prompt.fragment.FragmentHomeNew;
import com.renvenix.prompt.model.MatchListResponse;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.SwipeDirection;
import com.yuyakaido.android.cardstackview.internal.CardContainerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row of this adapter inflates item_home_new, which holds both a profile layout and an ad
 * layout; getView shows one and hides the other depending on the row's isAds flag.
 */
public class HomeSecondAdapter extends BaseAdapter {

    /**
     * The same position used to read this list is also used to index FragmentHomeNew.listMatches
     * when a card is dropped, so the drop code relies on both lists keeping the same order.
     */
    ArrayList<MatchListResponse.ResultDatum> listData;
    Context mContext;
    /**
     * Holds the zone under the dragged card's centre: "love", "friend", "notsure", or empty for
     * none. It is rewritten on every ACTION_MOVE, read on ACTION_UP, and reset to empty after a
     * drop.
     */
    String stMatch = "";
    /**
     * These are the three drop targets. Their getX/getY give the point a dropped card animates to,
     * and their pivots feed the hit-box arithmetic in ACTION_MOVE.
     */
    ImageView imLove, imFriend, imNotSure;
    /**
     * Set true on ACTION_DOWN and cleared 50 ms after a move; if it is still true at ACTION_UP,
     * the gesture on a profile card counts as a tap rather than a drag.
     */
    boolean shouldClick = false;

    /*
        Define Click Listeners
     */
    OnProfileEvents listener;

    /**
     * The centre and zone bounds are recomputed on each move and compared in pixels. The INT_
     * values are plain numbers: some are passed through convertDpToPixel and some are added as raw
     * pixels.
     */
    int centerX, centerY, fromLoveX, toLoveX, fromLoveY, toLoveY, fromFrndX, toFrndX,
            fromFrndY, toFrndY, fromNotSureX, toNotSureX, fromNotSureY, toNotSureY, INT_50 = 50,
            INT_100 = 100, INT_150 = 150, INT_135 = 135;

    /**
     * Used only by swipeRight, which animates the stack's own top card rather than the view the
     * user dragged.
     */
    CardStackView cardStackView;

    /**
     * Stores the list reference and the view references as given; getCount and getItem read
     * listData directly on each call.
     */
    public HomeSecondAdapter(Context mContext,
                             ArrayList<MatchListResponse.ResultDatum> listData,
                             ImageView imLovePic,
                             ImageView imFrndPic, ImageView imNotSurePic, CardStackView cardStackView, OnProfileEvents listener) {
        this.mContext = mContext;
        this.listData = listData;
        this.imLove = imLovePic;
        this.imFriend = imFrndPic;
        this.imNotSure = imNotSurePic;
        this.cardStackView = cardStackView;
        this.listener = listener;

    }

    /**
     * Ad rows are counted like profile rows, since both live in listData.
     */
    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    /**
     * The id is simply the position, so ids change whenever rows are inserted or removed before a
     * given item.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Offset between the raw touch point and the card's margins, taken at ACTION_DOWN so the card
     * keeps its offset under the finger. For example, a down at raw X 300 with leftMargin 20 gives
     * _xDelta 280; a move to raw X 350 then sets leftMargin to 70.
     */
    private int _yDelta;
    private int _xDelta;

    /**
     * Picks one of three holder paths: inflate a fresh row, rebuild a row whose card was detached
     * by a drop, or reuse the tagged holder. It then binds either the ad or the profile and
     * attaches the drag listener.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // No recycled row is available, so the layout is inflated and its holder is cached in the
        // tag.
        if (view == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.item_home_new, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else if (((ViewHolder) view.getTag()).cardView.getParent() == null) {
            // A card dropped on a zone was taken out of its row, so a reused row gets a new card.
            ((ViewGroup) view).removeAllViews();
            // Inflating with attachToRoot true returns the recycled row itself, so the new
            // ViewHolder looks up its ids among the freshly added children, and the tag is
            // replaced to match.
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_new, (ViewGroup) view, true));
            view.setTag(holder);
        } else {
            // The card is still attached, so the cached view lookups remain valid.
            holder = (ViewHolder) view.getTag();
        }

        // Any exception while binding is only logged; the row is still returned, possibly only
        // partly bound.
        try {

            // Ad rows hide the profile layout and show the ad container inside the same card.
            if (listData.get(position).isAds()) {
                holder.rvMain.setVisibility(View.GONE);
                holder.lvAds.setVisibility(View.VISIBLE);

                // A new NativeAd is created and loaded each time this row is bound, including when
                // a recycled row is bound again.
                final NativeAd nativeAd = new NativeAd(mContext, mContext.getString(R.string.facebook_ads_id_home));

                // The ad views are filled only in onAdLoaded; errors and the other callbacks do
                // nothing, so on failure the ad area keeps whatever text it already had.
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (ad != null) {
                            holder.nativeAdTitle.setText(nativeAd.getAdvertiserName());
                            holder.nativeAdSubLable.setText(nativeAd.getSponsoredTranslation());
                            holder.nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                            holder.nativeAdBody.setText(nativeAd.getAdBodyText());
                            holder.nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                            // INVISIBLE rather than GONE keeps the button's space in the layout
                            // when the ad has no call to action.
                            holder.nativeAdCallToAction.setVisibility(
                                    nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                            final AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                            // The container is cleared first so a rebound row holds a single
                            // AdChoices view instead of adding one per load.
                            holder.adChoicesContainer.removeAllViews();
                            holder.adChoicesContainer.addView(adChoicesView, 0);

                            // Only the icon, the media and the call-to-action button are
                            // registered as clickable, while the whole ad container is registered
                            // for interaction.
                            final List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(holder.nativeAdIcon);
                            clickableViews.add(holder.nativeAdMedia);
                            clickableViews.add(holder.nativeAdCallToAction);

                            nativeAd.registerViewForInteraction(holder.lvAds,
                                    holder.nativeAdMedia,
                                    holder.nativeAdIcon, clickableViews);

                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

                // Loading is asynchronous; the listener above fills the captured holder when the
                // ad arrives.
                nativeAd.loadAd();

                // Drag Y and X Position
                holder.cardView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        // Raw screen coordinates are used so that moving the card itself does not
                        // shift the reference point.
                        final int X = (int) event.getRawX();
                        final int Y = (int) event.getRawY();
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                // The cast requires the card's parent to be a FrameLayout, since
                                // positioning is done purely through margins.
                                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                                _xDelta = X - lParams.leftMargin;
                                _yDelta = Y - lParams.topMargin;
                                break;
                            case MotionEvent.ACTION_UP:

                                // The card was released outside every zone, so it returns to full
                                // width, window height, and a top margin 140 dp below the main
                                // layout's top margin, and the full card view replaces the drag
                                // preview.
                                if (stMatch.equalsIgnoreCase("")) {
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                                    RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) holder.rvMain.getLayoutParams();

                                    // The window height comes from the root view's layout params,
                                    // which must be WindowManager.LayoutParams for the cast to
                                    // succeed.
                                    WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) holder.rvSecond.getRootView().getLayoutParams();

                                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = windowParams.height;
                                    layoutParams.gravity = Gravity.CENTER;
                                    layoutParams.leftMargin = parms.leftMargin;
                                    layoutParams.topMargin = parms.topMargin + (int) convertDpToPixel(140, mContext);
                                    view.setLayoutParams(layoutParams);

                                    view.invalidate();

                                    holder.rvSecond.setVisibility(View.VISIBLE);
                                    holder.rvImageShow.setVisibility(View.GONE);

                                } else {

                                    // If stMatch held any other value, the card would animate to
                                    // 0,0.
                                    float localX = 0, localY = 0;

                                    if (stMatch.equalsIgnoreCase("love")) {

                                        localX = imLove.getX();
                                        localY = imLove.getY();

                                    } else if (stMatch.equalsIgnoreCase("friend")) {

                                        localX = imFriend.getX();
                                        localY = imFriend.getY();

                                    } else if (stMatch.equalsIgnoreCase("notsure")) {

                                        localX = imNotSure.getX();
                                        localY = imNotSure.getY();

                                    }

                                    // Marks the match liked in the fragment's shared list before
                                    // the fly-out animation has even started.
                                    FragmentHomeNew.listMatches.get(position).setLiked(true);

                                    // The view animator starts by itself; the card moves to the
                                    // zone image's position over 500 ms.
                                    view.animate()
                                            .x(localX)
                                            .y(localY)
                                            .setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);

                                                    try {

                                                        // The dragged card is hidden before swipeRight, so
                                                        // the stack's top card is what visibly swipes. The
                                                        // card is then detached from its parent, which makes
                                                        // getView rebuild this row the next time it is
                                                        // bound.
                                                        view.setVisibility(View.INVISIBLE);
                                                        swipeRight();

                                                        if (view != null) {
                                                            ((ViewGroup) view.getParent()).removeView(view);
                                                        }

                                                    } catch (Exception e) {
                                                        Log.e("Prompt", "Error : " + e.toString());
                                                    }

                                                }
                                            }).setDuration(500);

                                    // Cleared right after scheduling the animation, so the next
                                    // drag starts with no zone.
                                    stMatch = "";
                                }

                                break;

                            case MotionEvent.ACTION_MOVE:

                                view.setBackgroundColor(Color.TRANSPARENT);

                                // The centre is estimated as the top-left corner plus half of 150
                                // dp, the drag size set below. At densityDpi 320, 150 dp is 300
                                // px, so a card at x 100 gives centreX 250.
                                centerX = (int) (view.getX() + (convertDpToPixel(150, mContext) / 2));
                                centerY = (int) (view.getY() + (convertDpToPixel(150, mContext) / 2));

                                // Love box: pivot − 50 to pivot + 100 dp − 50 on each axis. The
                                // pivot is in the image's own coordinates, so the box is fixed
                                // near the origin rather than following the image; with pivot 100
                                // at densityDpi 320 it spans 50 to 250.
                                fromLoveX = (int) imLove.getPivotX() - INT_50;
                                toLoveX = (int) imLove.getPivotX() + (int) convertDpToPixel(100, mContext) - INT_50;
                                fromLoveY = (int) imLove.getPivotY() - INT_50;
                                toLoveY = (int) imLove.getPivotY() + (int) convertDpToPixel(100, mContext) - INT_50;

                                // Friend box: the same span mirrored from the right edge. With a
                                // screen width of 1080, pivot 100 and 100 dp = 200 px, X runs from
                                // 1080 − 250 = 830 to 1080 − 50 = 1030, while Y matches the love
                                // box.
                                fromFrndX = getScreenWidth() - ((int) imFriend.getPivotX() + (int) convertDpToPixel(100, mContext) - INT_50);
                                toFrndX = getScreenWidth() - ((int) imFriend.getPivotX() - INT_50);
                                fromFrndY = (int) imFriend.getPivotY() - INT_50;
                                toFrndY = (int) imFriend.getPivotY() + (int) convertDpToPixel(100, mContext) - INT_50;

                                // Not-sure box: centred horizontally and measured up from the
                                // bottom. With 1080×1920 pixels, pivot 100 and 100 dp = 200 px, X
                                // runs from 540 − 50 − 100 = 390 to 690, and Y from 1920 − 500 =
                                // 1420 to 1920 − 50 = 1870.
                                fromNotSureX = (getScreenWidth() / 2) - ((int) imNotSure.getPivotX() / 2) - 100;
                                toNotSureX = (getScreenWidth() / 2) + ((int) imNotSure.getPivotX() / 2) + 100;
                                fromNotSureY = getScreenHeight() - ((int) imNotSure.getPivotY() + (int) convertDpToPixel(100, mContext) + 200);
                                toNotSureY = getScreenHeight() - ((int) imNotSure.getPivotY() - INT_50);

                                // While dragging, the card shrinks to a 150 dp square and follows
                                // the finger through its margins.
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                                layoutParams.width = (int) convertDpToPixel(150, mContext);
                                layoutParams.height = (int) convertDpToPixel(150, mContext);
                                layoutParams.leftMargin = X - _xDelta;
                                layoutParams.topMargin = Y - _yDelta;
                                layoutParams.gravity = Gravity.CENTER;
                                view.setLayoutParams(layoutParams);

                                // Zones are tested in the order love, friend, not-sure, so the
                                // first match wins where boxes overlap; the strict comparisons
                                // exclude the edges.
                                if ((centerX > fromLoveX && centerX < toLoveX) && (centerY > fromLoveY && centerY < toLoveY)) {

                                    // Love
                                    stMatch = "love";
                                    holder.imColorShow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.back_love));

                                } else if ((centerX > fromFrndX && centerX < toFrndX) && (centerY > fromFrndY && centerY < toFrndY)) {

                                    //Friend
                                    stMatch = "friend";
                                    holder.imColorShow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.back_frnd));

                                } else if ((centerX > fromNotSureX && centerX < toNotSureX) && (centerY > fromNotSureY && centerY < toNotSureY)) {

                                    //Not Sure
                                    stMatch = "notsure";
                                    holder.imColorShow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.back_not_sure));

                                } else {

                                    stMatch = "";
                                    holder.imColorShow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.back_trans));
                                }

                                view.invalidate();
                                break;

                            // Other actions such as cancel or a second pointer are not consumed
                            // and leave the card and stMatch as they are.
                            default:
                                return false;
                        }
                        return true;
                    }
                });

            } else {

                // Profile rows show the main layout and hide the ad container.
                holder.rvMain.setVisibility(View.VISIBLE);
                holder.lvAds.setVisibility(View.GONE);
                // Name and age each go through CommonUtils.isTextAvailableWithReturnData with an
                // empty fallback; the ", " separator is always added.
                holder.name.setText(CommonUtils.isTextAvailableWithReturnData(listData.get(position).getUserName(), "") + ", " + CommonUtils.isTextAvailableWithReturnData(listData.get(position).getAge(), ""));

                if (listData.get(position).getUserImage() != null) {

                    // A comma-separated value is split by AppGlobal.getImageArray, and only its
                    // first entry is shown on the card.
                    if (listData.get(position).getUserImage().contains(",")) {

                        String[] arrayImages = AppGlobal.getImageArray(listData.get(position).getUserImage());
                        AppGlobal.loadImagesWithPlaceholder(mContext.getApplicationContext(), holder.image, arrayImages[0]);

                    } else {

                        AppGlobal.loadImagesWithPlaceholder(mContext.getApplicationContext(), holder.image, listData.get(position).getUserImage());
                    }

                } else {

                    // With no image string, Glide loads the placeholder drawable itself, and the
                    // same drawable also covers the placeholder and error states.
                    Glide
                            .with(mContext)
                            .load(R.drawable.temp_placeholder)
                            .placeholder(R.drawable.temp_placeholder)
                            .error(R.drawable.temp_placeholder)
                            .into(holder.image);
                }

                // Profile cards add tap detection, analytics, a stored-preference check and
                // listener callbacks on top of the shared drag logic.
                holder.cardView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        final int X = (int) event.getRawX();
                        final int Y = (int) event.getRawY();
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:

                                // Assumes a tap until a move clears the flag.
                                shouldClick = true;

                                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                                _xDelta = X - lParams.leftMargin;
                                _yDelta = Y - lParams.topMargin;
                                break;
                            case MotionEvent.ACTION_UP:

                                // A tap is any release that comes before a move's 50 ms clearing
                                // runnable has run. In that case the profile-visit callback fires
                                // and the drop and restore logic is skipped.
                                if (shouldClick) {
                                    if (listener != null) {
                                        listener.onProfileVisit(position);
                                    }
                                } else {

                                    // Released outside every zone, the card is restored with a 135
                                    // dp top offset.
                                    if (stMatch.equalsIgnoreCase("")) {
                                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                                        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) holder.rvMain.getLayoutParams();

                                        WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) holder.rvSecond.getRootView().getLayoutParams();

                                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        layoutParams.height = windowParams.height;
                                        layoutParams.gravity = Gravity.CENTER;
                                        layoutParams.leftMargin = parms.leftMargin;
                                        layoutParams.topMargin = parms.topMargin + (int) convertDpToPixel(INT_135, mContext);
                                        view.setLayoutParams(layoutParams);

                                        view.invalidate();

                                        holder.rvSecond.setVisibility(View.VISIBLE);
                                        holder.rvImageShow.setVisibility(View.GONE);

                                    } else {

                                        float localX = 0, localY = 0;
                                        String typeZone = "";

                                        // Each zone maps to the code passed to onProfileLike (love
                                        // "2", friend "3", not-sure "1") and logs its own Answers
                                        // custom event.
                                        if (stMatch.equalsIgnoreCase("love")) {

                                            localX = imLove.getX();
                                            localY = imLove.getY();
                                            typeZone = "2";
                                            Answers.getInstance().logCustom(new CustomEvent("Love Zone"));

                                        } else if (stMatch.equalsIgnoreCase("friend")) {

                                            localX = imFriend.getX();
                                            localY = imFriend.getY();
                                            typeZone = "3";
                                            Answers.getInstance().logCustom(new CustomEvent("Friend Zone"));

                                        } else if (stMatch.equalsIgnoreCase("notsure")) {

                                            localX = imNotSure.getX();
                                            localY = imNotSure.getY();
                                            typeZone = "1";
                                            Answers.getInstance().logCustom(new CustomEvent("Not Sure"));
                                        }

                                        // When the stored "mmm" preference is non-empty, the card
                                        // is restored to full size instead of flying out, but the
                                        // listener below is still told about the like.
                                        if (!AppGlobal.getStringPreference(mContext, "mmm").equalsIgnoreCase("")) {

                                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                                            RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) holder.rvMain.getLayoutParams();

                                            WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) holder.rvSecond.getRootView().getLayoutParams();

                                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                            layoutParams.height = windowParams.height;
                                            layoutParams.gravity = Gravity.CENTER;
                                            layoutParams.leftMargin = parms.leftMargin;
                                            layoutParams.topMargin = parms.topMargin + (int) convertDpToPixel(INT_135, mContext);
                                            view.setLayoutParams(layoutParams);

                                            view.invalidate();

                                            holder.rvSecond.setVisibility(View.VISIBLE);
                                            holder.rvImageShow.setVisibility(View.GONE);

                                        } else {

                                            // Same fly-out as for ad cards: mark the match liked,
                                            // animate to the zone, then hide the card, swipe the
                                            // stack and detach the card.
                                            FragmentHomeNew.listMatches.get(position).setLiked(true);

                                            view.animate()
                                                    .x(localX)
                                                    .y(localY)
                                                    .setListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            super.onAnimationEnd(animation);

                                                            try {

                                                                view.setVisibility(View.INVISIBLE);
                                                                swipeRight();

                                                                if (view != null) {
                                                                    ((ViewGroup) view.getParent()).removeView(view);
                                                                }

                                                            } catch (Exception e) {
                                                                Log.e("Prompt", "Error : " + e.toString());
                                                            }

                                                        }
                                                    }).setDuration(500);
                                        }

                                        // Runs on release, before the fly-out ends. typeZone stays
                                        // empty if stMatch held an unexpected value.
                                        if (listener != null) {
                                            listener.onProfileLike(position, typeZone);
                                        }

                                        // Cleared on every drop path, whether the card flew out or
                                        // was restored.
                                        stMatch = "";
                                    }
                                }

                                break;

                            case MotionEvent.ACTION_MOVE:

                                // Each move posts a fresh runnable on the current thread's looper,
                                // so a drag queues several of them; each one only sets shouldClick
                                // to false.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        shouldClick = false;
                                    }
                                }, 50);

                                // The full card view is swapped for a compact preview showing the
                                // same drawable as the profile image.
                                holder.rvSecond.setVisibility(View.GONE);
                                holder.rvImageShow.setVisibility(View.VISIBLE);
                                holder.imShowView.setImageDrawable(holder.image.getDrawable());

                                view.setBackgroundColor(Color.TRANSPARENT);

                                // Same centre and zone arithmetic as the ad branch, written with
                                // the INT_ fields; INT_100 here equals the literal 100 used there.
                                centerX = (int) (view.getX() + (convertDpToPixel(INT_150, mContext) / 2));
                                centerY = (int) (view.getY() + (convertDpToPixel(INT_150, mContext) / 2));

                                fromLoveX = (int) imLove.getPivotX() - INT_50;
                                toLoveX = (int) imLove.getPivotX() + (int) convertDpToPixel(INT_100, mContext) - INT_50;
                                fromLoveY = (int) imLove.getPivotY() - INT_50;
                                toLoveY = (int) imLove.getPivotY() + (int) convertDpToPixel(INT_100, mContext) - INT_50;

                                fromFrndX = getScreenWidth() - ((int) imFriend.getPivotX() + (int) convertDpToPixel(INT_100, mContext) - INT_50);
                                toFrndX = getScreenWidth() - ((int) imFriend.getPivotX() - INT_50);
                                fromFrndY = (int) imFriend.getPivotY() - INT_50;
                                toFrndY = (int) imFriend.getPivotY() + (int) convertDpToPixel(INT_100, mContext) - INT_50;

                                fromNotSureX = (getScreenWidth() / 2) - ((int) imNotSure.getPivotX() / 2) - INT_100;
                                toNotSureX = (getScreenWidth() / 2) + ((int) imNotSure.getPivotX() / 2) + INT_100;
                                fromNotSureY = getScreenHeight() - ((int) imNotSure.getPivotY() + (int) convertDpToPixel(INT_100, mContext) + 200);
                                toNotSureY = getScreenHeight() - ((int) imNotSure.getPivotY() - INT_50);

                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                                layoutParams.width = (int) convertDpToPixel(INT_150, mContext);
                                layoutParams.height = (int) convertDpToPixel(INT_150, mContext);
                                layoutParams.leftMargin = X - _xDelta;
                                layoutParams.topMargin = Y - _yDelta;
                                layoutParams.gravity = Gravity.CENTER;
                                view.setLayoutParams(layoutParams);

                                // Same ordered zone test as the ad branch, recording the zone and
                                // tinting the overlay image to match.
                                if ((centerX > fromLoveX && centerX < toLoveX) && (centerY > fromLoveY && centerY < toLoveY)) {

                                    // Love
                                    stMatch = "love";
                                    holder.imColorShow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.back_love));

                                } else if ((centerX > fromFrndX && centerX < toFrndX) && (centerY > fromFrndY && centerY < toFrndY)) {

                                    //Friend
                                    stMatch = "friend";
                                    holder.imColorShow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.back_frnd));

                                } else if ((centerX > fromNotSureX && centerX < toNotSureX) && (centerY > fromNotSureY && centerY < toNotSureY)) {

                                    //Not Sure
                                    stMatch = "notsure";
                                    holder.imColorShow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.back_not_sure));

                                } else {

                                    stMatch = "";
                                    holder.imColorShow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.back_trans));
                                }

                                view.invalidate();
                                break;

                            default:
                                return false;
                        }
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Prompt", "Error : " + e.toString());
        }

        return view;
    }

    /**
     * Measures the view with its width capped at the display width and an unbounded height, then
     * returns the measured height in pixels. The display width comes from Display.getSize on API
     * 13 and later, or from getWidth on older versions.
     */
    public static int getViewHeight(View view) {
        int windowWidth = 0;
        WindowManager wm =
                (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            windowWidth = size.x;
        } else {
            windowWidth = display.getWidth();
        }

        view.measure(
                View.MeasureSpec.makeMeasureSpec(windowWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Reads the system Resources' display metrics in pixels, so it needs no Context.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Swipes the stack's current top card to the right. It rotates the card to 10° over 200 ms
     * while moving it 2000 px right and 500 px down over 500 ms after a 100 ms delay, so the
     * motion lasts about 600 ms. At the same time the overlay fades in over 200 ms, and both sets
     * are handed to CardStackView.swipe.
     */
    public void swipeRight() {
        CardContainerView target = cardStackView.getTopView();
        ViewGroup overlayContainer = cardStackView.getTopView().getOverlayContainer();

        ValueAnimator rtt = ObjectAnimator.ofPropertyValuesHolder(
                target,
                PropertyValuesHolder.ofFloat("rotation", 10));
        rtt.setDuration(200);

        ValueAnimator xt = ObjectAnimator.ofPropertyValuesHolder(
                target,
                PropertyValuesHolder.ofFloat("translationX", 0, 2000));

        ValueAnimator yt = ObjectAnimator.ofPropertyValuesHolder(
                target,
                PropertyValuesHolder.ofFloat("translationY", 0, 500)
        );
        xt.setStartDelay(100);
        yt.setStartDelay(100);
        xt.setDuration(500);
        yt.setDuration(500);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(rtt, xt, yt);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(overlayContainer, "alpha", 0.0f, 1.0f);
        alpha.setDuration(200);

        AnimatorSet overlaySet = new AnimatorSet();
        overlaySet.playTogether(alpha);

        cardStackView.swipe(
                SwipeDirection.Right,
                set,
                overlaySet);
    }

    /**
     * Every row holds both the profile views and the ad views; getView only switches their
     * visibility.
     */
    private static class ViewHolder {

        TextView name, nativeAdTitle, nativeAdSubLable, nativeAdSocialContext, nativeAdBody;
        public CardView rvSecond;
        public RelativeLayout cardView, rvMain, rvImageShow;
        ImageView image;
        public ImageView imShowView;
        public ImageView imColorShow;
        AdIconView nativeAdIcon;
        Button nativeAdCallToAction;
        LinearLayout adChoicesContainer, lvAds;
        MediaView nativeAdMedia;

        public ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.item_tourist_spot_card_name);
            image = (ImageView) v.findViewById(R.id.item_tourist_spot_card_image);

            imShowView = (ImageView) v.findViewById(R.id.image_main_show);
            imColorShow = (ImageView) v.findViewById(R.id.image_Color_Show);
            // The draggable card. getView checks whether its parent is null to detect a card that
            // was detached after a drop.
            cardView = (RelativeLayout) v.findViewById(R.id.cardView_Drag);
            rvMain = (RelativeLayout) v.findViewById(R.id.relative_MainFirst);
            rvSecond = (CardView) v.findViewById(R.id.relative_SecondView);
            rvImageShow = (RelativeLayout) v.findViewById(R.id.relative_main_show);

            //Locate the ads components in Layout
            lvAds = (LinearLayout) v.findViewById(R.id.ad_unit);
            nativeAdIcon = (AdIconView) v.findViewById(R.id.native_ad_icon);
            nativeAdTitle = (TextView) v.findViewById(R.id.native_ad_title);
            nativeAdSubLable = (TextView) v.findViewById(R.id.native_ad_sponsored_label);
            nativeAdSocialContext = (TextView) v.findViewById(R.id.native_ad_social_context);
            nativeAdBody = (TextView) v.findViewById(R.id.native_ad_body);
            nativeAdCallToAction = (Button) v.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = (LinearLayout) v.findViewById(R.id.ad_choices_container);
            nativeAdMedia = (MediaView) v.findViewById(R.id.native_ad_media);
        }
    }

    /**
     * Converts dp to pixels as px = dp × densityDpi / 160. For example, at densityDpi 480, 150 dp
     * gives 450 px. Callers truncate the float result with an (int) cast.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }


    /**
     * Callbacks raised only by profile cards; ad cards never call them.
     */
    public interface OnProfileEvents {

        /**
         * likeZone is "1", "2" or "3", as mapped in the drop code, or empty if no zone matched.
         */
        void onProfileLike(int position, String likeZone);

        /**
         * Called when a touch on a profile card is released before any move's clearing runnable
         * has run.
         */
        void onProfileVisit(int position);

    }
}
