/*
 * Checks two rows of the profile tab, each opened with the shared open helper for a newly made
 * user. One row swaps in a fragment inside MainActivity, the other starts a separate activity.
 */
package com.renvenix.prompt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.activity.MembershipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FragmentProfileTest extends ProfileTab {

    /** My videos open on my own data, with the add button. */
    @Test
    public void myVideosOpenWithMyData() throws Exception {
        // open returns the fragment shown after the tap, so its type can be asserted directly.
        assertTrue(open(user("Raj", "Male", 19.07), R.id.tv_Profile_MyVideos) instanceof FragmentVideoProfile);
        assertEquals("Raj", ((TextView) main.findViewById(R.id.tv_VideoProfile_UserName)).getText().toString());
        assertEquals("Me", ((TextView) main.findViewById(R.id.tv_VideoUser_Type)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_VideoProfile_AddVideo).getVisibility());
    }

    /** The membership row opens the membership screen. */
    @Test
    public void membershipRowOpensMembership() throws Exception {
        open(user("Raj", "Male", 19.07), R.id.tv_Profile_Membership);
        // The row does not switch fragments. It starts an activity, which the shadow records as
        // the next started intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MembershipActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is replayed into a real MembershipActivity to check that it sets up
        // and shows its get-membership label.
        MembershipActivity screen = Robolectric.buildActivity(MembershipActivity.class, intent).setup().get();
        assertEquals("Get Membership", ((TextView) screen.findViewById(R.id.tv_Membership_get)).getText().toString());
    }
}
