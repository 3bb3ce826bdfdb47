/*
 * Checks the nearby tab with users who differ from me (at latitude 19.07) only in latitude.
 */
package com.renvenix.prompt.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.model.RegisterResponse;

import org.junit.Test;

import java.util.List;

public class FragmentNearbyUsersTest extends ProfileTab {

    /** Users within 5 km of my stored location, nearest first. */
    @Test
    public void showsUsersNearby() throws Exception {
        RegisterResponse.ResultData me = user("Raj", "Male", 19.07);
        user("Asha", "Female", 19.1);
        user("Bina", "Female", 19.075);
        // Chitra is 0.43 degrees north, about 48 km at roughly 111 km a degree, so she is outside
        // 5 km. Asha is about 3.3 km away and Bina about 0.6 km, which gives the expected order.
        user("Chitra", "Female", 19.5);
        open(me, R.id.tv_Profile_Nearby);
        RecyclerView rv = main.findViewById(R.id.recyclerView_CommonList);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(List.of("Bina", "Asha"), names(rv, R.id.tv_ItemCommon_Name));
    }
}
