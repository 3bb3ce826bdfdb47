package com.renvenix.prompt.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.model.RegisterResponse;

import org.junit.Test;

import java.util.List;

public class FragmentProfileVisitorTest extends ProfileTab {

    /** Job 27: the visitors of my profile, latest first. */
    @Test
    public void showsVisitors() throws Exception {
        RegisterResponse.ResultData me = user("Raj", "Male", 19.07);
        for (String name : new String[]{"Asha", "Bina"}) {
            RegisterResponse.ResultData other = user(name, "Female", 19.07);
            as(other, () -> api().userEntry(other.getUserId(), me.getUserId()).execute());
        }
        open(me, R.id.tv_Profile_Visitors);
        RecyclerView rv = main.findViewById(R.id.recyclerView_CommonList);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(List.of("Bina", "Asha"), names(rv, R.id.tv_ItemCommon_Name));
    }
}
