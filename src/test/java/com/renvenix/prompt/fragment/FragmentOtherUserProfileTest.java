/*
 * Exercises the other-user profile screen on a MainActivity started against a seeded backend. Each
 * test registers users, signs in as me, and then reaches the profile either by tapping the top
 * home card or from the matches list. The helpers share the main, me and ann fields, so meAnnBea
 * has to run before openAnnFromHome. Dialogs are found through Robolectric's ShadowDialog records
 * and toasts through ShadowToast. Every check on server data waits first, because the profile
 * loads asynchronously.
 */
package com.renvenix.prompt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.WithBackend;
import com.renvenix.prompt.activity.ChatMatchesActivity;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.model.CommonListModel;
import com.renvenix.prompt.model.MatchListResponse;
import com.renvenix.prompt.model.RegisterResponse;
import com.yuyakaido.android.cardstackview.CardStackView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

public class FragmentOtherUserProfileTest extends WithBackend {
    /**
     * The activity under test; openAnnFromHome sets it, or the test starts it itself.
     */
    MainActivity main;
    RegisterResponse.ResultData me, ann;

    /** Me (a man looking for women), Ann at 1 km and Bea at 2 km. */
    private void meAnnBea() throws Exception {
        // Ann is 0.01 degrees of longitude from me and Bea 0.02, so Ann is the nearer one and her
        // card is expected on top of the home stack.
        me = register("Me", "Male", "Female", 51.5, -0.1);
        ann = register("Ann", "Female", "Male", 51.5, -0.11);
        register("Bea", "Female", "Male", 51.5, -0.12);
        signIn(me);
    }

