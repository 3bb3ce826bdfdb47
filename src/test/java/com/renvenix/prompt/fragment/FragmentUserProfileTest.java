/*
 * Opens my own profile from the profile tab and checks it in two steps. First, the values stored
 * at sign-in fill the views at once. Then the server's reply replaces them and is also written
 * back to preferences.
 */
package com.renvenix.prompt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.model.RegisterResponse;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class FragmentUserProfileTest extends ProfileTab {

    /** My profile shows the stored profile at once, then the server's, which it stores; my one photo is loaded. */
    @Test
    public void showsStoredThenServerProfile() throws Exception {
        RegisterResponse.ResultData me = user("Raj", "Male", 19.07);
        start(me);
        // The preferred genders are changed on the server after start, so only the old "Female" is
        // stored locally. The text therefore differs before and after the reply arrives.
        as(me, () -> api().updateSettings(me.getUserId(), "Male,Female", null, null, null, null).execute());
        tap(R.id.tv_Profile_MyProfile);
        TextView looking = main.findViewById(R.id.tv_UserProfile_Interested);
        assertEquals("@Raj", ((TextView) main.findViewById(R.id.tv_UserProfile_Name)).getText().toString());
        assertEquals("Male", ((TextView) main.findViewById(R.id.tv_UserProfile_Gender)).getText().toString());
        assertEquals("About Raj", ((TextView) main.findViewById(R.id.tv_UserProfile_Bio)).getText().toString());
        // This is asserted before any wait, so it must come from the stored profile.
        assertEquals("Interested in - Female", looking.getText().toString());
        waitFor(() -> looking.getText().toString().equals("Interested in - Male,Female"));
        // The server value is saved under user_prefered_gender once it is shown.
        assertEquals("Male,Female", AppGlobal.getStringPreference(app, "user_prefered_gender"));
        // Glide keeps the request on the view: the picture with its thumb.
        Object request = main.findViewById(R.id.image_userProfile_DP).getTag();
        // The request is read by reflection: the model of its full field must be my image URL.
        assertEquals(me.getUserImage(), ReflectionHelpers.getField(ReflectionHelpers.getField(request, "full"), "model"));
        assertTrue(me.getUserImage().startsWith("http"));
    }
}
