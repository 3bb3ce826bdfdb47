/*
 * Static helpers that screens share. State comes in two shared pieces: one private preferences
 * file that holds the session and settings, and a single app-wide progress dialog slot that
 * showProgressDialog fills and hideProgressDialog empties. The rest are stateless: Glide loading
 * with fixed placeholders, picture and video files written under the app's files directory, server
 * date parsing, emoji-safe text for the server, and small UI aids. encodeEmoji and decodeEmoji are
 * a pair, and decodeEmoji reverses only what encodeEmoji produced. Sign-out wipes the file except
 * for three keys, deletes the database and restarts at login.
 */
package com.renvenix.prompt.constants;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.renvenix.prompt.R;
import com.renvenix.prompt.activity.LoginActivity;
import com.renvenix.prompt.intenalDatabase.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppGlobal {

    /**
     * Every preference lives in this one file. Logout keeps only APP_PREFS.
     */
    public static final String PREFS_NAME = "prompt_prefs";
    /**
     * These three keys are kept by logoutApp; every other key is removed on sign-out.
     */
    private static final List<String> APP_PREFS = Arrays.asList("base_url", "gcm_token", "distance");
    /**
     * Server timestamp pattern, used both to format outgoing dates and to parse incoming ones.
     */
    private static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";
    /**
     * One slot for the whole app, so showing a new dialog always replaces the old one.
     */
    private static ProgressDialog progressDialog;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "", never null, so callers can compare without null checks.
     */
    public static String getStringPreference(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * Null is stored as "". apply writes to disk in the background, but the new value is readable
     * at once.
     */
    public static void setStringPreference(Context context, String value, String key) {
        prefs(context).edit().putString(key, value == null ? "" : value).apply();
    }

    /**
     * Needs ACCESS_NETWORK_STATE. It reports a connected network, not that the server can be
     * reached.
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showProgressDialog(Context context) {
        // Clears any dialog still showing, so two calls in a row never leave an orphan dialog.
        hideProgressDialog(context);
        // A finishing activity's window cannot host a new dialog, so nothing is shown then.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The context is not used; the shared slot alone decides what is dismissed.
     */
    public static void hideProgressDialog(Context context) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (RuntimeException e) {
            // its window has gone with its activity
        }
        // Cleared even when dismiss threw, so the next show starts fresh.
        progressDialog = null;
    }

    /**
     * Signs the user out on this device: drops the user's preferences and the chat cache, then
     * opens the login screen as a new task.
     */
    public static void logoutApp(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // getAll returns a snapshot, so removing through the editor while looping over the keys
        // does not disturb the loop.
        for (String key : prefs.getAll().keySet()) {
            if (!APP_PREFS.contains(key)) {
                editor.remove(key);
            }
        }
        editor.apply();
        new DatabaseHelper(context).deleteDatabse();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK drops the back stack so
        // Back cannot reach signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Shown after a permission was denied for good: says why it is needed ("location" or
     * "media") and offers the app's settings page.
     */
    public static void permissionDialog(final Activity activity, String kind) {
        // Any kind other than "location", matched without regard to case, gets the camera and
        // storage text.
        String message = kind.equalsIgnoreCase("location")
                ? "Location permission is needed to find people near you. Please allow it in the app's settings."
                : "Camera and storage permissions are needed to share pictures and videos. Please allow them in the app's settings.";
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings. Nothing is reported
                        // back, so the screen must check again when the user returns.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Splits a comma list of URLs; a trailing comma gives no empty last entry.
     */
    public static String[] getImageArray(String list) {
        // Example: "" gives [""], so index 0 always exists. "a,b," gives [a, b].
        return list.split(",");
    }

    /**
     * Drops null and empty entries. Example: "a,,b" split gives [a, "", b] and returns [a, b].
     */
    public static ArrayList<String> getUserImages(String[] images) {
        ArrayList<String> list = new ArrayList<>();
        for (String image : images) {
            if (image != null && !image.isEmpty()) {
                list.add(image);
            }
        }
        return list;
    }

    private static void load(Context context, ImageView imageView, String url, int placeholder) {
        // The same drawable serves as placeholder and error, so a null or broken URL leaves the
        // placeholder in view.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Shows the thumbnail while the full image loads.
     */
    public static void setImage(Context context, ImageView imageView, String thumbUrl, String imageUrl) {
        // Both requests start together, and the full image replaces the thumbnail when it is
        // ready.
        Glide.with(context).load(imageUrl).thumbnail(Glide.with(context).load(thumbUrl))
                .placeholder(R.drawable.temp_placeholder).error(R.drawable.temp_placeholder).into(imageView);
    }

    /**
     * Loads a URL or a local file path; the progress bar shows until it is loaded or has failed.
     */
    public static void setImageSingle(Context context, ImageView imageView, String url, final ProgressBar progressBar) {
        // The bar must be non-null and is hidden by either listener callback.
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(context).load(url).error(R.drawable.temp_placeholder)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide still apply the error drawable or the loaded
                        // image.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView);
    }

    public static void setImageMessage(Context context, ImageView imageView, String url) {
        load(context, imageView, url, R.drawable.temp_placeholder);
    }

    public static void setImageMale(Context context, ImageView imageView, String url) {
        load(context, imageView, url, R.drawable.icon_male);
    }

    public static void setImageFemale(Context context, ImageView imageView, String url) {
        load(context, imageView, url, R.drawable.icon_female);
    }

    public static void loadImagesWithPlaceholder(Context context, ImageView imageView, String url) {
        load(context, imageView, url, R.drawable.temp_placeholder);
    }

    private static String writeJpeg(Bitmap bitmap, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 80. The stream is closed even when compress throws, and the exception then
            // reaches the caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Writes an upright JPEG copy of the picture, at most about 1280 px on its long side, in the
     * app's files and returns its path; the original path when the picture cannot be read.
     */
    public static String compressImage(Context context, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the size, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            // Halves until the long side fits. Example: 4000x3000 tries 4000, then 2000, then 1000
            // and stops at inSampleSize 4, giving about 1000x750. An unreadable file reports size
            // -1, the loop ends, decodeFile returns null and the exception path returns the
            // original path.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            // decodeFile ignores the EXIF orientation tag, so the rotation is applied here by
            // hand.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // With no rotation the matrix is identity, and the copy matches the decoded bitmap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Named from the current time, so each call writes a new file instead of overwriting.
            return writeJpeg(bitmap, new File(context.getFilesDir(), System.currentTimeMillis() + "_image.jpg"));
        } catch (Exception e) {
            Log.e("Prompt", "compressImage: " + e);
            return path;
        }
    }

    /**
     * Writes a frame of the video as <fileName>.jpeg in the app's files and returns its path, or
     * "" when no frame could be read.
     */
    public static String createVideoThumbNail(Context context, String videoPath, String fileName) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // getFrameAtTime with no argument lets the retriever pick a frame. If it returns null,
            // compress throws and the result is "".
            return writeJpeg(retriever.getFrameAtTime(), new File(context.getFilesDir(), fileName + ".jpeg"));
        } catch (Exception e) {
            Log.e("Prompt", "createVideoThumbNail: " + e);
            return "";
        } finally {
            try {
                // The retriever is released on every path; a failure while releasing is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * True for a video of at most 2 minutes; the length is read from its MP4 header.
     */
    public static boolean getFileDuration(Context context, File video) {
        try {
            IsoFile isoFile = new IsoFile(video.getAbsolutePath());
            try {
                MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
                // Duration is counted in timescale units. Example: timescale 1000 and duration
                // 90000 is 90 s, which is within 120000 and so returns true.
                return header.getDuration() <= 120 * header.getTimescale();
            } finally {
                isoFile.close();
            }
        } catch (Exception e) {
            Log.e("Prompt", "getFileDuration: " + e);
            // Any parse failure, such as a non-MP4 file, counts as too long.
            return false;
        }
    }

    public static String dateToString(Date date) {
        // Locale.US keeps digits and separators fixed whatever the device language.
        return new SimpleDateFormat(SERVER_DATE, Locale.US).format(date);
    }

    /**
     * A message time "yyyy-MM-dd HH:mm:ss" shown as "12 Mar, 04:05 PM".
     */
    public static String formateDates(String created) {
        try {
            Date date = new SimpleDateFormat(SERVER_DATE, Locale.US).parse(created);
            return new SimpleDateFormat("dd MMM, hh:mm a", Locale.US).format(date);
        } catch (Exception e) {
            // Unparseable input is returned as it came.
            return created;
        }
    }

    public static String convertToTimeAgo(String created) {
        try {
            long time = new SimpleDateFormat(SERVER_DATE, Locale.US).parse(created).getTime();
            // Minute resolution means spans under a minute are not shown in seconds. Unparseable
            // input is returned as it came.
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (Exception e) {
            return created;
        }
    }

    /**
     * Text with any non-ASCII character (emoji) goes to the server URL-encoded (UTF-8); ASCII text
     * goes as it is.
     */
    public static String encodeEmoji(String text) {
        // The pattern must match the whole string, so "" passes and null is returned as null.
        if (text == null || text.matches("\\p{ASCII}*")) {
            return text;
        }
        try {
            // Example: "héllo" becomes "h%C3%A9llo", and spaces become "+".
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Undoes encodeEmoji. Text that encodeEmoji did not produce (plain or not yet sent) is given
     * back unchanged.
     */
    public static String decodeEmoji(String text) {
        try {
            String decoded = URLDecoder.decode(text, "UTF-8");
            // The decoded text must re-encode to exactly the input. Example: plain "a+b" decodes
            // to "a b", which encodeEmoji leaves as "a b", so "a+b" is returned unchanged.
            // Malformed escapes and null input fall into the catch.
            return text.equals(encodeEmoji(decoded)) ? decoded : text;
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * True while the like limit is in force: now is before the end time in "mmm"
     * ("yyyy-MM-dd HH:mm").
     */
    public static boolean checkMembershipCount(Context context) {
        try {
            // An empty or unparseable "mmm" preference throws and is treated as no limit.
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(getStringPreference(context, "mmm"));
            return new Date().before(end);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The server's distance in km, in miles (one decimal) when "distance" is "Miles".
     */
    public static float getDistanceInChosenUnit(Context context, long km) {
        if (getStringPreference(context, "distance").equalsIgnoreCase("Miles")) {
            // km × 6.21371 gives tenths of a mile, and rounding then dividing by 10 keeps one
            // decimal. Example: 10 km gives 62.1371, rounded to 62, shown as 6.2.
            return Math.round(km * 6.21371f) / 10f;
        }
        return km;
    }

    /**
     * A small bubble with the text on the given colour, below the anchor (Gravity.BOTTOM) or above
     * it (Gravity.TOP). A tap anywhere closes it.
     */
    public static void showToolTip(Context context, final View anchor, String text, final int gravity, String color) {
        final TextView textView = new TextView(context);
        // 8 dp in pixels. Example: density 2 gives 16 px on every side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        // The colour must be a string Color.parseColor accepts, such as "#RRGGBB", or this line
        // throws.
        textView.setBackgroundColor(Color.parseColor(color));
        final PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With outside touches allowed, a tap outside the bubble dismisses it too.
        popup.setOutsideTouchable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Posting waits until the anchor has been laid out, so its height is known below.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                // A detached anchor has no window to show the popup in, so nothing is shown.
                if (anchor.getWindowToken() == null) {
                    return;
                }
                int yOffset = 0;
                if (gravity == Gravity.TOP) {
                    textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    // showAsDropDown places the popup under the anchor, so moving it up by both
                    // heights puts it above. Example: anchor 48 px and bubble 60 px gives -108.
                    yOffset = -(anchor.getHeight() + textView.getMeasuredHeight());
                }
                popup.showAsDropDown(anchor, 0, yOffset);
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view, the decor view still supplies a window token for the input
            // manager.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Only delegates to hideKeyboard; both names do the same thing.
        hideKeyboard(activity);
    }

    /**
     * True while a task of the app still holds a live activity (one not finishing).
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(Integer.MAX_VALUE)) {
            // Matches on the base activity's package; tasks without a base activity or without
            // activities are skipped.
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName()) && task.numActivities > 0) {
                return true;
            }
        }
        return false;
    }

    public static void sendLinkUsingIntent(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        // The chooser is shown even when a default share app exists.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Logs the SHA hash of the app's signing key (what social login consoles ask for).
     */
    public static void gethashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is SHA-1, so each signature gives 20 bytes, logged as one unwrapped Base64
                // line.
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(digest.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            Log.d("KeyHash", "none: " + e);
        }
    }
}
