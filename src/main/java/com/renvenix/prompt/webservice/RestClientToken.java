package com.renvenix.prompt.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client. The server is the "base_url" preference when set, else R.string.base_url.
 * Every call carries the signed-in user's token (preference "user_auth") in the Authorization
 * header.
 */
public class RestClientToken {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Context context;

    public RestClientToken(Context context) {
        this.context = context;
    }

    public RestClientToken getInstance() {
        return this;
    }

    public Api get() {
        String baseUrl = AppGlobal.getStringPreference(context, "base_url");
        if (baseUrl.isEmpty()) {
            baseUrl = context.getString(R.string.base_url);
        }
        final String token = AppGlobal.getStringPreference(context, "user_auth");
        OkHttpClient client = CLIENT.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().header("Authorization", token).build());
            }
        }).build();
        // Answers are delivered on the main thread, as Retrofit does on a device.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
    }
}
