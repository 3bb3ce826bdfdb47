package com.renvenix.prompt.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.WithBackend;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.model.RegisterResponse;
import com.renvenix.prompt.webservice.RestClientToken;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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

    /** Pulls the list of the given refresh layout down, as the user does, and waits until its spinner stops. */
    protected void pull(int layout) throws InterruptedException {
        SwipeRefreshLayout refresh = main.findViewById(layout);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor(() -> !refresh.isRefreshing());
    }

    /** Runs the action with the calls it makes held (sent to localhost, behind a waiting call) until the semaphore is released. */
    protected Semaphore held(Runnable action) {
        OkHttpClient client = ReflectionHelpers.getStaticField(RestClientToken.class, "CLIENT");
        Semaphore release = new Semaphore(0);
        client.dispatcher().setMaxRequestsPerHost(1);
        client.newBuilder().addInterceptor(chain -> {
            release.acquireUninterruptibly();
            client.dispatcher().setMaxRequestsPerHost(5);
            throw new IOException("released");
        }).build().newCall(new Request.Builder().url("http://localhost/").build()).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
            }

            public void onResponse(Call call, Response response) {
            }
        });
        AppGlobal.setStringPreference(app, backend.baseUrl().replace("127.0.0.1", "localhost"), "base_url");
        action.run();
        AppGlobal.setStringPreference(app, backend.baseUrl(), "base_url");
        return release;
    }
}
