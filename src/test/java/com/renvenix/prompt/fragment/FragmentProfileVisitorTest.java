/*
 * Tests the list of my profile's visitors. Each visit is recorded through userEntry, called as the
 * visitor, and then my visitors row is opened and the names are read from the shared list. The
 * second test holds a page request across a pull-to-refresh.
 */
package com.renvenix.prompt.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.model.RegisterResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class FragmentProfileVisitorTest extends ProfileTab {

    /** The visitors of my profile, latest first. */
    @Test
    public void showsVisitors() throws Exception {
        RegisterResponse.ResultData me = user("Raj", "Male", 19.07);
        for (String name : new String[]{"Asha", "Bina"}) {
            RegisterResponse.ResultData other = user(name, "Female", 19.07);
            // The call runs as the visitor, with me as the one visited.
            as(other, () -> api().userEntry(other.getUserId(), me.getUserId()).execute());
        }
        open(me, R.id.tv_Profile_Visitors);
        RecyclerView rv = main.findViewById(R.id.recyclerView_CommonList);
        waitFor(() -> rv.getAdapter() != null);
        // Bina visited after Asha, so she comes first.
        assertEquals(List.of("Bina", "Asha"), names(rv, R.id.tv_ItemCommon_Name));
    }

    /** A page asked for by a scroll that comes back after a refresh is not added to the refreshed list. */
    @Test
    public void latePageAfterRefreshIsDropped() throws Exception {
        RegisterResponse.ResultData me = user("Raj", "Male", 19.07);
        List<String> visitors = new ArrayList<>();
        // Twelve visitors are more than one page, so reaching the end of the list asks for another
        // page.
        for (int i = 1; i <= 12; i++) {
            RegisterResponse.ResultData other = user("Visitor" + i, "Female", 19.07);
            as(other, () -> api().userEntry(other.getUserId(), me.getUserId()).execute());
            visitors.add(0, "Visitor" + i);
        }
        open(me, R.id.tv_Profile_Visitors);
        RecyclerView rv = main.findViewById(R.id.recyclerView_CommonList);
        waitFor(() -> rv.getAdapter() != null);
        // The page request started inside held is kept back by the Semaphore, which is released
        // only after the pull to refresh.
        Semaphore late = held(() -> row(rv, 0));
        pull(R.id.refreshLayout_CommonList);
        late.release();
        waitForCalls();
        // Once the late page has been dropped, a second row call lets the refreshed list fetch its
        // own next page. All twelve then show exactly once, newest first.
        row(rv, 0);
        waitForCalls();
        assertEquals(visitors, names(rv, R.id.tv_ItemCommon_Name));
    }
}
