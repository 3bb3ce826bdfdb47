package com.renvenix.prompt.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.model.RegisterResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class FragmentProfileLikeTest extends ProfileTab {

    /** Who liked me, newest first, paged by offset: with the end of page 1 in view, page 2 adds the rest; a page asked for before a refresh and answered after it is not added. */
    @Test
    public void likersArePagedByTen() throws Exception {
        RegisterResponse.ResultData me = user("Raj", "Male", 19.07);
        List<String> likers = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            RegisterResponse.ResultData other = user("Liker" + i, "Female", 19.07);
            as(other, () -> api().likeProfile(other.getUserId(), me.getUserId(), "2").execute());
            likers.add(0, "Liker" + i);
        }
        open(me, R.id.tv_Profile_Liked);
        RecyclerView rv = main.findViewById(R.id.recyclerView_CommonList);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(likers.subList(0, 10), names(rv, R.id.tv_ItemCommon_Name));
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals(likers, names(rv, R.id.tv_ItemCommon_Name));

        pull(R.id.refreshLayout_CommonList);
        Semaphore late = held(() -> row(rv, 0));
        pull(R.id.refreshLayout_CommonList);
        late.release();
        waitForCalls();
        row(rv, 0);
        waitForCalls();
        assertEquals(likers, names(rv, R.id.tv_ItemCommon_Name));
    }
}
