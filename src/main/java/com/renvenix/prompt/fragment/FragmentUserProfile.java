/*
 * Shows the current user's profile from values stored in preferences, then refreshes those values
 * from the server. onViewCreated fills the views through changeData from whatever is stored. Each
 * onResume calls getUserDetails, which fetches the profile, writes every field back under the same
 * preference keys and calls changeData again so the screen shows the new values. changeData reads
 * only preferences, so both paths draw the same way. Photos appear either in a pager with a dot
 * indicator or as a single image, chosen by the stored thumb value.
 */
package com.renvenix.prompt.fragment;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.adapter.MyPagerVisitProfileAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.webservice.RestClientToken;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentUserProfile extends Fragment {
    ImageView imDP;
    ViewPager viewPager;
    ImageView imEditProfile;
    TextView tvName, tvGender, tvLokking, tvBio;
    CircleIndicator indicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity.changeIcons(2);
        init(view);
    }

    /**
     * Runs after onViewCreated on first show and again each time the fragment returns. The stored
     * profile therefore shows at once and is then replaced by the server's copy, and every resume
     * shows the progress dialog and makes the request.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserDetails();
    }

    /**
     * All views must be looked up before changeData, which writes into each of them.
     */
    private void init(View view) {
        imDP = view.findViewById(R.id.image_userProfile_DP);
        imEditProfile = view.findViewById(R.id.image_UserProfile_Edit);
        tvName = view.findViewById(R.id.tv_UserProfile_Name);
        tvGender = view.findViewById(R.id.tv_UserProfile_Gender);
        tvLokking = view.findViewById(R.id.tv_UserProfile_Interested);
        tvBio = view.findViewById(R.id.tv_UserProfile_Bio);
        viewPager = view.findViewById(R.id.viewPager_Photos_Profile);
        indicator = view.findViewById(R.id.indicator_ViewPager_Profile);

        changeData();

        imEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void changeData() {
        // The gradient paints the name's glyphs with start_color at point (250, 20) and end_color
        // at the origin, so the colour runs from right to left across the first 250 pixels. CLAMP
        // holds the end colours beyond those points.
        int[] colors = {getActivity().getResources().getColor(R.color.start_color), getActivity().getResources().getColor(R.color.end_color)};
        float[] position = {0, 1};
        Shader.TileMode tile_mode = Shader.TileMode.CLAMP;
        LinearGradient lin_grad = new LinearGradient(250, 20, 0, 0, colors, position, tile_mode);
        tvName.getPaint().setShader(lin_grad);

        // Each value is read fresh from preferences, so after getUserDetails stores new ones, a
        // second call redraws with them.
        tvName.setText("@" + AppGlobal.getStringPreference(getActivity(), "user_name"));
        tvGender.setText(AppGlobal.getStringPreference(getActivity(), "user_gender"));
        tvLokking.setText("Interested in - " + AppGlobal.getStringPreference(getActivity(), "user_prefered_gender"));
        tvBio.setText(AppGlobal.getStringPreference(getActivity(), "user_about"));

        // The pager is set up only when the stored thumb value holds a comma. A single entry hides
        // it, and INVISIBLE keeps its space in the layout, where imDP shows that one picture.
        if (AppGlobal.getStringPreference(getActivity(), "user_thumb").contains(",")) {
            // A new adapter is built on each call, so a refresh rebinds the pager and indicator to
            // the latest stored photos.
            String arrThumb[] = AppGlobal.getImageArray(AppGlobal.getStringPreference(getActivity(), "user_thumb"));
            String arrImage[] = AppGlobal.getImageArray(AppGlobal.getStringPreference(getActivity(), "user_image"));
            MyPagerVisitProfileAdapter adapter = new MyPagerVisitProfileAdapter(getActivity(), AppGlobal.getUserImages(arrThumb), AppGlobal.getUserImages(arrImage));
            viewPager.setAdapter(adapter);
            // The indicator reads its page count from the pager's adapter, so it is attached after
            // setAdapter.
            indicator.setViewPager(viewPager);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.INVISIBLE);
            AppGlobal.setImage(getActivity(), imDP, AppGlobal.getStringPreference(getActivity(), "user_thumb"), AppGlobal.getStringPreference(getActivity(), "user_image"));
        }
    }

    /**
     * On success every field of the reply is stored and changeData redraws. A refusal with code 3
     * logs out, other refusals show the server's message, and a missing body or a failure shows
     * the time-out message.
     */
    public void getUserDetails() {
        if (AppGlobal.isNetwork(getActivity())) {
            AppGlobal.showProgressDialog(getActivity());
            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");
            new RestClientToken(getActivity()).getInstance().get().getUserProfile(userId).enqueue(new Callback<RegisterResponse>() {
                @Override
                public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                    AppGlobal.hideProgressDialog(getActivity());
                    try {
                        if (response.body()!=null){
                            if (response.body().getResult()) {
                                RegisterResponse.ResultData resultData = response.body().getResultData();
                                // setStringPreference takes the value second and the key last,
                                // while getStringPreference takes the key second. Swapping the two
                                // would write the value under a key named after it.
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserId(), "user_id");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserName(), "user_name");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserEmail(), "user_email");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserGender(), "user_gender");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserDob(), "user_dob");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserAbout(), "user_about");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserImage(), "user_image");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserThumb(), "user_thumb");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserLatitude(), "user_latitude");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserLongitude(), "user_longitude");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserPreferedGender(), "user_prefered_gender");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserPreferedMaxDistance(), "user_prefered_max_distance");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserPreferedMinAge(), "user_prefered_min_age");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserPreferedMaxAge(), "user_prefered_max_age");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserPreferedLocation(), "user_prefered_location");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserType(), "user_type");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserIsactive(), "user_isactive");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserDeviceToken(), "user_device_token");
                                AppGlobal.setStringPreference(getActivity(), resultData.getUserDeviceType(), "user_device_type");
                                // Called only after all fields are stored, because changeData
                                // reads them back from preferences.
                                changeData();
                            } else {
                                if (response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(getActivity());
                                } else {
                                    Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<RegisterResponse> call, Throwable t) {
                    try {
                        // Hiding the dialog here pairs with the dialog shown at the start of the
                        // request, so it closes whatever the outcome.
                        AppGlobal.hideProgressDialog(getActivity());
                        Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline no request is made and no dialog was shown, so the values from the last
            // successful fetch stay on screen.
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }
}
