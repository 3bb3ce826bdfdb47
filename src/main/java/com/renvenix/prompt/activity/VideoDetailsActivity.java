/*
 * Shows one video post full screen: it plays the post's media on a loop, shows the like and
 * comment counts, and lets the user like, share, report, delete and comment. onCreate reads the
 * post from the "videoDetails" intent extra into videoData. That object and postId feed every view
 * and every server call, and the like handler edits videoData in place and reruns setData to
 * redraw. Each server call goes through RestClientToken with the stored "user_id" preference, and
 * a failed result with response code 3 calls AppGlobal.logoutApp. Comments load page by page into
 * a bottom sheet: listComments, adapterComments and pageCommentNo are shared between
 * doCommentsList and the load-more listener that setRefreshAdapter registers, while the player is
 * released in onPause and rebuilt in onResume.
 */
package com.renvenix.prompt.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.renvenix.prompt.R;
import com.renvenix.prompt.adapter.CommentsAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.constants.CommonUtils;
import com.renvenix.prompt.constants.OnLoadMoreListener;
import com.renvenix.prompt.model.CommentsListModel;
import com.renvenix.prompt.model.CommonModel;
import com.renvenix.prompt.model.UserVideosResponse;
import com.renvenix.prompt.model.VideoLikeResponse;
import com.renvenix.prompt.webservice.RestClientToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoDetailsActivity extends BaseSecondActivity {

    ImageView imBack, imViewSheet, imClose;
    ImageView imLike, imChat, imShare, imMore;
    TextView tvPost, tvTotalLike, tvTotalComment;
    RoundedImageView imVideoThumb;
    EditText edComments;
    SimpleExoPlayerView simpleExoPlayerView;
    /**
     * Holds the live player. It is null between onPause and the next onResume, and
     * initializePlayer assigns a new instance each time it runs.
     */
    SimpleExoPlayer player;
    RecyclerView rvComments;
    CommentsAdapter adapterComments;
    BottomSheetBehavior behavior;
    /**
     * Rows of the comments list. A null entry is the placeholder row that onLoadMore appends while
     * a further page loads; doCommentsList removes it before adding that page's rows.
     */
    ArrayList<CommentsListModel.ResultDatum> listComments;
    /**
     * Copied once from videoData in onCreate and sent by the report, delete, add-comment and
     * comment-list calls. doVideoLike reads videoData.getPostId() directly instead.
     */
    String postId = "";
    /**
     * The post being shown. The like handler changes its isLike and totalLike values in place, and
     * setData redraws from them.
     */
    UserVideosResponse.ResultData videoData;
    LottieAnimationView animation;
    /**
     * Row offset of the last comments page asked for. A page-0 response sets it to 0, each
     * load-more raises it by 10, and a failed load-more lowers it by 10 again.
     */
    int pageCommentNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);

        Intent intent = getIntent();
        if (intent != null) {
            // Every later step reads videoData, so it has to be filled here before init and
            // setData run. A missing intent or extra leaves it null, and the getPostId call below
            // then throws a NullPointerException.
            videoData = (UserVideosResponse.ResultData) intent.getSerializableExtra("videoDetails");
        }
        postId = videoData.getPostId();
        // Order matters: init finds the views that setData fills and setClickEvent wires, so it
        // runs first. initializePlayer builds the player last; the onResume that follows onCreate
        // then finds player non-null and does not build a second one.
        init();
        setData();
        setClickEvent();
        bottomSheetSetting();
        initializePlayer();
    }

    private void init() {
        imBack = (ImageView) findViewById(R.id.image_VideoDetails_Back);
        tvTotalLike = (TextView) findViewById(R.id.tv_VideoDetails_LikeCount);
        tvTotalComment = (TextView) findViewById(R.id.tv_VideoDetails_CommentCount);
        imVideoThumb = (RoundedImageView) findViewById(R.id.image_VideoDetails_VideoThumb);
        imLike = (ImageView) findViewById(R.id.image_VideoDetails_Like);
        imChat = (ImageView) findViewById(R.id.image_VideoDetails_Chat);
        imShare = (ImageView) findViewById(R.id.image_VideoDetails_Share);
        imMore = (ImageView) findViewById(R.id.image_VideoDetails_More);

        animation = (LottieAnimationView) findViewById(R.id.animationView_VideoDetails);
        // The loading animation is set once here; the player listener in initializePlayer starts
        // it and shows or hides it.
        animation.setAnimation(R.raw.loading_video);
    }

    private void setData() {
        // With a thumbnail value the image is loaded through AppGlobal.setImage, which is passed
        // the same value twice; otherwise a placeholder drawable is shown.
        if (CommonUtils.isTextAvailable(videoData.getPostThumb())) {
            AppGlobal.setImage(this,imVideoThumb,videoData.getPostThumb(),videoData.getPostThumb());
        } else {
            imVideoThumb.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.placeholder_video));
        }

        // The share button is shown only when the post's user id matches the stored "user_id"
        // preference, which is the same test dialogVideoMore uses for the delete entry. getUserId
        // must not return null, since equalsIgnoreCase is called on it.
        if (videoData.getUserId().equalsIgnoreCase(AppGlobal.getStringPreference(VideoDetailsActivity.this, "user_id"))) {
            imShare.setVisibility(View.VISIBLE);
        } else {
            imShare.setVisibility(View.GONE);
        }



        // Only "1" (in any case) counts as liked, and any other value shows the plain icon.
        // Because the like handler reruns setData, the icon always follows videoData.
        if (videoData.getIslike().equalsIgnoreCase("1")) {
            imLike.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.like_active));
        } else {
            imLike.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.like));
        }

        // The same helper output is parsed with Integer.parseInt below, so a count that is not
        // plain integer text throws a NumberFormatException there.
        tvTotalLike.setText(CommonUtils.isTextAvailableWithReturnData(videoData.getTotalLike(), "0"));
        tvTotalComment.setText(CommonUtils.isTextAvailableWithReturnData(videoData.getTotalComment(), "0"));

        // A count of zero or less hides the label with INVISIBLE, which keeps its space in the
        // layout. For example, unliking a post whose count is "1" stores "0", and the label
        // disappears on the redraw.
        if (Integer.parseInt(CommonUtils.isTextAvailableWithReturnData(videoData.getTotalLike(), "0")) > 0) {
            tvTotalLike.setVisibility(View.VISIBLE);
        } else {
            tvTotalLike.setVisibility(View.INVISIBLE);
        }

        if (Integer.parseInt(CommonUtils.isTextAvailableWithReturnData(videoData.getTotalComment(), "0")) > 0) {
            tvTotalComment.setVisibility(View.VISIBLE);
        } else {
            tvTotalComment.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a fresh player, attaches it to the player view and starts the post's media on an
     * endless loop. onCreate calls it, and onResume calls it whenever onPause has released the
     * previous player, so each call creates a new player and listener.
     */
    private void initializePlayer() {

        // 1. Create a default TrackSelector
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection uses the bandwidth meter's estimates to choose among the available
        // tracks.
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        player =
                ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        // Only onPlayerStateChanged does any work. It drives the loading animation, and the other
        // callbacks are empty, so a playback error shows no message from here.
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Ready while set to play hides the animation, and so does the ended state. Every
                // other case starts and shows it: idle, buffering, or ready while paused. For
                // example, seeking into a part that is not yet buffered moves to buffering and
                // shows the animation until the player is ready again.
                if (playWhenReady &&
                        playbackState == ExoPlayer.STATE_READY) {
                    animation.setVisibility(View.GONE);
                } else if (playbackState == ExoPlayer.STATE_ENDED) {
                    animation.setVisibility(View.GONE);
                } else {
                    animation.playAnimation();
                    animation.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });
        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_VideoDetails);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setPlayer(player);
        // Play-when-ready is set before prepare, so playback starts by itself as soon as enough
        // media is buffered. That is the move to the ready state that hides the animation.
        player.setPlayWhenReady(true);

        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(VideoDetailsActivity.this, "Prompt")
        );

        // Produces Extractor instances for parsing the media data.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The media URI is the post's getPostImage value, which is also the value the share button
        // sends.
        Uri uri = Uri.parse(videoData.getPostImage());

        // This is the MediaSource representing the media to be played.
        MediaSource mediaSource = new ExtractorMediaSource(
                uri
                , dataSourceFactory, extractorsFactory, null, null);
        // Loop the video indefinitely.
        LoopingMediaSource loopingSource = new LoopingMediaSource(mediaSource);

        // Prepare the player with the source.
        player.prepare(loopingSource);
    }

    /**
     * Wires the back, chat, like, share and more buttons. It needs init to have run, since every
     * view it uses comes from there.
     */
    private void setClickEvent() {
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads comments from offset 0 in "normal" mode, which shows the progress dialog.
                // The response then expands the bottom sheet if it is collapsed.
                Answers.getInstance().logCustom(new CustomEvent("Comment"));
                doCommentsList(0, "normal");
            }
        });

        imLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("Like"));
                String isLike = "";
                // Flips "1" to "0" and any other value to "1", then adjusts the count by one in
                // the same direction. Example: isLike "0" with totalLike "5" becomes "1" with "6".
                if ("1".equalsIgnoreCase(videoData.getIslike())) {
                    isLike = "0";
                } else {
                    isLike = "1";
                }
                videoData.setIslike(isLike);
                int countLike = 0;

                if (isLike.equalsIgnoreCase("1")) {
                    countLike = Integer.parseInt(CommonUtils.isTextAvailableWithReturnData(videoData.getTotalLike(), "0")) + 1;
                } else {
                    countLike = Integer.parseInt(CommonUtils.isTextAvailableWithReturnData(videoData.getTotalLike(), "0")) - 1;
                }
                videoData.setTotalLike(countLike + "");
                // The screen is redrawn from the edited videoData before the request starts, so
                // the icon and count change without waiting for the server. Nothing in doVideoLike
                // undoes this change if the request fails.
                setData();
                doVideoLike();
            }
        });

        imShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("Share"));
                // Sends the post's getPostImage value through AppGlobal.sendLinkUsingIntent. The
                // button is visible only for the user's own posts, as set in setData.
                AppGlobal.sendLinkUsingIntent(VideoDetailsActivity.this, videoData.getPostImage());
            }
        });

        imMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogVideoMore();
            }
        });
    }

    /**
     * The request carries only the user id and post id, not the new isLike value, and it shows no
     * progress dialog. A successful result changes nothing on screen, because the like handler has
     * already redrawn it.
     */
    public void doVideoLike() {
        if (AppGlobal.isNetwork(VideoDetailsActivity.this)) {
            String from_user_id = AppGlobal.getStringPreference(VideoDetailsActivity.this, "user_id");
            String to_post_id = videoData.getPostId();
            RestClientToken restClient = new RestClientToken(VideoDetailsActivity.this);
            restClient.getInstance().get().likeVideo(from_user_id, to_post_id).enqueue(new Callback<VideoLikeResponse>() {
                @Override
                public void onResponse(Call<VideoLikeResponse> call, Response<VideoLikeResponse> response) {
                    try {
                        if (response.body() != null) {
                            // As in the other calls, a failed result with code 3 logs out.
                            if (!response.body().getResult()) {
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(VideoDetailsActivity.this);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<VideoLikeResponse> call, Throwable t) {
                    try {
                        // A failed request shows a timeout toast, while the locally toggled like
                        // state and count stay as they are.
                        Toast.makeText(VideoDetailsActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no network only a toast is shown; the caller has already applied the local
            // toggle by this point.
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new dialog each time it opens: no title, full width, wrapping its height, centered,
     * with a transparent background. It holds a report entry and, for the user's own post, a
     * delete entry.
     */
    private void dialogVideoMore() {
        final Dialog dialog = new Dialog(VideoDetailsActivity.this);
        // Window.requestFeature must be called before content is added, so this runs before
        // setContentView below.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_video_more, null, false));
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // The window's current attributes are copied first, so only width, height and gravity are
        // overridden and every other attribute is kept.
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wlp);
        TextView tvReportPost = (TextView) dialog.findViewById(R.id.tv_DialogVideoMore_ReportPost);
        TextView tvDeletePost = (TextView) dialog.findViewById(R.id.tv_DialogVideoMore_DeletePost);

        // The delete entry uses the same ownership test as the share button, so it appears only
        // for posts whose user id matches the stored "user_id".
        if (videoData.getUserId().equalsIgnoreCase(AppGlobal.getStringPreference(VideoDetailsActivity.this, "user_id"))) {
            tvDeletePost.setVisibility(View.VISIBLE);
        } else {
            tvDeletePost.setVisibility(View.GONE);
        }

        tvReportPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes straight after the request starts. The result is shown later
                // on the activity as a toast, or as the logout.
                doReportPost();
                dialog.dismiss();
            }
        });

        tvDeletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doDeletePost();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reports the post with the fixed text "Reports" as its third argument. The progress dialog
     * shown here is hidden first in both callbacks, before the body is read.
     */
    public void doReportPost() {
        if (AppGlobal.isNetwork(VideoDetailsActivity.this)) {
            AppGlobal.showProgressDialog(this);
            String from_user_id = AppGlobal.getStringPreference(VideoDetailsActivity.this, "user_id");
            RestClientToken restClient = new RestClientToken(VideoDetailsActivity.this);
            restClient.getInstance().get().reportPost(from_user_id, postId, "Reports").enqueue(new Callback<CommonModel>() {
                @Override
                public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                    AppGlobal.hideProgressDialog(VideoDetailsActivity.this);
                    try {
                        if (response.body() != null) {

                            // The server's message is shown both on success and on a failed result
                            // that is not code 3.
                            if (response.body().getResult()) {
                                Toast.makeText(VideoDetailsActivity.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();

                            } else {
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(VideoDetailsActivity.this);
                                } else {
                                    Toast.makeText(VideoDetailsActivity.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Retrofit gives a null body for a non-successful HTTP status, and
                            // that case gets the same timeout message as a network failure.
                            Toast.makeText(VideoDetailsActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CommonModel> call, Throwable t) {
                    try {
                        AppGlobal.hideProgressDialog(VideoDetailsActivity.this);
                        Toast.makeText(VideoDetailsActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like doReportPost, but a successful result also closes this screen with finish().
     */
    public void doDeletePost() {
        if (AppGlobal.isNetwork(VideoDetailsActivity.this)) {
            AppGlobal.showProgressDialog(this);
            String from_user_id = AppGlobal.getStringPreference(VideoDetailsActivity.this, "user_id");
            RestClientToken restClient = new RestClientToken(VideoDetailsActivity.this);
            restClient.getInstance().get().deletePost(from_user_id, postId).enqueue(new Callback<CommonModel>() {
                @Override
                public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                    AppGlobal.hideProgressDialog(VideoDetailsActivity.this);
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                Toast.makeText(VideoDetailsActivity.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(VideoDetailsActivity.this);
                                } else {
                                    Toast.makeText(VideoDetailsActivity.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(VideoDetailsActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CommonModel> call, Throwable t) {
                    try {
                        AppGlobal.hideProgressDialog(VideoDetailsActivity.this);
                        Toast.makeText(VideoDetailsActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Releases the player and its decoder whenever the screen leaves the foreground. Clearing the
     * field makes a second onPause skip the release, and onResume build a new player.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onResume() {
        // The player is rebuilt only when onPause has cleared it. On first start onCreate has
        // already built one, so this call is skipped.
        super.onResume();
        if (player == null) {
            initializePlayer();
        }
    }

    /**
     * Sets up the comments bottom sheet and its controls. The sheet callback is empty. The
     * view-more button expands the sheet, the close button collapses it, and doCommentsList
     * expands it after a response.
     */
    private void bottomSheetSetting() {
        behavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        rvComments = (RecyclerView) findViewById(R.id.recyclerView_Comments);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        rvComments.setHasFixedSize(true);
        rvComments.setLayoutManager(new LinearLayoutManager(this));

        imViewSheet = (ImageView) findViewById(R.id.image_Video_ViewMore);
        imClose = (ImageView) findViewById(R.id.image_Video_Close);
        edComments = (EditText) findViewById(R.id.ed_Video_Comment);
        tvPost = (TextView) findViewById(R.id.tv_VideoComments_Post);

        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or blank field is rejected here. The text sent to the server is trimmed.
                if (edComments.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(VideoDetailsActivity.this, "Enter Comments", Toast.LENGTH_SHORT).show();
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("Post Comment"));
                    // The text is passed trimmed, and the field is cleared only when doAddComments
                    // gets a successful result.
                    doAddComments(edComments.getText().toString().trim());
                }
            }
        });

        imViewSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        });


    }

    /**
     * Posts one comment for postId. On a successful result it clears the input and reloads
     * comments from offset 0 in "normal" mode; a page-0 response replaces the list and resets
     * paging, so the new comment appears without duplicates.
     */
    public void doAddComments(String commentData) {
        if (AppGlobal.isNetwork(VideoDetailsActivity.this)) {
            AppGlobal.showProgressDialog(VideoDetailsActivity.this);
            String from_user_id = AppGlobal.getStringPreference(VideoDetailsActivity.this, "user_id");
            RestClientToken restClient = new RestClientToken(VideoDetailsActivity.this);
            restClient.getInstance().get().addComments(from_user_id, postId, commentData).enqueue(new Callback<CommonModel>() {
                @Override
                public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                    AppGlobal.hideProgressDialog(VideoDetailsActivity.this);
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                edComments.setText("");
                                doCommentsList(0, "normal");
                            } else {
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(VideoDetailsActivity.this);
                                } else {
                                    Toast.makeText(VideoDetailsActivity.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(VideoDetailsActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CommonModel> call, Throwable t) {
                    try {
                        AppGlobal.hideProgressDialog(VideoDetailsActivity.this);
                        Toast.makeText(VideoDetailsActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void changeCounterData() {

    }

    /**
     * Fetches one comments page at row offset page. "normal" shows the progress dialog, while
     * "loadmore" relies on the placeholder row that onLoadMore has already added. Both callbacks
     * call hideProgressDialog whichever type was used.
     */
    public void doCommentsList(final int page, final String type) {
        if (AppGlobal.isNetwork(VideoDetailsActivity.this)) {
            if (type.equalsIgnoreCase("normal")) {
                AppGlobal.showProgressDialog(VideoDetailsActivity.this);
            }
            String from_user_id = AppGlobal.getStringPreference(VideoDetailsActivity.this, "user_id");
            RestClientToken restClient = new RestClientToken(VideoDetailsActivity.this);
            // The offset is sent as text; for example, the second load-more sends "20".
            restClient.getInstance().get().getCommentsList(from_user_id, postId, page + "").enqueue(new Callback<CommentsListModel>() {
                @Override
                public void onResponse(Call<CommentsListModel> call, Response<CommentsListModel> response) {
                    AppGlobal.hideProgressDialog(VideoDetailsActivity.this);
                    try {
                        if (response.body() != null) {
                            // Page 0 starts a fresh list and drops the old adapter, so a reload
                            // after posting a comment replaces the list rather than appending a
                            // second copy of it, and paging starts over from it.
                            if (page == 0) {
                                listComments = new ArrayList<>();
                                adapterComments = null;
                                pageCommentNo = 0;
                            } else {
                                // Drop the load-more placeholder row
                                if (listComments.get(listComments.size() - 1) == null) {
                                    listComments.remove(listComments.size() - 1);
                                    adapterComments.notifyItemRemoved(listComments.size());
                                }
                            }

                            if (response.body().getResult()) {
                                if (response.body().getResultData().size() > 0) {
                                    // When an adapter exists the rows are appended to the list it
                                    // already holds. Otherwise a new CommentsAdapter is built over
                                    // the same listComments object, so later addAll calls on that
                                    // list reach it.
                                    if (adapterComments != null) {
                                        listComments.addAll(response.body().getResultData());
                                        adapterComments.notifyDataSetChanged();
                                        // A page with rows lets the next one load; an empty page
                                        // ends the list.
                                        adapterComments.setLoaded();
                                    } else {
                                        listComments.addAll(response.body().getResultData());
                                        // The new adapter's scroll hook replaces the old one's.
                                        rvComments.clearOnScrollListeners();
                                        adapterComments = new CommentsAdapter(rvComments, VideoDetailsActivity.this, listComments);
                                        rvComments.setAdapter(adapterComments);
                                    }
                                    rvComments.setVisibility(View.VISIBLE);
                                    // Registers the load-more listener on whichever adapter is now
                                    // current, after every page that brought rows.
                                    setRefreshAdapter();
                                } else {
                                    // An empty page 0 removes the adapter and hides the list; an
                                    // empty later page changes nothing visible.
                                    if (page == 0) {
                                        rvComments.setAdapter(null);
                                        rvComments.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // A failed result at offset 0 also clears and hides the list,
                                // before the logout or the message.
                                if (page == 0) {
                                    rvComments.setAdapter(null);
                                    rvComments.setVisibility(View.GONE);
                                }
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(VideoDetailsActivity.this);
                                } else {
                                    Toast.makeText(VideoDetailsActivity.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Any non-null body, whether its result succeeded or failed, opens the
                            // sheet if it is collapsed, so the chat button always leads to a
                            // visible sheet.
                            if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        } else {
                            // A null body at offset 0 hides the list; at a later offset the list
                            // is left as it is.
                            if (page == 0) {
                                rvComments.setAdapter(null);
                                rvComments.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CommentsListModel> call, Throwable t) {
                    try {
                        // Only a load-more call marks the adapter as loaded again, so it can fire
                        // the next load-more. It drops its placeholder row and steps the offset
                        // back, so the next load-more asks for the same page again.
                        if (type.equalsIgnoreCase("loadmore")) {
                            adapterComments.setLoaded();
                            if (listComments.get(listComments.size() - 1) == null) {
                                listComments.remove(listComments.size() - 1);
                                adapterComments.notifyItemRemoved(listComments.size());
                                // Example: a load-more for offset 20 fails, so pageCommentNo goes
                                // back to 10, and the next onLoadMore raises it to 20 and asks for
                                // that offset again.
                                pageCommentNo = page - 10;
                            }
                        }
                        // The progress dialog is hidden here for both types, even though
                        // "loadmore" never showed one.
                        AppGlobal.hideProgressDialog(VideoDetailsActivity.this);
                        Toast.makeText(VideoDetailsActivity.this, getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gives the current adapter a load-more listener. Each time it fires, it appends the
     * placeholder row, raises pageCommentNo by 10 and asks for that offset. Example: after page 0,
     * successive load-mores request "10", then "20".
     */
    public void setRefreshAdapter() {

        if (adapterComments != null) {
            adapterComments.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (listComments != null) {
                        // A null or empty list, or a missing adapter, means no first page is
                        // shown, so no further page is requested.
                        if (listComments.size() > 0) {
                            if (adapterComments != null) {
                                // Placeholder row shown while the next page loads
                                listComments.add(null);
                                adapterComments.notifyItemInserted(listComments.size() - 1);
                                pageCommentNo = pageCommentNo + 10;
                                doCommentsList(pageCommentNo, "loadmore");
                            }
                        }
                    }
                }
            });
        }
    }
}
