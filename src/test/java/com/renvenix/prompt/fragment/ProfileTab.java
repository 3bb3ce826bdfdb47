package com.renvenix.prompt.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.WithBackend;
import com.renvenix.prompt.model.RegisterResponse;

import java.util.ArrayList;
import java.util.List;

/** Base of the tests of the screens the profile tab's rows open. */
public abstract class ProfileTab extends WithBackend {
    protected MainActivity main;

    /** Registers a user looking for the other gender. */
    protected RegisterResponse.ResultData user(String name, String gender, double lat) throws Exception {
        return register(name, gender, gender.equals("Male") ? "Female" : "Male", lat, 72.85);
    }

    /** Signs the user in, starts MainActivity and opens the profile tab. */
    protected void start(RegisterResponse.ResultData me) {
        signIn(me);
        main = startMain();
        main.findViewById(R.id.image_Main_User).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** Taps a row of the profile tab; the screen it opens. */
    protected Fragment tap(int row) {
        main.findViewById(row).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.relative_container);
    }

    protected Fragment open(RegisterResponse.ResultData me, int row) {
        start(me);
        return tap(row);
    }

    /** Both users put each other in the same zone ("2" love, "3" friend). */
    protected void match(RegisterResponse.ResultData me, RegisterResponse.ResultData other, String status) throws Exception {
        as(me, () -> api().likeProfile(me.getUserId(), other.getUserId(), status).execute());
        as(other, () -> api().likeProfile(other.getUserId(), me.getUserId(), status).execute());
    }

    /** The names on the rows a list shows ("@Name, age" or "Name, age"), after laying it out. */
    protected List<String> names(RecyclerView rv, int titleId) {
        row(rv, 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(titleId)).getText().toString().replaceAll("^@|,.*", ""));
        }
        return out;
    }

    /** Row i of a list, after laying it out with room for every row. */
    protected View row(RecyclerView rv, int i) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 100000);
        return rv.getChildAt(i);
    }
}