    private TextView view(int id) {
        return main.findViewById(id);
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.relative_container);
    }

    /** Opens home and taps the top card (Ann), as a user opens her profile. */
    private void openAnnFromHome() throws Exception {
        // The activity has to be started after meAnnBea has signed in, so that the home cards are
        // loaded for me.
        main = startMain();
        CardStackView stack = main.findViewById(R.id.activity_main_card_stack_view);
        waitFor(() -> stack.getTopView() != null);
        View card = stack.getTopView().findViewById(R.id.cardView_Drag);
        long t = SystemClock.uptimeMillis();
        // A press and a release at the same point and the same moment make a tap with no movement,
        // so the card is not dragged as a swipe.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        // The test waits for a numeric Followers text, not just for the fragment, so that the
        // profile's server data has arrived before any assertion.
        waitFor(() -> shown() instanceof FragmentOtherUserProfile && view(R.id.tv_ProfileVisit_Followers).getText().toString().matches("Followers \\d+"));
    }

    /**
     * Waits until the newest dialog is showing and contains the given id, so that a dialog built
     * from another layout is not mistaken for the expected one.
     */
    private Dialog dialogWith(int id) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Counts every dialog shown during the test, open or closed, whose layout holds the id. This
     * lets a test prove how many times a dialog appeared.
     */
    private static long dialogs(int id) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(id) != null).count();
    }

    /** The visit is recorded, followers and videos are counted. */
    @Test
    public void profileShowsCountsAndRecordsVisit() throws Exception {
        meAnnBea();
        // Cat and Dan are placed far away at 48.0, 2.0. They add followers to Ann without becoming
        // home cards near me.
        RegisterResponse.ResultData cat = register("Cat", "Female", "Male", 48.0, 2.0);
        RegisterResponse.ResultData dan = register("Dan", "Male", "Female", 48.0, 2.0);
        postVideo(ann, "Hello");
        postVideo(ann, "Hello");
        as(cat, () -> api().followUnfollowUser(cat.getUserId(), ann.getUserId()).execute());
        as(dan, () -> api().followUnfollowUser(dan.getUserId(), ann.getUserId()).execute());
        openAnnFromHome();

        assertTrue(view(R.id.tv_ProfileVisit_Name).getText().toString().startsWith("Ann, "));
        assertEquals("Female", view(R.id.tv_ProfileVisit_Gender).getText().toString());
        assertEquals("About Ann", view(R.id.tv_ProfileVisit_About).getText().toString());
        assertEquals("Followers 2", view(R.id.tv_ProfileVisit_Followers).getText().toString());
        assertEquals("Videos 2", view(R.id.tv_ProfileVisit_Video).getText().toString());
        // Ann's visitors are read straight from the API as Ann, which shows that opening her
        // profile recorded me as her one visitor.
        List<CommonListModel.ResultDatum> visitors = as(ann, () -> api().getProfileVisitor(ann.getUserId(), "0").execute().body().getResultData());
        assertEquals(1, visitors.size());
        assertEquals("Me", visitors.get(0).getUserName());
    }

    /** Zones from the profile: a mutual love match opens its dialog; past the like limit the membership dialog. */
    @Test
    public void zoneFromProfileWithMatchAndLikeLimit() throws Exception {
        meAnnBea();
        // LIKE_LIMIT - 1 likes on distant users leave exactly one like below the limit. With a
        // limit of 5, for example, four are spent here, the love tap uses the fifth, and the
        // friend tap goes past it.
        for (int i = 0; i < Backend.LIKE_LIMIT - 1; i++) {
            RegisterResponse.ResultData far = register("Far" + i, "Female", "Male", 48.0, 2.0);
            api().likeProfile(me.getUserId(), far.getUserId(), "1").execute();
        }
        // Ann liked me with "2" beforehand, so my love tap completes a mutual match.
        as(ann, () -> api().likeProfile(ann.getUserId(), me.getUserId(), "2").execute());
        openAnnFromHome();

        main.findViewById(R.id.linear_OtherProfile_Love).performClick();
        Dialog match = dialogWith(R.id.tv_DialogProfileMatch_Title);
        assertEquals("It's Love Match!", ((TextView) match.findViewById(R.id.tv_DialogProfileMatch_Title)).getText().toString());
        match.findViewById(R.id.tv_DialogProfileMatch_Message).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatMatchesActivity.class.getName(), chat.getComponent().getClassName());
        // The match dialog sends Ann to the chat as a MatchListResponse row under "allData".
        assertEquals("Ann", ((MatchListResponse.ResultDatum) chat.getSerializableExtra("allData")).getUserName());

        main.findViewById(R.id.linear_OtherProfile_Friend).performClick();
        Dialog limit = dialogWith(R.id.viewPager_DialogMembership);
        // Going past the limit opens the membership dialog and leaves a non-empty "mmm"
        // preference.
        assertTrue(!AppGlobal.getStringPreference(app, "mmm").isEmpty());
        limit.findViewById(R.id.image_DialogMembership_Close).performClick();
        // After the first membership dialog is closed, a not-sure tap opens a second one.
        main.findViewById(R.id.linear_OtherProfile_NotSure).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Two membership dialogs and a single match dialog show that neither limited tap counted
        // as a match.
        assertEquals(2, dialogs(R.id.viewPager_DialogMembership));
        assertEquals(1, dialogs(R.id.tv_DialogProfileMatch_Title));
    }

    /** The chemistry quiz refuses an unanswered question, then gives the match percentage. */
    @Test
    public void chemistryQuizThenPercentage() throws Exception {
        meAnnBea();
        as(ann, () -> api().submitAnswers(ann.getUserId(), List.of("1@Outdoors", "2@Night owl", "3@Cats", "4@Dinner", "5@Yes")).execute());
        openAnnFromHome();

        main.findViewById(R.id.image_ProfileVisit_Percentage).performClick();
        Dialog quiz = dialogWith(R.id.recyclerView_DialogSetupChemistry);
        RecyclerView rows = quiz.findViewById(R.id.recyclerView_DialogSetupChemistry);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        assertEquals(5, rows.getChildCount());
        for (int i = 0; i < 4; i++) {
            ((RadioGroup) rows.getChildAt(i).findViewById(R.id.radioGroup_ItemChemistry_Options)).getChildAt(0).performClick();
        }
        quiz.findViewById(R.id.tv_DialogSetupChemistry_Complete).performClick();
        assertEquals("Please select all questions answers.", ShadowToast.getTextOfLatestToast());
        assertTrue(quiz.isShowing());

        ((RadioGroup) rows.getChildAt(4).findViewById(R.id.radioGroup_ItemChemistry_Options)).getChildAt(0).performClick();
        quiz.findViewById(R.id.tv_DialogSetupChemistry_Complete).performClick();
        Dialog percent = dialogWith(R.id.tv_DialogPercentage_Title);
        assertEquals("Answers saved", ShadowToast.getTextOfLatestToast());
        assertTrue(!quiz.isShowing());
        assertEquals("1", AppGlobal.getStringPreference(app, "user_quiz_complete"));
        assertEquals("You and Ann 80 % like minded", ((TextView) percent.findViewById(R.id.tv_DialogPercentage_Title)).getText().toString());
    }

    /** Report, then block: Ann is no longer among the cards. */
    @Test
    public void reportAndBlockUser() throws Exception {
        meAnnBea();
        openAnnFromHome();

        main.findViewById(R.id.image_ProfileVisit_MoreOption).performClick();
        // The more-options dialog reuses the video-post item ids: here its report item reports the
        // user.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_DialogVideoMore_ReportPost).performClick();
        waitFor(() -> "User reported".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.image_ProfileVisit_MoreOption).performClick();
        // Here the delete item of the same dialog blocks the user.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_DialogVideoMore_DeletePost).performClick();
        waitFor(() -> "User blocked".equals(ShadowToast.getTextOfLatestToast()));

        main.onBackPressed();
        // Idling the main looper runs the pending back navigation before the refresh button is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.image_HomeNew_refresh).performClick();
        // FragmentHomeNew keeps the cards in a static listMatches, so the refreshed list can be
        // read without going through views. With Ann blocked, only Bea remains.
        waitFor(() -> FragmentHomeNew.listMatches.size() == 1);
        assertEquals("Bea", FragmentHomeNew.listMatches.get(0).getUserName());
    }

    /** From the matches list, the profile opens the user's videos and the chat. */
    @Test
    public void videosAndMessageFromMatchesList() throws Exception {
        meAnnBea();
        postVideo(ann, "Hello");
        // Love likes in both directions make Ann a love match, so she shows in
        // FragmentMyMatchesList.
        api().likeProfile(me.getUserId(), ann.getUserId(), "2").execute();
        as(ann, () -> api().likeProfile(ann.getUserId(), me.getUserId(), "2").execute());
        main = startMain();
        main.callFragment(new FragmentMyMatchesList());
        waitFor(() -> shown() instanceof FragmentMyMatchesList && ((RecyclerView) main.findViewById(R.id.recyclerView_CommonList)).getAdapter() != null);
        RecyclerView list = main.findViewById(R.id.recyclerView_CommonList);
        // The list is measured and laid out by hand, so that its single row is bound as a child
        // that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.linear_ItemCommon_Main).performClick();
        waitFor(() -> shown() instanceof FragmentOtherUserProfile && view(R.id.tv_ProfileVisit_Video).getText().length() > 0);
        // When opened from the matches list, the profile hides the zone option row.
        assertEquals(View.GONE, main.findViewById(R.id.linear_ProfileVisit_Option).getVisibility());

        view(R.id.tv_ProfileVisit_Video).performClick();
        // The test waits for the adapter, because the video grid fills after its own request.
        waitFor(() -> shown() instanceof FragmentVideoProfile && ((RecyclerView) main.findViewById(R.id.recyclerView_VideoUser)).getAdapter() != null);
        assertEquals("Ann", view(R.id.tv_VideoProfile_UserName).getText().toString());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerView_VideoUser)).getAdapter().getItemCount());

        main.onBackPressed();
        // The back press is run before the message icon is searched for on the restored profile.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.image_OtherProfile_Message).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatMatchesActivity.class.getName(), chat.getComponent().getClassName());
        // This path passes from=other and Ann as a CommonListModel row, unlike the
        // MatchListResponse row that the match dialog sends.
        assertEquals("other", chat.getStringExtra("from"));
        assertEquals(ann.getUserId(), ((CommonListModel.ResultDatum) chat.getSerializableExtra("allData")).getUserId());
    }
}
