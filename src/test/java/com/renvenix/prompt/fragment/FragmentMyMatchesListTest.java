/*
 * Drives the my-matches screen, opened from the profile tab, against a seeded backend. Matches are
 * made through match with a type string, and assertions read the RecyclerView and no-data text
 * found on main. waitFor is used before each check because the lists load asynchronously. The
 * second test holds back one page request with a Semaphore, so that its answer arrives only after
 * the tab switch.
 */
package com.renvenix.prompt.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.activity.ChatMatchesActivity;
import com.renvenix.prompt.model.RegisterResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Semaphore;

public class FragmentMyMatchesListTest extends ProfileTab {

    /** Love tab (its own no-data text while empty) and friend tab of my matches; a row's chat icon opens the chat. */
    @Test
    public void loveAndFriendTabs() throws Exception {
        RegisterResponse.ResultData me = user("Raj", "Male", 19.07);
        // Both of these matches are type "3", which the friend tab lists. With no "2" match yet,
        // the love tab opens on its no-data text.
        match(me, user("Bina", "Female", 19.07), "3");
        match(me, user("Chitra", "Female", 19.07), "3");
        open(me, R.id.tv_Profile_Matches);
        RecyclerView rv = main.findViewById(R.id.recyclerView_CommonList);
        TextView noData = main.findViewById(R.id.tv_CommonMatch_NoData);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No love match yet, \nKeep dropping into love zone", noData.getText().toString());

        main.findViewById(R.id.tv_CommonList_Friend).performClick();
        waitFor(() -> rv.getVisibility() == View.VISIBLE);
        // Chitra was matched after Bina and is listed first, so the friend tab puts the latest
        // match on top.
        assertEquals(List.of("Chitra", "Bina"), names(rv, R.id.tv_ItemCommon_Name));

        // This type "2" match is made after the screen opened. It shows only because tapping the
        // love tab loads that list again.
        match(me, user("Asha", "Female", 19.07), "2");
        main.findViewById(R.id.tv_CommonList_Love).performClick();
        // The comparison is polled, because the reload after the tap finishes later than the
        // click.
        waitFor(() -> names(rv, R.id.tv_ItemCommon_Name).equals(List.of("Asha")));
        row(rv, 0).findViewById(R.id.image_ItemCommon_Msg).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatMatchesActivity.class.getName(), chat.getComponent().getClassName());
        // The started intent is replayed into a real ChatMatchesActivity, to check that it carries
        // Asha's data into the chat header.
        ChatMatchesActivity screen = Robolectric.buildActivity(ChatMatchesActivity.class, chat).setup().get();
        assertEquals("Asha", ((TextView) screen.findViewById(R.id.tv_Chat_UserName)).getText().toString());
    }

    /** A love page asked for by a scroll that comes back after the switch to the friend tab is not added to it. */
    @Test
    public void lateLovePageStaysOutOfFriendTab() throws Exception {
        RegisterResponse.ResultData me = user("Raj", "Male", 19.07);
        as(me, () -> api().userMembership(me.getUserId(), "GPA.1", "1").execute());
        // Eleven love matches make more than one page, so a scroll can still ask for another one.
        for (int i = 1; i <= 11; i++) {
            match(me, user("Love" + i, "Female", 19.07), "2");
        }
        match(me, user("Fay", "Female", 19.07), "3");
        open(me, R.id.tv_Profile_Matches);
        RecyclerView rv = main.findViewById(R.id.recyclerView_CommonList);
        waitFor(() -> rv.getAdapter() != null);
        // The page request that row(rv, 0) starts inside held is kept back by the returned
        // Semaphore until release.
        Semaphore late = held(() -> row(rv, 0));
        main.findViewById(R.id.tv_CommonList_Friend).performClick();
        waitFor(() -> names(rv, R.id.tv_ItemCommon_Name).equals(List.of("Fay")));
        // The late love page is let through only once the friend list shows. waitForCalls lets it
        // finish, so the last check proves the page was dropped, not merely still pending.
        late.release();
        waitForCalls();
        assertEquals(List.of("Fay"), names(rv, R.id.tv_ItemCommon_Name));
    }
}
