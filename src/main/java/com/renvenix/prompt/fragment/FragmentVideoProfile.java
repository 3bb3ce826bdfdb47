/*
 * Shows one user's profile as a three-column grid of their videos, with a follow toggle for other
 * users and an add-video button for the signed-in user's own profile. Arguments supply the profile
 * user and follow state, and doGetVideos fetches pages by offset into listVideo, which the adapter
 * and the fragment share. Adding a video goes from getPermission to the chooser dialog, then
 * through onActivityResult to doUploadVideo, and a successful upload reloads the grid from offset
 * 0. followerCount and stFollow are changed by both the video fetch and doFollowUnfollow, and
 * checkFollow and changeCount redraw the views from them.
 */
package com.renvenix.prompt.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.renvenix.prompt.R;
import com.renvenix.prompt.activity.VideoDetailsActivity;
import com.renvenix.prompt.adapter.UserVideoAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.constants.CommonUtils;
import com.renvenix.prompt.constants.EndlessRecyclerOnScrollListener;
import com.renvenix.prompt.model.FollowModel;
import com.renvenix.prompt.model.UserVideosResponse;
import com.renvenix.prompt.model.VideoPostResponse;
import com.renvenix.prompt.webservice.RestClientToken;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentVideoProfile extends Fragment implements UserVideoAdapter.onVieoItemClick {
    /**
     * Views are looked up in init, which runs before setClickEvent, so these are null until
     * onViewCreated has run.
     */
    ImageView imBack, imUserProfile, imAddVideo;
    TextView tvFollow, tvFollowerCount, tvUserName, tvNOData;
    RecyclerView rvVideoUser;
    UserVideoAdapter adapter;
    String stOtherUserId = "";
    /**
     * Backing list handed to UserVideoAdapter; pages are appended to it, and it is replaced by a
     * new list when offset 0 is reloaded.
     */
    ArrayList<UserVideosResponse.ResultData> listVideo = new ArrayList<>();
    String stStart = "";
    /**
     * stFollow holds the follow state as text, where "0" means not followed and any other value
     * means followed, as checkFollow and doFollowUnfollow read it.
     */
    String otherUserId = "", stUserName = "", stThumb = "", stImage = "", stFollow = "0";
    int followerCount = 0;


    /**
     * Request code checked in onActivityResult for a result whose extras carry the path under
     * "INTENT_VIDEO_FILE".
     */
    private static final int VIDEO_TRIM = 101;
    /**
     * Request code for the permission request in getPermission, matched again in
     * onRequestPermissionsResult.
     */
    int REQUEST_CAMERA = 102;
    /**
     * Base name without extension of the camera recording; showVideoChooserDialog sets it to the
     * current time in milliseconds, so the capture file is that number plus ".mp4".
     */
    String stFilename = "";

    public FragmentVideoProfile() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_video_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Keys are read as written by whoever builds the arguments; without a bundle the field
            // defaults above stay, such as stFollow "0".
            otherUserId = bundle.getString("listVideoUserId");
            stUserName = bundle.getString("listVideoName");
            stThumb = bundle.getString("listVideoThumb");
            stImage = bundle.getString("listVideoImage");
            stFollow = bundle.getString("isFollow");
        }

        // The recording's name outlives a recreation while the camera runs.
        if (savedInstanceState != null) {
            stFilename = savedInstanceState.getString("stFilename", "");
        }

        init(view);
        setClickEvent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onViewCreated so the camera result can still find its file
        // after the fragment is rebuilt.
        outState.putString("stFilename", stFilename);
    }

    private void init(View view) {
        imBack = (ImageView) view.findViewById(R.id.image_VideoProfileVisit_Back);
        imUserProfile = (ImageView) view.findViewById(R.id.image_VideoUser_DP);
        imAddVideo = (ImageView) view.findViewById(R.id.image_VideoProfile_AddVideo);

        tvFollow = (TextView) view.findViewById(R.id.tv_VideoUser_Type);
        tvFollowerCount = (TextView) view.findViewById(R.id.tv_VideoProfile_VideoCount);
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following is only offered for other users; on the signed-in user's own profile
                // the label reads "Me" and a tap does nothing.
                if (!otherUserId.equalsIgnoreCase(AppGlobal.getStringPreference(getActivity(), "user_id"))) {
                    Answers.getInstance().logCustom(new CustomEvent("Follow User"));
                    doFollowUnfollow();
                }
            }
        });
        tvUserName = (TextView) view.findViewById(R.id.tv_VideoProfile_UserName);

        tvNOData = (TextView) view.findViewById(R.id.tv_VideoProfile_NoData);
        rvVideoUser = (RecyclerView) view.findViewById(R.id.recyclerView_VideoUser);
        // The span count of 3 is also what scrollNew relies on, since it casts the layout manager
        // back to GridLayoutManager.
        rvVideoUser.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // Order matters: the views must be bound first, the first page is requested at offset 0 as
        // "normal" so a progress dialog shows, and checkFollow then sets the button from the
        // arguments.
        setData();
        doGetVideos(0, "normal");
        checkFollow();
    }

    /**
     * Compares the profile id with the stored "user_id" without regard to case; a match shows the
     * add-video button and "Me", otherwise the button is hidden and the label follows stFollow.
     */
    private void checkFollow() {
        if (otherUserId.equalsIgnoreCase(AppGlobal.getStringPreference(getActivity(), "user_id"))) {
            imAddVideo.setVisibility(View.VISIBLE);
            tvFollow.setText("Me");
        } else {
            imAddVideo.setVisibility(View.GONE);
            if (stFollow.equalsIgnoreCase("0")) {
                tvFollow.setText("Follow");
            } else {
                tvFollow.setText("Unfollow");
            }
        }
    }

    /**
     * Falls back to an empty name through CommonUtils. A thumbnail string holding a comma is split
     * by AppGlobal.getImageArray and only its first entry is loaded, passed as both image
     * arguments; otherwise the whole string is used for both.
     */
    private void setData() {
        tvUserName.setText(CommonUtils.isTextAvailableWithReturnData(stUserName, ""));
        if (CommonUtils.isTextAvailable(stThumb)) {
            if (stThumb.contains(",")) {
                String[] arrImage = AppGlobal.getImageArray(stThumb);
                AppGlobal.setImage(getActivity(), imUserProfile, arrImage[0], arrImage[0]);
            } else {
                AppGlobal.setImage(getActivity(), imUserProfile, stThumb, stThumb);
            }
        }
    }

    private void setClickEvent() {
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        imAddVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Add Video - Current user screen"));
                getPermission();
            }
        });

    }

    /**
     * Below Android M permissions are granted at install, so the chooser opens at once; from M on
     * all three of camera, read and write storage must already be granted, or they are requested
     * together under REQUEST_CAMERA.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    ) {
                showVideoChooserDialog();

            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CAMERA);
            }
        } else {
            showVideoChooserDialog();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request answers with empty arrays and is dropped.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0) {
            // The three indexes follow the order of the array passed to requestPermissions in
            // getPermission.
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                showVideoChooserDialog();

            } else {
                // Any permission denied with "don't ask again" leads to the settings dialog. A
                // granted one shows no rationale either, so only denied ones are checked.
                String stCheckPermission = "";
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[i])) {
                        stCheckPermission = "test";
                    }
                }

                // An empty marker means every denial can still show a rationale, so getPermission
                // asks again; otherwise AppGlobal.permissionDialog is shown with "media".
                if (stCheckPermission.equalsIgnoreCase("")) {
                    getPermission();
                } else {
                    AppGlobal.permissionDialog(getActivity(), "media");
                }
            }
        }
    }

    /**
     * For example followerCount 12 shows "Followers 12"; zero or a negative count hides the view.
     */
    public void changeCount() {
        tvFollowerCount.setText("Followers " + followerCount);
        tvFollowerCount.setVisibility(followerCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Near the grid's end, asks for the page after the videos shown.
     */
    private void scrollNew() {
        rvVideoUser.setOnScrollListener(new EndlessRecyclerOnScrollListener((GridLayoutManager) rvVideoUser.getLayoutManager()) {
            @Override
            public void onLoadMore(int currentPage) {
                // The offset is the number of videos already held rather than the page number, so
                // with 18 videos loaded the next request asks from offset 18.
                doGetVideos(listVideo.size(), "loadmore");
            }
        });
    }

    /**
     * offSet is sent as text, so 0 becomes "0". type "normal" shows a blocking progress dialog,
     * while "loadmore" shows none and instead releases the adapter's loading flag when the answer
     * arrives. Results arrive on Retrofit's callback, and each branch updates the views directly.
     */
    public void doGetVideos(int offSet, final String type) {
        if (AppGlobal.isNetwork(getActivity())) {
            if (type.equalsIgnoreCase("normal"))
                AppGlobal.showProgressDialog(getActivity());
            String stId = AppGlobal.getStringPreference(getActivity(), "user_id");
            new RestClientToken(getActivity()).getInstance().get().getUserVideoList(stId, otherUserId, offSet + "").enqueue(new Callback<UserVideosResponse>() {
                @Override
                public void onResponse(Call<UserVideosResponse> call, Response<UserVideosResponse> response) {
                    // Releases the adapter's loading flag so the scroll listener can request the
                    // next page.
                    if (type.equalsIgnoreCase("loadmore"))
                        adapter.setLoaded();
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                // A missing or "0" count hides the label and resets followerCount;
                                // any other value is parsed as an int, so "12" gives 12, and a
                                // non-number throws and is caught below.
                                if (CommonUtils.isTextAvailable(response.body().getFollowersCount())) {
                                    if (response.body().getFollowersCount().equalsIgnoreCase("0")) {
                                        tvFollowerCount.setVisibility(View.GONE);
                                        followerCount = 0;
                                    } else {
                                        tvFollowerCount.setVisibility(View.VISIBLE);
                                        followerCount = Integer.parseInt(response.body().getFollowersCount());
                                        changeCount();
                                    }
                                } else {
                                    followerCount = 0;
                                    tvFollowerCount.setVisibility(View.GONE);
                                }

                                if (response.body().getResultData() != null && response.body().getResultData().size() > 0) {
                                    // Offset 0 drops the old list and adapter. A refresh, such as
                                    // the one after an upload, then rebuilds the grid rather than
                                    // appending duplicates, and its scroll hook starts afresh.
                                    if (offSet == 0) {
                                        listVideo = new ArrayList<>();
                                        adapter = null;
                                        scrollNew();
                                    }

                                    if (adapter != null) {
                                        listVideo.addAll(response.body().getResultData());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        listVideo.addAll(response.body().getResultData());
                                        adapter = new UserVideoAdapter(rvVideoUser, getActivity(), listVideo, FragmentVideoProfile.this);
                                        rvVideoUser.setAdapter(adapter);
                                    }
                                    rvVideoUser.setVisibility(View.VISIBLE);
                                    tvNOData.setVisibility(View.GONE);

                                } else {
                                    // An empty later page leaves the grid as it is; only an empty
                                    // first page shows the no-data text.
                                    if (offSet == 0) {
                                        tvNOData.setVisibility(View.VISIBLE);
                                        rvVideoUser.setVisibility(View.GONE);
                                    }
                                }
                            } else if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(getActivity());
                            } else {
                                if (offSet == 0) {
                                    tvNOData.setVisibility(View.VISIBLE);
                                    rvVideoUser.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A null body, as for an HTTP error status, is shown with the same
                            // time-out text as a network failure.
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<UserVideosResponse> call, Throwable t) {
                    try {
                        if (type.equalsIgnoreCase("loadmore"))
                            adapter.setLoaded();
                        AppGlobal.hideProgressDialog(getActivity());
                        Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVideoClick(int position) {
        Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
        intent.putExtra("videoDetails", listVideo.get(position));
        getActivity().startActivity(intent);
    }

    private void showVideoChooserDialog() {
        // A new name is made each time the dialog opens, before the user picks a source, and this
        // is the name the camera branch writes to and onActivityResult searches for.
        stFilename = System.currentTimeMillis() + "";
        final CharSequence[] options = {"From Camera", "From Gallery", "Cancel"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Upload!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their label text, so changing a label in the array needs
                // the same change here.
                if (options[item].equals("From Camera")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    File file1 = new File(Environment.getExternalStorageDirectory(),
                            stFilename + ".mp4");
                    // The file is shared with the camera app through a FileProvider whose
                    // authority is the package name plus ".provider"; result code 1 is handled in
                    // onActivityResult.
                    Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider",
                            file1);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(takePictureIntent, 1);
                } else if (options[item].equals("From Gallery")) {
                    // Picks from the external video store; the result comes back under request
                    // code 2.
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/*");
                    startActivityForResult(intent, 2);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Locate the recorded video in external storage by its generated name
                File f = new File(Environment.getExternalStorageDirectory()
                        .toString());
                // Scans the top of external storage for the name chosen in showVideoChooserDialog
                // and stops at the first match.
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals(stFilename + ".mp4")) {
                        f = temp;
                        break;
                    }
                }

                String stPath = f.getAbsolutePath();

                try {


                    File videoFile = new File(stPath);
                    // Upload goes on only when AppGlobal.getFileDuration returns true; otherwise
                    // the toast asks for a video of at most two minutes.
                    if (AppGlobal.getFileDuration(getActivity(), videoFile)) {
                        // This local shadows the field. It is the file name up to the first dot,
                        // so "/storage/clip.mp4" gives "clip" and "my.clip.mp4" gives "my", and
                        // AppGlobal.createVideoThumbNail takes it as the thumbnail name.
                        String stFilename = stPath.substring(stPath.lastIndexOf("/") + 1);
                        stFilename = stFilename.split("\\.")[0];

                        String stThumbPath = AppGlobal.createVideoThumbNail(getActivity(), stPath, stFilename);
                        doUploadVideo(stPath, stThumbPath);
                    } else {
                        Toast.makeText(getActivity(), "Make sure video you send is having no more than 2 minutes in length.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (requestCode == 2) {
                Uri selectedImageUri = data.getData();
                // Asks the content resolver for the DATA column, the file path of the selected
                // video.
                String[] filePath = {MediaStore.Video.Media.DATA};
                Cursor c = getActivity().getContentResolver().query(selectedImageUri, filePath,
                        null, null, null);
                if (c != null) {
                    int columnIndex = c.getColumnIndexOrThrow(filePath[0]);
                    // Only the first row is read; the cursor is closed before the path is checked
                    // so it is released on both paths.
                    c.moveToFirst();

                    String stPath = c.getString(columnIndex);
                    c.close();
                    // A provider may give no file path for the video.
                    if (stPath == null) {
                        Toast.makeText(getActivity(), "Please select other video", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        File videoFile = new File(stPath);
                        if (AppGlobal.getFileDuration(getActivity(), videoFile)) {
                            // Same name rule as the camera branch: last path segment, cut at its
                            // first dot.
                            String stFilename = stPath.substring(stPath.lastIndexOf("/") + 1);
                            stFilename = stFilename.split("\\.")[0];
                            String stThumbPath = AppGlobal.createVideoThumbNail(getActivity(), stPath, stFilename);
                            doUploadVideo(stPath, stThumbPath);

                        } else {
                            Toast.makeText(getActivity(), "Make sure video you send is having no more than 2 minutes in length.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (requestCode == VIDEO_TRIM) {


                if (data != null) {
                    Bundle b = data.getExtras();
                    // The path comes from the "INTENT_VIDEO_FILE" extra; no length check is made
                    // here, unlike the camera and gallery branches.
                    String stVideo = b.getString("INTENT_VIDEO_FILE");
                    String stFilename = stVideo.substring(stVideo.lastIndexOf("/") + 1);
                    stFilename = stFilename.split("\\.")[0];

                    String stThumb = AppGlobal.createVideoThumbNail(getActivity(), stVideo, stFilename);
                    doUploadVideo(stVideo, stThumb);
                }
            }
        }
    }

    /**
     * Wraps the video file as a form-data part under partName, using the file's own name as the
     * uploaded file name.
     */
    private MultipartBody.Part prepareFilePart(String partName, File file) {

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part data = MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
        // MultipartBody.Part is used to send also the actual file name
        return data;
    }

    private MultipartBody.Part prepareFilePartPartImage(String partName, File file) {

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part data = MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
        // MultipartBody.Part is used to send also the actual file name
        return data;
    }

    /**
     * Plain-text form field for the multipart upload.
     */
    private RequestBody getRePart(String stText) {
        return RequestBody.create(MediaType.parse("text/plain"), stText);
    }

    /**
     * Needs a local video path and the thumbnail path made by AppGlobal.createVideoThumbNail. The
     * progress dialog is shown first, so each early return after it must hide it again.
     */
    public void doUploadVideo(String stPath, String stPicture) {

        if (AppGlobal.isNetwork(getActivity())) {
            AppGlobal.showProgressDialog(getActivity());

            File file = new File(stPath);
            if (file == null) {
                Toast.makeText(getActivity(), "Please select other video", Toast.LENGTH_SHORT).show();
                return;
            }

            File imageFile = new File(stPicture);
            // A missing thumbnail stops the upload, since the request needs both files.
            if (!imageFile.exists()) {
                AppGlobal.hideProgressDialog(getActivity());
                Toast.makeText(getActivity(), "image not generate", Toast.LENGTH_SHORT).show();
                return;
            }
            // Fields go in the order uploadVideoSecond takes them: user id, description, the video
            // as "post_video" and the thumbnail as "post_image".
            RequestBody reUserId = getRePart(AppGlobal.getStringPreference(getActivity(), "user_id"));
            RequestBody reDescription = getRePart("TestTest");

            MultipartBody.Part videoPart = prepareFilePart("post_video", file);
            MultipartBody.Part thumbPart = prepareFilePartPartImage("post_image", imageFile);

            new RestClientToken(getActivity()).getInstance().get().uploadVideoSecond(reUserId, reDescription, videoPart, thumbPart).enqueue(new Callback<VideoPostResponse>() {
                @Override
                public void onResponse(Call<VideoPostResponse> call, Response<VideoPostResponse> response) {
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                Answers.getInstance().logCustom(new CustomEvent("Video successfully added - Current user screen"));
                                // A reload from offset 0 drops the old list and adapter, so the
                                // new video shows in a rebuilt grid instead of being appended
                                // after the old pages.
                                doGetVideos(0, "normal");
                                Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                            } else if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(getActivity());
                            } else {
                                Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("FCUK", "Error Response : " + ex.toString());
                    }
                }

                @Override
                public void onFailure(Call<VideoPostResponse> call, Throwable t) {
                    try {
                        Log.e("FCUK", "Error Failure : " + t.toString());
                        AppGlobal.hideProgressDialog(getActivity());
                        Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same call both follows and unfollows; the server's isfollow answer, not the label
     * tapped, decides the new state.
     */
    public void doFollowUnfollow() {
        if (AppGlobal.isNetwork(getActivity())) {

            AppGlobal.showProgressDialog(getActivity());

            String stId = AppGlobal.getStringPreference(getActivity(), "user_id");

            new RestClientToken(getActivity()).getInstance().get().followUnfollowUser(stId, otherUserId).enqueue(new Callback<FollowModel>() {
                @Override
                public void onResponse(Call<FollowModel> call, Response<FollowModel> response) {
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                // Stores the server's state and redraws the button; the text set
                                // below repeats what checkFollow already chose for another user.
                                stFollow = response.body().getIsfollow();
                                checkFollow();
                                // The count is adjusted locally instead of fetched again: with 5
                                // followers an answer of "1" gives 6, and "0" gives 4.
                                if (stFollow.equalsIgnoreCase("0")) {
                                    tvFollow.setText("Follow");
                                    followerCount = followerCount - 1;
                                } else {
                                    followerCount = followerCount + 1;
                                    tvFollow.setText("Unfollow");
                                }
                                // Redraws the label and hides it when the new count is zero or
                                // below.
                                changeCount();
                            } else if (response.body().getResponseCode() == 3) {
                                AppGlobal.logoutApp(getActivity());
                            } else {
                                Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<FollowModel> call, Throwable t) {
                    try {
                        AppGlobal.hideProgressDialog(getActivity());
                        Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }
}
