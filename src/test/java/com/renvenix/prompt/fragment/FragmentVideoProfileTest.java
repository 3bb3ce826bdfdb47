/*
 * Tests the video grid fragment, both for another user and for myself, with MainActivity driven
 * against a seeded backend. The other-user test reaches the grid through a profile built from a
 * search row's arguments. My own tests go through the profile tab and the add button, then a
 * chooser dialog and an activity started for result. That request is kept in picked, so a result
 * can be delivered even after the activity is recreated through shown. Uploads are checked by
 * reading my posts back from the API, and refusals by the latest toast.
 */
package com.renvenix.prompt.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.WithBackend;
import com.renvenix.prompt.activity.VideoDetailsActivity;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.model.MatchListResponse;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.model.UserVideosResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FragmentVideoProfileTest extends WithBackend {
    /**
     * Replaced by the new instance when shown is recreated.
     */
    private MainActivity main;
    /**
     * The controller is kept so that uploadFromCamera can recreate the same activity.
     */
    private ActivityController<MainActivity> shown;
    /**
     * The latest activity-for-result request from choose. Its requestCode is reused to answer a
     * recreated activity.
     */
    private ShadowActivity.IntentForResult picked;

    private TextView text(int id) {
        return main.findViewById(id);
    }

    private boolean shows(int id, String text) {
        // Null-safe, for use inside waitFor while a view may not exist yet.
        return text(id) != null && text.equals(text(id).getText().toString());
    }

    private int cells() {
        RecyclerView rv = main.findViewById(R.id.recyclerView_VideoUser);
        // Gives 0 while the grid is missing, has no adapter or is not visible, so a wait cannot
        // pass on a grid that is hidden or not yet set up.
        return rv == null || rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE ? 0 : rv.getAdapter().getItemCount();
    }

    /** Another user's videos from their profile, 10 a page, more on scrolling; a video opened, the user followed then unfollowed. */
    @Test
    public void otherUsersVideosAndFollow() throws Exception {
        RegisterResponse.ResultData ann = register("Ann", "Female", "Male", 10, 10);
        RegisterResponse.ResultData bob = register("Bob", "Male", "Female", 10, 10);
        List<String> newestFirst = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            postVideo(bob, "Bob " + i);
            newestFirst.add(0, "Bob " + i);
        }
        signIn(ann);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The row comes from the search API, so the arguments below match what a search result
        // passes.
        MatchListResponse.ResultDatum row = api().getSearchList(ann.getUserId(), "0", "0", "0", "Bob").execute().body().getResultData().get(0);
        Bundle bundle = new Bundle(); // as a search result row opens the profile
        bundle.putString("userId", row.getUserId());
        bundle.putString("distance", row.getDistance());
        bundle.putSerializable("allData", row);
        bundle.putString("from", "feedMatch");
        FragmentOtherUserProfile profile = new FragmentOtherUserProfile();
        profile.setArguments(bundle);
        main.callFragment(profile);

        waitFor(() -> shows(R.id.tv_ProfileVisit_Video, "Videos 12") && shows(R.id.tv_ProfileVisit_Followers, "Followers 0"));
        text(R.id.tv_ProfileVisit_Video).performClick();
        // The first page brings ten videos. Scrolling to position 9, the last one of that page,
        // fetches the remaining two.
        waitFor(() -> cells() >= 10);
        RecyclerView rv = main.findViewById(R.id.recyclerView_VideoUser);
        rv.scrollToPosition(9);
        waitFor(() -> cells() == 12);
        // No page request is left pending before the list itself is compared.
        waitForCalls();
        FragmentVideoProfile grid = (FragmentVideoProfile) main.getSupportFragmentManager().findFragmentById(R.id.relative_container);
        // Bob's videos are expected newest first, from "Bob 12" down to "Bob 1".
        assertEquals(newestFirst, grid.listVideo.stream().map(UserVideosResponse.ResultData::getPostDescription).toList());
        assertEquals("Follow", text(R.id.tv_VideoUser_Type).getText().toString());
        assertEquals(View.GONE, text(R.id.tv_VideoProfile_VideoCount).getVisibility());
        // Position 11 is the oldest video, "Bob 1", which is passed on as videoDetails.
        rv.findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Bob 1", ((UserVideosResponse.ResultData) next.getSerializableExtra("videoDetails")).getPostDescription());

        text(R.id.tv_VideoUser_Type).performClick();
        // The tap toggles the follow, and the label flips once the server answers.
        waitFor(() -> shows(R.id.tv_VideoUser_Type, "Unfollow"));
        assertEquals(View.VISIBLE, text(R.id.tv_VideoProfile_VideoCount).getVisibility());
        assertEquals("Followers 1", text(R.id.tv_VideoProfile_VideoCount).getText().toString());

        main.findViewById(R.id.image_VideoProfileVisit_Back).performClick();
        // The profile behind the grid shows the new follower count when returned to.
        waitFor(() -> shows(R.id.tv_ProfileVisit_Followers, "Followers 1"));
        text(R.id.tv_ProfileVisit_Video).performClick();
        waitFor(() -> cells() >= 10 && shows(R.id.tv_VideoProfile_VideoCount, "Followers 1"));
        waitForCalls();
        // A newly opened grid still shows Unfollow, so the follow state carries over from one grid
        // to the next.
        assertEquals("Unfollow", text(R.id.tv_VideoUser_Type).getText().toString());
        text(R.id.tv_VideoUser_Type).performClick();
        waitFor(() -> shows(R.id.tv_VideoUser_Type, "Follow"));
        // Unfollowing hides the count again.
        assertEquals(View.GONE, text(R.id.tv_VideoProfile_VideoCount).getVisibility());
    }

    /** My posts, as my video grid loads them. */
    private List<UserVideosResponse.ResultData> myPosts() throws Exception {
        String me = AppGlobal.getStringPreference(app, "user_id");
        // My id is passed both as the viewer and as the owner, with offset "0".
        return api().getUserVideoList(me, me, "0").execute().body().getResultData();
    }

    /** Opens my videos from the profile tab's row. */
    private void myVideos() throws Exception {
        signIn(register("Ann", "Female", "Male", 10, 10));
        shown = Robolectric.buildActivity(MainActivity.class).setup();
        main = shown.get();
        main.findViewById(R.id.image_Main_User).performClick();
        waitFor(() -> main.findViewById(R.id.tv_Profile_MyVideos) != null);
        main.findViewById(R.id.tv_Profile_MyVideos).performClick();
        // Waiting for "Me" and the no-data text makes sure the empty grid of a new user has
        // finished loading.
        waitFor(() -> shows(R.id.tv_VideoUser_Type, "Me") && text(R.id.tv_VideoProfile_NoData).getVisibility() == View.VISIBLE);
    }

    /** Opens my videos and picks an upload option. */
    private Intent pick(int option) throws Exception {
        myVideos();
        return choose(option);
    }

    private Intent choose(int option) {
        // All three permissions are granted first, so the add button goes straight to the chooser.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.image_VideoProfile_AddVideo).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The option index is the chooser item clicked: 0 starts the camera and 1 the gallery, as
        // the tests assert from the actions.
        dialog.getListView().performItemClick(null, option, option);
        // Kept in the field so that a later result can use its requestCode.
        picked = shadowOf(main).getNextStartedActivityForResult();
        return picked.intent;
    }

    private static InputStream video(String name) {
        // The path starts with a slash, so the file is read from the root of the test classpath.
        return FragmentVideoProfileTest.class.getResourceAsStream("/" + name);
    }

    /** Records the camera's video where the camera intent asked. */
    private File record(Intent camera) throws Exception {
        // The file name is taken from the last segment of the EXTRA_OUTPUT URI and placed under
        // external storage, where the fragment expects the recording.
        String name = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        File recorded = new File(Environment.getExternalStorageDirectory(), name);
        recorded.getParentFile().mkdirs();
        Files.copy(video("sample.mp4"), recorded.toPath());
        // A 16 by 16 frame registered for the path at time 1 gives the shadow retriever a frame to
        // use as the thumbnail.
        ShadowMediaMetadataRetriever.addFrame(recorded.getAbsolutePath(), 1, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        return recorded;
    }

    /** A video recorded with the camera is uploaded with its thumbnail and shows in my grid; so is one recorded while the screen was recreated. */
    @Test
    public void uploadFromCamera() throws Exception {
        Intent camera = pick(0);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        File recorded = record(camera);
        String name = recorded.getName();
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitFor(() -> cells() == 1);
        assertEquals("Video uploaded", ShadowToast.getTextOfLatestToast());
        UserVideosResponse.ResultData post = myPosts().get(0);
        // The stored video is downloaded and its byte count compared with the recording, which
        // shows the whole file was uploaded.
        assertEquals(recorded.length(), new URL(post.getPostImage()).openStream().readAllBytes().length);
        // The thumbnail takes the video's name with .jpeg in place of .mp4.
        assertTrue(post.getPostThumb().endsWith(name.replace(".mp4", ".jpeg")));

        record(choose(0));
        // The toast record is reset so the wait below sees only the toast from this second upload.
        ShadowToast.reset();
        // The activity is recreated between recording and result, and the result goes to the new
        // instance with the saved requestCode. The upload passes only if that instance still finds
        // the recording.
        main = shown.recreate().get();
        shadowOf(main).callOnActivityResult(picked.requestCode, Activity.RESULT_OK, new Intent());
        waitFor(() -> "Video uploaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, myPosts().size());
    }

    /** A gallery video over 2 minutes, or one its provider gives no path for, is refused and nothing is uploaded. */
    @Test
    public void longVideoRefused() throws Exception {
        Intent gallery = pick(1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        ContentValues media = new ContentValues();
        media.put(MediaStore.Video.Media.DISPLAY_NAME, "long.mp4");
        media.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // Inserting into MediaStore gives a content URI whose DATA column names the path where
        // long.mp4 is then copied.
        Uri picked = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media);
        try (Cursor row = app.getContentResolver().query(picked, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            Files.copy(video("long.mp4"), file.toPath());
        }
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // This is checked right after the result, with no wait, so the refusal comes before any
        // upload is attempted.
        assertEquals("Make sure video you send is having no more than 2 minutes in length.", ShadowToast.getTextOfLatestToast());

        gallery = choose(1);
        Uri noPath = Uri.parse("content://com.example.photos/video/1");
        // A cursor whose DATA value is null, served for a foreign URI, stands for a provider that
        // gives no file path.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(List.of(MediaStore.Video.Media.DATA));
        row.setResults(new Object[][]{{null}});
        shadowOf(main.getContentResolver()).setCursor(noPath, row);
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(noPath));
        assertEquals("Please select other video", ShadowToast.getTextOfLatestToast());
        // Neither refused video reached the server.
        assertTrue(myPosts().isEmpty());
    }

    /** Camera granted but storage refused once (not for good): the permissions are asked again, not the settings. */
    @Test
    public void storageRefusedOnceIsAskedAgain() throws Exception {
        myVideos();
        String[] media = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(media[0]);
        // A rationale of true marks storage as refused once but not for good.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(media[1], true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(media[2], true);
        // The location request pending from startup is answered first, so the next request read
        // back is the media one.
        answerPermissions(main, PackageManager.PERMISSION_GRANTED); // the location asked at the start
        main.findViewById(R.id.image_VideoProfile_AddVideo).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(media, asked.requestedPermissions);
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        // The denial leads to a new request object with the same three permissions, not to the
        // settings screen.
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        assertArrayEquals(media, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }
}
