/*
 * Lists the user's own screens as rows of a profile tab, and each row's click lands in one switch
 * on the view id. Eight rows swap in a fragment through MainActivity.callFragment, while the
 * membership row starts a separate activity instead.
 */
package com.renvenix.prompt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.activity.MembershipActivity;
import com.renvenix.prompt.constants.AppGlobal;

/**
 * The profile tab: a list of rows, each opening one of the user's own screens.
 */
public class FragmentProfile extends Fragment implements View.OnClickListener {

    /**
     * Every id here gets this fragment as its click listener, so a new row needs its id added here
     * and a case in onClick.
     */
    private static final int[] ROWS = {R.id.tv_Profile_MyProfile, R.id.tv_Profile_MyVideos, R.id.tv_Profile_Matches,
            R.id.tv_Profile_MyMatches, R.id.tv_Profile_Liked, R.id.tv_Profile_Visitors, R.id.tv_Profile_Nearby,
            R.id.tv_Profile_Search, R.id.tv_Profile_Membership};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity.changeIcons(2);
        for (int id : ROWS) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case only picks the fragment; the single callFragment call after the switch shows
        // it.
        Fragment fragment;
        switch (v.getId()) {
            case R.id.tv_Profile_MyProfile:
                fragment = new FragmentUserProfile();
                break;
            case R.id.tv_Profile_MyVideos:
                // My videos opens the video profile for the signed-in user, taking the id, name,
                // thumb and image from preferences and passing isFollow as "0".
                Bundle bundle = new Bundle();
                bundle.putString("listVideoUserId", AppGlobal.getStringPreference(getActivity(), "user_id"));
                bundle.putString("listVideoName", AppGlobal.getStringPreference(getActivity(), "user_name"));
                bundle.putString("listVideoThumb", AppGlobal.getStringPreference(getActivity(), "user_thumb"));
                bundle.putString("listVideoImage", AppGlobal.getStringPreference(getActivity(), "user_image"));
                bundle.putString("isFollow", "0");
                fragment = new FragmentVideoProfile();
                fragment.setArguments(bundle);
                break;
            case R.id.tv_Profile_Matches:
                fragment = new FragmentMyMatchesList();
                break;
            case R.id.tv_Profile_MyMatches:
                fragment = new FragmentMyMatchList();
                break;
            case R.id.tv_Profile_Liked:
                fragment = new FragmentProfileLike();
                break;
            case R.id.tv_Profile_Visitors:
                fragment = new FragmentProfileVisitor();
                break;
            case R.id.tv_Profile_Nearby:
                fragment = new FragmentNearbyUsers();
                break;
            case R.id.tv_Profile_Search:
                fragment = new FragmentSearch();
                break;
            // Only the membership row reaches this branch, since every other id in ROWS has a
            // case. It returns before callFragment because no fragment is chosen.
            default:
                startActivity(new Intent(getActivity(), MembershipActivity.class));
                return;
        }
        ((MainActivity) getActivity()).callFragment(fragment);
    }
}
