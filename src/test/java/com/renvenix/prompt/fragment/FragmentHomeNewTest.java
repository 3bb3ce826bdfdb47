/*
 * Drives the home screen's swipe card stack against the test backend. meAnd registers a man and
 * women placed at growing distances and signs him in, and openHome starts the main activity. letGo
 * drags the top card with synthetic touch events onto one of three drop zones. After each drop the
 * tests wait for the backend calls and advance the main looper. They then read the stack, the
 * dialogs Robolectric recorded, the shared preferences and the server's own lists to check
 * matches, paging, the like limit, buying membership and notification timing. meAnd or atLikeLimit
 * sets me and must run before openHome, which sets main.
 */
package com.renvenix.prompt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.WithBackend;
import com.renvenix.prompt.activity.ChatMatchesActivity;
import com.renvenix.prompt.adapter.HomeSecondAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.model.CommonListModel;
import com.renvenix.prompt.model.MatchListResponse;
import com.renvenix.prompt.model.RegisterResponse;
import com.yuyakaido.android.cardstackview.CardStackView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Backend;

public class FragmentHomeNewTest extends WithBackend {
    /**
     * Zone indexes; letGo uses them to pick both the icon and the x position from three-element
     * arrays, so their order must match those arrays.
     */
    static final int LOVE = 0, FRIEND = 1, NOT_SURE = 2;
    MainActivity main;
    RegisterResponse.ResultData me;

    /** Me (a man looking for women) and women registered nearest first, the first at 1 km. */
    private List<RegisterResponse.ResultData> meAnd(String... women) throws Exception {
        me = register("Me", "Male", "Female", 51.5, -0.1);
        List<RegisterResponse.ResultData> l = new ArrayList<>();
        for (int i = 0; i < women.length; i++) {
            // Woman i sits 0.01 degrees of longitude further west than woman i-1, with the same
            // latitude as Me, so the order of the arguments is their order by distance from Me.
            l.add(register(women[i], "Female", "Male", 51.5, -0.11 - i * 0.01));
        }
        signIn(me);
        return l;
    }

    private void openHome() throws Exception {
        main = startMain();
        // Waits until the stack has a top card, which topName and letGo read.
        waitFor(() -> stack().getTopView() != null);
    }

    private CardStackView stack() {
        return main.findViewById(R.id.activity_main_card_stack_view);
    }

    private String topName() {
        return ((TextView) stack().getTopView().findViewById(R.id.item_tourist_spot_card_name)).getText().toString();
    }

