/*
 * Tests the my-matches feed opened from the profile tab, using ProfileTab's helpers to make users
 * and matches and to open the screen. Beside report, reject and like, several tests use held to
 * hold back one backend answer, then release it after a refresh, a reject or a location fix. They
 * then check that the list has no name twice or that the match dialog names the liked profile.
 * locate feeds a GPS fix through the shadow LocationManager and waits until the app has stored it
 * and its calls are done.
 */
package com.renvenix.prompt.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.activity.ChatMatchesActivity;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.model.MatchListResponse;
import com.renvenix.prompt.model.RegisterResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.stream.Collectors;

public class FragmentMyMatchListTest extends ProfileTab {

    /** My matches feed: report a match, reject one (its row goes), like one (match dialog, then chat). */
    @Test
    public void reportRejectLike() throws Exception {
        RegisterResponse.ResultData me = user("Raj", "Male", 19.07);
        // Matches are made in the order Asha, Bina, Chitra, and the feed lists them newest first.
        match(me, user("Asha", "Female", 19.07), "3");
        match(me, user("Bina", "Female", 19.07), "2");
        match(me, user("Chitra", "Female", 19.07), "2");
        open(me, R.id.tv_Profile_MyMatches);
        RecyclerView rv = main.findViewById(R.id.recyclerView_Feed);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(List.of("Chitra", "Bina", "Asha"), names(rv, R.id.tv_ItemListFeed_title));

        // Reporting Chitra only shows a toast; her row stays and is rejected next.
        row(rv, 0).findViewById(R.id.image_HomeFeed_More).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_DialogProfileMore_ReportUser).performClick();
        waitFor(() -> "User reported".equals(ShadowToast.getTextOfLatestToast()));

        // Row 0 is still Chitra; after 400 ms of looper time her row is gone.
        row(rv, 0).findViewById(R.id.image_HomeFeed_Reject).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of("Bina", "Asha"), names(rv, R.id.tv_ItemListFeed_title));

        // Liking Bina, now row 0, gives a love match dialog whose Message button starts the chat.
        row(rv, 0).findViewById(R.id.image_HomeFeed_Like).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_DialogProfileMatch_Title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("It's Love Match!", ((TextView) dialog.findViewById(R.id.tv_DialogProfileMatch_Title)).getText().toString());
        dialog.findViewById(R.id.tv_DialogProfileMatch_Message).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatMatchesActivity.class.getName(), chat.getComponent().getClassName());
        // Builds the chat screen from the started intent to check that it names Bina.
        ChatMatchesActivity screen = Robolectric.buildActivity(ChatMatchesActivity.class, chat).setup().get();
        assertEquals("Bina", ((TextView) screen.findViewById(R.id.tv_Chat_UserName)).getText().toString());

        // On the server only the rejected Chitra is gone; the liked Bina is still listed.
        List<MatchListResponse.ResultDatum> left = api().getMyMatchesList(me.getUserId(), "", "", "0").execute().body().getResultData();
        assertEquals(List.of("Bina", "Asha"), left.stream().map(MatchListResponse.ResultDatum::getUserName).collect(Collectors.toList()));
    }

    /** The first location fix after a page was added reloads my matches with no row twice. */
    @Test
    public void locationFixReloadsWithoutDuplicates() throws Exception {
        FragmentMyMatchList list = openFifteen();
        // After row 0 is read, the test waits until all 15 matches are in the list, so a further
        // page has been added before the fix.
        row(list.rvFeed, 0);
        waitFor(() -> list.listMatches.size() == 15);
        waitForCalls();
        locate();
        assertNoRowTwice(list);
    }

    /** A page asked for by a scroll that comes back after a refresh is not added to the refreshed list. */
    @Test
    public void latePageAfterRefreshIsDropped() throws Exception {
        FragmentMyMatchList list = openFifteen();
        // The page call made while row 0 is read is held until the pull-to-refresh has happened.
        Semaphore late = held(() -> row(list.rvFeed, 0));
        pull(R.id.refreshLayout);
        late.release();
        waitForCalls();
        // Reads row 0 again so any page call of the refreshed list also runs before the check.
        row(list.rvFeed, 0);
        waitForCalls();
        assertNoRowTwice(list);
    }

    /** A like answered as a match after a reject of the next row opens the match dialog of the liked one. */
    @Test
    public void lateMatchShowsTheLikedProfile() throws Exception {
        RegisterResponse.ResultData me = user("Raj", "Male", 19.07);
        match(me, user("Asha", "Female", 19.07), "2");
        match(me, user("Bina", "Female", 19.07), "2");
        open(me, R.id.tv_Profile_MyMatches);
        RecyclerView rv = main.findViewById(R.id.recyclerView_Feed);
        waitFor(() -> rv.getAdapter() != null);
        // Bina, the newest, is row 0 and gets the like, whose answer is held.
        Semaphore late = held(() -> {
            row(rv, 0).findViewById(R.id.image_HomeFeed_Like).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        });
        // The reject then hits the row now at 0, so the held answer arrives after the list has
        // changed.
        row(rv, 0).findViewById(R.id.image_HomeFeed_Reject).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        late.release();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_DialogProfileMatch_Name) != null);
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_DialogProfileMatch_Name);
        // Cuts the dialog name at its first comma, leaving the bare name.
        assertEquals("Bina", name.getText().toString().replaceAll(",.*", ""));
    }

    /** The first location fix after leaving my matches leaves the closed screen alone. */
    @Test
    public void locationFixAfterLeaving() throws Exception {
        open(user("Raj", "Male", 19.07), R.id.tv_Profile_MyMatches);
        waitForCalls();
        main.findViewById(R.id.image_MyMatches_Back).performClick();
        // Runs the pending fragment change so that the feed is closed before the fix arrives.
        main.getSupportFragmentManager().executePendingTransactions();
        locate();
        // The profile screen must still be the one shown.
        assertEquals(FragmentProfile.class, main.getSupportFragmentManager().findFragmentById(R.id.relative_container).getClass());
    }

    /** The device's first location fix, after which MainActivity calls its listener. */
    private void locate() throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.08);
        fix.setLongitude(72.85);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The value 19.08 in "user_latitude" shows that the app has taken this fix.
        waitFor(() -> "19.08".equals(AppGlobal.getStringPreference(app, "user_latitude")));
        waitForCalls();
    }

    /** Me with 15 love matches; my matches open with their first page. */
    private FragmentMyMatchList openFifteen() throws Exception {
        RegisterResponse.ResultData me = user("Raj", "Male", 19.07);
        as(me, () -> api().userMembership(me.getUserId(), "GPA.1", "1").execute());
        for (int i = 1; i <= 15; i++) {
            match(me, user("Match" + i, "Female", 19.07), "2");
        }
        FragmentMyMatchList list = (FragmentMyMatchList) open(me, R.id.tv_Profile_MyMatches);
        waitFor(() -> list.rvFeed.getAdapter() != null);
        return list;
    }

    private void assertNoRowTwice(FragmentMyMatchList list) {
        List<String> names = list.listMatches.stream().map(MatchListResponse.ResultDatum::getUserName).collect(Collectors.toList());
        // Equal only if removing repeats changes nothing, so no name appears twice.
        assertEquals(names.stream().distinct().collect(Collectors.toList()), names);
    }
}
