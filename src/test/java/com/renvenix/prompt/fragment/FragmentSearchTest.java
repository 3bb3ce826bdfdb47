package com.renvenix.prompt.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.renvenix.prompt.R;
import com.renvenix.prompt.model.RegisterResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class FragmentSearchTest extends ProfileTab {

    /** Search by name: each change of the text shows the users whose name holds it, nearest first, and not those of an earlier text answered late. */
    @Test
    public void searchByName() throws Exception {
        RegisterResponse.ResultData me = user("Raj", "Male", 19.07);
        user("Diana", "Female", 19.2);
        user("Anna", "Female", 19.1);
        user("Bina", "Female", 19.07);
        open(me, R.id.tv_Profile_Search);
        RecyclerView rv = main.findViewById(R.id.recyclerView_Search);
        EditText search = main.findViewById(R.id.ed_Search);
        search.setText("an");
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(List.of("Anna", "Diana"), names(rv, R.id.tv_ItemCommon_Name));
        Semaphore late = held(() -> search.setText("a"));
        search.setText("ann");
        waitFor(() -> names(rv, R.id.tv_ItemCommon_Name).equals(List.of("Anna")));
        late.release();
        waitForCalls();
        assertEquals(List.of("Anna"), names(rv, R.id.tv_ItemCommon_Name));
        search.setText("zoe");
        waitFor(() -> rv.getVisibility() == View.GONE);
    }

    /** A scroll after the text was cleared asks for the next page of the results shown, not of every user. */
    @Test
    public void nextPageKeepsTheShownText() throws Exception {
        RegisterResponse.ResultData me = user("Raj", "Male", 19.07);
        List<String> anns = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            user("Ann" + i, "Female", 19.07 + i / 100.0);
            anns.add("Ann" + i);
        }
        user("Zoe", "Female", 19.5);
        open(me, R.id.tv_Profile_Search);
        RecyclerView rv = main.findViewById(R.id.recyclerView_Search);
        EditText search = main.findViewById(R.id.ed_Search);
        search.setText("ann");
        waitFor(() -> rv.getAdapter() != null);
        search.setText("");
        row(rv, 0);
        waitForCalls();
        assertEquals(anns, names(rv, R.id.tv_ItemCommon_Name));
    }
}