    private List<String> cardNames() {
        List<String> l = new ArrayList<>();
        // Reads the fragment's static list of match data rather than the card views, so it shows
        // the adapter's whole list in order.
        for (MatchListResponse.ResultDatum d : FragmentHomeNew.listMatches) l.add(d.getUserName());
        return l;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every callback that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; the last argument, 0, is the meta state, and x
        // and y are taken as given by the view the event is dispatched to.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drops the top card on a zone and waits for the server. */
    private void drop(int zone) throws Exception {
        // Lets go, waits until the backend has answered, then gives 1.5 s of looper time so that
        // callbacks posted after the answers also run.
        letGo(zone);
        waitForCalls();
        idle(1500);
    }

    /** Drags the top card as a finger does and lets it go over a zone (where the adapter looks for it). */
    private void letGo(int zone) {
        View card = stack().getTopView().findViewById(R.id.cardView_Drag);
        // LOVE picks image_Male, FRIEND picks image_Female and NOT_SURE picks image_not_sure.
        View icon = main.findViewById(new int[]{R.id.image_Male, R.id.image_Female, R.id.image_not_sure}[zone]);
        float dp = card.getResources().getDisplayMetrics().density, w = HomeSecondAdapter.getScreenWidth();
        // Target x: the icon's pivot from the left edge for love, the same distance from the right
        // edge for friend, and mid-screen for not sure; with width 1080 and pivot 60 that gives
        // 60, 1020 or 540.
        float x = new float[]{icon.getPivotX(), w - icon.getPivotX(), w / 2}[zone];
        // The not-sure target is measured up from the bottom (screen height minus the pivot, less
        // 50 dp); the other two zones use the pivot from the top.
        float y = zone == NOT_SURE ? HomeSecondAdapter.getScreenHeight() - icon.getPivotY() - 50 * dp : icon.getPivotY();
        // A press and a still move at (500, 500) start the drag before the card moves.
        touch(card, MotionEvent.ACTION_DOWN, 500, 500);
        touch(card, MotionEvent.ACTION_MOVE, 500, 500);
        idle(20);
        // Shifts the target by the held point (500), a 75 dp offset and the card's current
        // position; with density 2, card x 0 and target 60 this gives 60 + 500 - 150 - 0 = 410.
        x += 500 - 75 * dp - card.getX();
        y += 500 - 75 * dp - card.getY();
        touch(card, MotionEvent.ACTION_MOVE, x, y);
        idle(20);
        // The same move is sent again after a pause and followed by a longer pause before the
        // release, so time passes between events as with a real finger.
        touch(card, MotionEvent.ACTION_MOVE, x, y);
        idle(60);
        touch(card, MotionEvent.ACTION_UP, x, y);
    }

    private Dialog dialogWith(int id) throws Exception {
        // Only the newest dialog counts, and only once it is showing and holds the view, so an
        // older dialog or one not yet filled in is never returned.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The title of the membership card that counts down, or "". */
    private static String countdown(ViewPager pager) {
        // Only pages the ViewPager has already created are children, so a page it has not built
        // yet is never found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            String title = ((TextView) pager.getChildAt(i).findViewById(R.id.tv_ItemMembership_Title)).getText().toString();
            // The prefix is matched because the title goes on with a newline and the running time,
            // as the pattern in likeLimitOpensMembershipDialog shows.
            if (title.startsWith("Get Unlimited Profiles")) return title;
        }
        return "";
    }

    private static long shown(int id) {
        // Counts every dialog shown so far that holds the view, including dismissed ones, so a
        // dialog shown twice counts twice.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(id) != null).count();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private List<String> likedBy(RegisterResponse.ResultData user) {
        List<String> l = new ArrayList<>();
        try {
            // Asks the server, at offset "0", for the users who liked this one.
            for (CommonListModel.ResultDatum d : as(user, () -> api().getProfileLiked(user.getUserId(), "0").execute().body().getResultData())) {
                l.add(d.getUserName());
            }
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked so that callers need no throws clause.
            throw new RuntimeException(e);
        }
        return l;
    }

    /** The candidates the server offers Me from the offset on. */
    private List<String> offered(String start) throws Exception {
        List<String> l = new ArrayList<>();
        // Uses Me's registered position, 51.5 and -0.1, so the server orders by the same distances
        // the app sees.
        for (MatchListResponse.ResultDatum d : api().getMatchesList(me.getUserId(), "51.5", "-0.1", start).execute().body().getResultData()) {
            l.add(d.getUserName());
        }
        return l;
    }

    /** Me has already judged as many women as the limit allows; Kim and Lee are left. */
    private List<RegisterResponse.ResultData> atLikeLimit() throws Exception {
        // Kim and Lee take slots 0 and 1, so they are the nearest; LIKE_LIMIT far women follow,
        // each further away.
        String[] names = new String[Backend.LIKE_LIMIT + 2];
        for (int i = 0; i < Backend.LIKE_LIMIT; i++) names[i + 2] = "Far" + i;
        names[0] = "Kim";
        names[1] = "Lee";
        List<RegisterResponse.ResultData> l = meAnd(names);
        for (RegisterResponse.ResultData u : l.subList(2, l.size())) {
            // Me judges every far woman through the API with "1", and each call must succeed,
            // which uses up the whole limit before the screen opens.
            assertTrue(api().likeProfile(me.getUserId(), u.getUserId(), "1").execute().body().getResult());
        }
        return l;
    }

    /** The candidates nearest first, and refresh brings in new ones. */
    @Test
    public void cardStackShowsCandidatesAndRefreshes() throws Exception {
        meAnd("Ann", "Bea");
        openHome();
        // Ann is nearer than Bea, so she comes first and is on top.
        assertEquals(List.of("Ann", "Bea"), cardNames());
        assertTrue(topName().startsWith("Ann, "));
        assertEquals(2, stack().getChildCount());

        // Cat at -0.105 lies between Me at -0.1 and Ann at -0.11, so after the refresh she comes
        // first.
        register("Cat", "Female", "Male", 51.5, -0.105);
        main.findViewById(R.id.image_HomeNew_refresh).performClick();
        waitFor(() -> cardNames().size() == 3);
        assertEquals(List.of("Cat", "Ann", "Bea"), cardNames());
        assertTrue(topName().startsWith("Cat, "));
    }

    /** Paging: when four cards are left the stack adds the server's page at offset 10. */
    @Test
    public void stackLoadsNextPageByOffset() throws Exception {
        String[] names = new String[18];
        for (int i = 0; i < names.length; i++) names[i] = "C" + (i + 1);
        meAnd(names);
        openHome();
        // The first page holds ten of the eighteen.
        assertEquals(List.of(names).subList(0, 10), cardNames());
        // Dropping six of the first ten leaves four cards.
        for (int i = 0; i < 6; i++) {
            drop(NOT_SURE);
        }
        waitFor(() -> cardNames().size() > 10);
        List<String> next = offered("10");
        // Two, because the six judged women are no longer offered: of the twelve left, C7 to C18,
        // offset 10 leaves only C17 and C18.
        assertEquals(2, next.size());
        assertEquals(next, cardNames().subList(10, cardNames().size()));
        // C7 is the first card that was not dropped.
        assertTrue(topName().startsWith("C7, "));
    }

    /** Drops on love, friend and not sure; mutual love and friend zones open the match dialog, then the chat. */
    @Test
    public void dropOnZonesShowsMatchAndOpensChat() throws Exception {
        List<RegisterResponse.ResultData> w = meAnd("Ann", "Bea", "Cat");
        // Each woman judges Me first: Ann and Cat with "2", Bea with "3". Me then drops love on
        // Ann and friend on Bea, which gives the two match dialogs, and not sure on Cat, which
        // gives none.
        as(w.get(0), () -> api().likeProfile(w.get(0).getUserId(), me.getUserId(), "2").execute());
        as(w.get(1), () -> api().likeProfile(w.get(1).getUserId(), me.getUserId(), "3").execute());
        as(w.get(2), () -> api().likeProfile(w.get(2).getUserId(), me.getUserId(), "2").execute());
        openHome();

        drop(LOVE);
        Dialog love = dialogWith(R.id.tv_DialogProfileMatch_Title);
        assertEquals("It's Love Match!", text(love, R.id.tv_DialogProfileMatch_Title));
        assertTrue(text(love, R.id.tv_DialogProfileMatch_Name).startsWith("Ann, "));
        // Leaves the love dialog by its keep-scrolling button before the next drop; the friend
        // dialog that follows must be a new one.
        love.findViewById(R.id.tv_DialogProfileMatch_KeepScrolling).performClick();

        drop(FRIEND);
        Dialog friend = dialogWith(R.id.tv_DialogProfileMatch_Title);
        assertTrue(friend != love);
        assertEquals("It's Friend Match!", text(friend, R.id.tv_DialogProfileMatch_Title));
        friend.findViewById(R.id.tv_DialogProfileMatch_Message).performClick();
        // The Message button must start the match chat with Bea's data.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatMatchesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("matchList", chat.getStringExtra("from"));
        assertEquals("Bea", ((MatchListResponse.ResultDatum) chat.getSerializableExtra("allData")).getUserName());

        assertTrue(topName().startsWith("Cat, "));
        drop(NOT_SURE);
        // After the last card the empty message shows and the stack is hidden.
        waitFor(() -> main.findViewById(R.id.tv_HomeSecond_NoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, stack().getVisibility());
        assertEquals(2, shown(R.id.tv_DialogProfileMatch_Title));
        // Love and friend drops are stored as likes for Ann and Bea; not sure stores nothing for
        // Cat.
        assertEquals(List.of("Me"), likedBy(w.get(0)));
        assertEquals(List.of("Me"), likedBy(w.get(1)));
        assertEquals(List.of(), likedBy(w.get(2)));
    }

    /** Two quick drops, the first a mutual love: its late answer opens the dialog and chat of the first woman. */
    @Test
    public void quickDropsMatchTheFirstCard() throws Exception {
        List<RegisterResponse.ResultData> w = meAnd("Ann", "Bea", "Cat");
        as(w.get(0), () -> api().likeProfile(w.get(0).getUserId(), me.getUserId(), "2").execute());
        openHome();
        synchronized (backend) { // the server answers no call until both cards are dropped
            letGo(LOVE);
            // Looper time passes while the server is held, so the stack moves on to Bea before
            // Ann's answer exists.
            idle(1500);
            assertTrue(topName().startsWith("Bea, "));
            letGo(LOVE);
        }
        // Both answers now arrive; Ann's is the mutual one and must open her dialog even though
        // Bea is on top.
        waitForCalls();
        Dialog love = dialogWith(R.id.tv_DialogProfileMatch_Title);
        assertTrue(text(love, R.id.tv_DialogProfileMatch_Name).startsWith("Ann, "));
        love.findViewById(R.id.tv_DialogProfileMatch_Message).performClick();
        assertEquals("Ann", ((MatchListResponse.ResultDatum) shadowOf(main).getNextStartedActivity().getSerializableExtra("allData")).getUserName());
        // The second drop was stored too.
        assertEquals(List.of("Me"), likedBy(w.get(1)));
    }

    /** Like limit: past Backend.LIKE_LIMIT judgements in 12 h a non-member gets the membership dialog with a countdown that stops when its card is swiped away. */
    @Test
    public void likeLimitOpensMembershipDialog() throws Exception {
        atLikeLimit();
        openHome();
        // The far women are already judged, so only Kim and Lee are offered.
        assertEquals(List.of("Kim", "Lee"), cardNames());

        drop(LOVE);
        Dialog d = dialogWith(R.id.viewPager_DialogMembership);
        // The preference "mmm" holds the end of the wait as "yyyy-MM-dd HH:mm"; the seconds are
        // cut off and time passes, so a small slack below 12 h is allowed (a stamp made at
        // 10:30:40 for 22:30 leaves about 11.99 h).
        String end = AppGlobal.getStringPreference(app, "mmm");
        long left = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(end).getTime() - System.currentTimeMillis();
        assertTrue(left > 11.9 * 3600_000 && left <= 12 * 3600_000);
        ViewPager pager = d.findViewById(R.id.viewPager_DialogMembership);
        // Waits until the countdown page shows its title, a newline and an hh:mm:ss starting at 11
        // or 12 hours.
        waitFor(() -> countdown(pager).matches("Get Unlimited Profiles\n1[12]:\\d\\d:\\d\\d"));
        TextView title = null;
        // Keeps the title view itself so that its text can still be read once another page is
        // current.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = pager.getChildAt(i).findViewById(R.id.tv_ItemMembership_Title);
            if (t.getText().toString().startsWith("Get Unlimited Profiles")) title = t;
        }
        // Jumps to page 4 without animation; the countdown text must then stay the same through 3
        // s of looper time.
        pager.setCurrentItem(4, false);
        String away = title.getText().toString();
        idle(3000);
        assertEquals(away, title.getText().toString());
        d.findViewById(R.id.image_DialogMembership_Close).performClick();

        assertTrue(topName().startsWith("Lee, "));
        drop(FRIEND);
        Dialog again = dialogWith(R.id.viewPager_DialogMembership);
        // A second judgement while blocked opens a new membership dialog and leaves Lee on top.
        assertTrue(again != d && again.isShowing());
        assertTrue(topName().startsWith("Lee, "));
        // The blocked attempt does not move the end of the wait.
        assertEquals(end, AppGlobal.getStringPreference(app, "mmm"));
        // Neither blocked drop was stored, so the server still offers both women.
        assertEquals(List.of("Kim", "Lee"), offered("0"));
    }

    /** Billing answers unpaid; a purchase made (set by the test) makes Me a member who may judge on. */
    @Test
    public void membershipFromTheDialog() throws Exception {
        RegisterResponse.ResultData lee = atLikeLimit().get(1);
        openHome();
        drop(LOVE);
        Dialog d = dialogWith(R.id.viewPager_DialogMembership);

        // Tapping the one-month option without a purchase from billing leaves the dialog open and
        // user_type at "0".
        d.findViewById(R.id.tv_DialogMembership_OneMonth).performClick();
        idle(100);
        assertTrue(d.isShowing());
        assertEquals("0", AppGlobal.getStringPreference(app, "user_type"));

        FragmentHomeNew home = (FragmentHomeNew) main.getSupportFragmentManager().findFragmentById(R.id.relative_container);
        // Reads the fragment's private BillingProcessor field bp and its handler by reflection, so
        // the library's purchase callback can be played directly.
        BillingProcessor.IBillingHandler billing = ReflectionHelpers.getField(ReflectionHelpers.getField(home, "bp"), "handler");
        // A purchase record filled in by hand with an order, a product, a token and the current
        // time.
        PurchaseData paid = new PurchaseData();
        paid.orderId = "GPA.1234";
        paid.productId = "com.renvenix.onemonth";
        paid.purchaseToken = "token";
        paid.purchaseTime = new Date();
        billing.onProductPurchased(paid.productId, new TransactionDetails(new PurchaseInfo(paid)));
        // The callback makes Me a member: user_type turns "1", a toast confirms, the dialog
        // closes, "mmm" and "pay_id" are cleared and the server stores type "1".
        waitFor(() -> AppGlobal.getStringPreference(app, "user_type").equals("1"));
        assertEquals("You are now a member", ShadowToast.getTextOfLatestToast());
        assertTrue(!d.isShowing());
        assertEquals("", AppGlobal.getStringPreference(app, "mmm"));
        assertEquals("", AppGlobal.getStringPreference(app, "pay_id"));
        assertEquals("1", api().getUserProfile(me.getUserId()).execute().body().getResultData().getUserType());

        // As a member Me may judge Lee, and no second membership dialog appears.
        drop(FRIEND);
        assertEquals(List.of("Me"), likedBy(lee));
        assertEquals(1, shown(R.id.viewPager_DialogMembership));
    }

    /** The nearby-match notification is asked for members only; the next ask is due in 8 h. */
    @Test
    public void nearbyNotificationOnlyForMembers() throws Exception {
        meAnd("Ann");
        openHome();
        // As a non-member, Me gets no notification date.
        assertEquals("", AppGlobal.getStringPreference(app, "notification_date"));

        // Makes Me a member on the server and signs in again with the refreshed profile, so the
        // second opening runs as a member.
        api().userMembership(me.getUserId(), "GPA.1", "1").execute();
        signIn(api().getUserProfile(me.getUserId()).execute().body().getResultData());
        openHome();
        waitFor(() -> !AppGlobal.getStringPreference(app, "notification_date").isEmpty());
        // The stored text is parsed with the Date(String) constructor, and the result must fall
        // between 7.9 h and 8 h from now.
        long next = new Date(AppGlobal.getStringPreference(app, "notification_date")).getTime() - System.currentTimeMillis();
        assertTrue(next > 7.9 * 3600_000 && next <= 8 * 3600_000);
    }

    /** A tap on the top card opens that user's profile. */
    @Test
    public void tapOnCardOpensProfile() throws Exception {
        meAnd("Ann", "Bea");
        openHome();
        View card = stack().getTopView().findViewById(R.id.cardView_Drag);
        // A press and a release at the same point with no move between them is a tap, not a drag.
        touch(card, MotionEvent.ACTION_DOWN, 100, 100);
        touch(card, MotionEvent.ACTION_UP, 100, 100);
        idle(10);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.relative_container) instanceof FragmentOtherUserProfile);
        assertTrue(((TextView) main.findViewById(R.id.tv_ProfileVisit_Name)).getText().toString().startsWith("Ann, "));
        assertEquals("About Ann", ((TextView) main.findViewById(R.id.tv_ProfileVisit_About)).getText().toString());
    }
}
