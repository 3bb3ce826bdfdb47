/*
 * Runs the video tab end to end against the test backend. Two users post 25 videos, the list loads
 * more rows as it scrolls, and tapping the last row opens VideoDetailsActivity with that post.
 */
package com.renvenix.prompt.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.WithBackend;
import com.renvenix.prompt.activity.VideoDetailsActivity;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.model.UserVideosResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FragmentVideoSecondTest extends WithBackend {

    /** The video tab loads everyone's posts by offset, 10 a page, more on scrolling; a tap opens one. */
    @Test
    public void feedPagedAndOpened() throws Exception {
        RegisterResponse.ResultData ann = register("Ann", "Female", "Male", 10, 10);
        RegisterResponse.ResultData bob = register("Bob", "Male", "Female", 10, 10);
        // Even i posts as Ann and odd i as Bob, so "Video 0" is Ann's and the oldest post.
        for (int i = 0; i < 25; i++) {
            postVideo(i % 2 == 0 ? ann : bob, "Video " + i);
        }
        signIn(ann);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.image_Main_Video).performClick();
        // The tab is expected to show 20 rows before any scrolling. Scrolling to row 19 should
        // then load the last 5.
        waitFor(() -> MainActivity.listVideosHome.size() == 20);
        RecyclerView rv = main.findViewById(R.id.recyclerView_CommonList);
        rv.scrollToPosition(19);
        waitFor(() -> rv.getAdapter().getItemCount() == 25);
        rv.scrollToPosition(24);
        // Idling the main looper lets the list lay out and bind position 24, so a view holder
        // exists for the click below.
        shadowOf(Looper.getMainLooper()).idle();

        rv.findViewHolderForAdapterPosition(24).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The backend lists posts newest first, so the last of 25 rows is the first one posted.
        assertEquals("Video 0", ((UserVideosResponse.ResultData) next.getSerializableExtra("videoDetails")).getPostDescription());
    }
}
