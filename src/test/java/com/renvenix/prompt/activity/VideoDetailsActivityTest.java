/*
 * Tests the video details screen against the backend: opening the newest post in the user's feed,
 * liking it, posting and paging its comments, reporting, sharing and deleting it, and playing it
 * again after the screen was stopped. feed() reads the list the video tab loads, and open() passes
 * that list's first entry to the screen in the "videoDetails" extra. row() reads a comment's text
 * from the comment list, and more() opens the post's options dialog. Network steps are awaited
 * with waitFor or waitForCalls, because replies arrive after the click.
 */
package com.renvenix.prompt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.WithBackend;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.model.UserVideosResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

public class VideoDetailsActivityTest extends WithBackend {

    /** The signed-in user's feed, as the video tab loads it. */
    private List<UserVideosResponse.ResultData> feed(RegisterResponse.ResultData me) {
        // The checked IOException is rethrown unchecked, so callers, including the conditions
        // given to waitFor, need not handle it.
        try {
            // Offset "0" asks for the first page, whose first entry is the newest post.
            return api().getVideoList(me.getUserId(), "0").execute().body().getResultData();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Opens the newest post as the feed's tap does. */
    private VideoDetailsActivity open(RegisterResponse.ResultData me) throws Exception {
        // The whole post object goes in the extra, so the screen starts from the feed's counts and
        // flags.
        Intent intent = new Intent(app, VideoDetailsActivity.class).putExtra("videoDetails", feed(me).get(0));
        return Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
    }

    private static String row(RecyclerView rv, int position) {
        // Only rows laid out on screen have a view holder, so callers scroll to a position and
        // wait before reading it.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_ItemComments_Msg)).getText().toString();
    }

    private Dialog more(VideoDetailsActivity screen) {
        screen.findViewById(R.id.image_VideoDetails_More).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Another user's post plays, is liked, gets comments (an empty one refused) and is reported; no share or delete. */
    @Test
    public void watchLikeCommentReport() throws Exception {
        RegisterResponse.ResultData ann = register("Ann", "Female", "Male", 10, 10);
        RegisterResponse.ResultData bob = register("Bob", "Male", "Female", 10, 10);
        postVideo(bob, "Bob's video");
        signIn(ann);
        VideoDetailsActivity screen = open(ann);
        // The animation view and the share button are hidden for another user's post.
        assertEquals(View.GONE, screen.findViewById(R.id.animationView_VideoDetails).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.image_VideoDetails_Share).getVisibility());

        screen.findViewById(R.id.image_VideoDetails_Like).performClick();
        // The count changes on screen at once. The feed is then polled until the backend's total
        // also reads 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_VideoDetails_LikeCount)).getText().toString());
        waitFor(() -> "1".equals(feed(ann).get(0).getTotalLike()));
        // The feed also marks the post as liked by Ann.
        assertEquals("1", feed(ann).get(0).getIslike());

        screen.findViewById(R.id.tv_VideoComments_Post).performClick();
        // An empty comment is refused with a toast.
        assertEquals("Enter Comments", ShadowToast.getTextOfLatestToast());
        EditText comment = screen.findViewById(R.id.ed_Video_Comment);
        RecyclerView rv = screen.findViewById(R.id.recyclerView_Comments);
        String[] texts = {"Nice one", "Again!"};
        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];
            int shown = i + 1; // once the load-more footer of the short list is gone
            // The spaces around the text are trimmed; the row shows the text without them.
            comment.setText(" " + text + " ");
            screen.findViewById(R.id.tv_VideoComments_Post).performClick();
            // Waits until the new comment is the top row and the row count equals the number of
            // comments posted so far, for example 2 after the second.
            waitFor(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null && text.equals(row(rv, 0))
                    && rv.getAdapter().getItemCount() == shown);
        }
        // The earlier comment is now second, so comments are listed newest first.
        assertEquals("Nice one", row(rv, 1));
        // The field is cleared after a successful post.
        assertEquals("", comment.getText().toString());

        Dialog dialog = more(screen);
        // Delete is hidden on a post Ann does not own, while report is still offered.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_DialogVideoMore_DeletePost).getVisibility());
        dialog.findViewById(R.id.tv_DialogVideoMore_ReportPost).performClick();
        waitFor(() -> "Post reported".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Owner-only actions: the owner shares the post's link and deletes the post. */
    @Test
    public void ownerSharesAndDeletes() throws Exception {
        RegisterResponse.ResultData ann = register("Ann", "Female", "Male", 10, 10);
        postVideo(ann, "Ann's video");
        signIn(ann);
        VideoDetailsActivity screen = open(ann);
        // The share text is the post's media address as the feed reports it.
        String video = feed(ann).get(0).getPostImage();

        screen.findViewById(R.id.image_VideoDetails_Share).performClick();
        // Share starts a chooser that wraps a send intent carrying that address as its text.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(video, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        Dialog dialog = more(screen);
        dialog.findViewById(R.id.tv_DialogVideoMore_DeletePost).performClick();
        // The delete ends with a toast, closes the screen and leaves Ann's feed empty.
        waitFor(() -> "Post deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertTrue(feed(ann).isEmpty());
    }

    /** Paging by offset: comments come 10 a page as the list is scrolled to its end, again after a post. */
    @Test
    public void commentsPagedByTen() throws Exception {
        RegisterResponse.ResultData ann = register("Ann", "Female", "Male", 10, 10);
        RegisterResponse.ResultData bob = register("Bob", "Male", "Female", 10, 10);
        postVideo(bob, "Bob's video");
        // Bob reads the post id in his own session. The 25 comments then alternate between Ann
        // (even numbers) and Bob (odd numbers).
        String post = as(bob, () -> feed(bob).get(0).getPostId());
        for (int i = 0; i < 25; i++) {
            String text = "Comment " + i;
            as(i % 2 == 0 ? ann : bob, () -> api().addComments("", post, text).execute());
        }
        signIn(ann);
        VideoDetailsActivity screen = open(ann);
        // The chat icon shows the comment list; its first page has 10 comments, newest first.
        screen.findViewById(R.id.image_VideoDetails_Chat).performClick();
        RecyclerView rv = screen.findViewById(R.id.recyclerView_Comments);
        waitFor(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("Comment 24", row(rv, 0));
        // Each scroll to the last row loads one more page: 10 more make 20, then the remaining 5
        // make 25.
        for (int shown : new int[]{20, 25}) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            waitFor(() -> rv.getAdapter().getItemCount() == shown);
        }
        rv.scrollToPosition(24);
        waitFor(() -> rv.findViewHolderForAdapterPosition(24) != null);
        // The oldest comment is last, at position 24.
        assertEquals("Comment 0", row(rv, 24));
        // A posted comment reloads from offset 0; paging then starts over from there.
        ((EditText) screen.findViewById(R.id.ed_Video_Comment)).setText("Comment 25");
        screen.findViewById(R.id.tv_VideoComments_Post).performClick();
        // After the post, the list holds the first page again: 10 rows, with the new comment on
        // top.
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && rv.findViewHolderForAdapterPosition(0) != null
                && row(rv, 0).equals("Comment 25"));
        rv.scrollToPosition(9);
        // Scrolling to row 9, the last one loaded, fetches the second page once more, for 20 rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
    }

    /** A page that fails to load leaves no footer; the next scroll asks for that page again. */
    @Test
    public void failedCommentPageAskedAgain() throws Exception {
        RegisterResponse.ResultData ann = register("Ann", "Female", "Male", 10, 10);
        postVideo(ann, "Ann's video");
        signIn(ann);
        String post = feed(ann).get(0).getPostId();
        for (int i = 0; i < 15; i++) {
            // Fifteen comments make a full first page of 10 and a second page of 5.
            api().addComments("", post, "Comment " + i).execute();
        }
        VideoDetailsActivity screen = open(ann);
        screen.findViewById(R.id.image_VideoDetails_Chat).performClick();
        RecyclerView rv = screen.findViewById(R.id.recyclerView_Comments);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        AppGlobal.setStringPreference(app, "http://127.0.0.1:1/", "base_url"); // the network fails
        rv.scrollToPosition(9);
        waitForCalls();
        // The failed request shows the network time-out toast, and the list stays at 10 rows with
        // no footer row added.
        assertEquals(screen.getString(R.string.network_time_out_error), ShadowToast.getTextOfLatestToast());
        assertEquals(10, rv.getAdapter().getItemCount());

        // With the base address restored, scrolling away and back to the end asks for the failed
        // page again.
        AppGlobal.setStringPreference(app, backend.baseUrl(), "base_url");
        rv.scrollToPosition(0);
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.scrollToPosition(9);
        waitFor(() -> rv.getAdapter().getItemCount() == 15);
        rv.scrollToPosition(14);
        waitFor(() -> rv.findViewHolderForAdapterPosition(14) != null);
        // Comment 0 is last, so the retry loaded the second page and did not repeat the first.
        assertEquals("Comment 0", row(rv, 14));
    }

    /** A post with no like or comment count shows 0 and takes a like; it plays again after the screen was left. */
    @Test
    public void missingCountsAndPlayingAfterLeaving() throws Exception {
        RegisterResponse.ResultData ann = register("Ann", "Female", "Male", 10, 10);
        postVideo(ann, "Ann's video");
        signIn(ann);
        UserVideosResponse.ResultData post = feed(ann).get(0);
        // The feed copy is changed before it is passed, so the screen gets a null like count and
        // an empty comment count.
        post.setTotalLike(null);
        post.setTotalComment("");
        ActivityController<VideoDetailsActivity> shown = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent(app, VideoDetailsActivity.class).putExtra("videoDetails", post)).setup();
        VideoDetailsActivity screen = shown.get();
        // An empty comment count is shown as 0.
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_VideoDetails_CommentCount)).getText().toString());
        screen.findViewById(R.id.image_VideoDetails_Like).performClick();
        // A null like count is treated as 0, so one like shows 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_VideoDetails_LikeCount)).getText().toString());
        waitForCalls();

        // Stopping and restarting the screen runs its restart path, after which the screen's
        // player field is not null.
        shown.pause().stop().restart().start().resume();
        assertNotNull(screen.player);
    }
}
