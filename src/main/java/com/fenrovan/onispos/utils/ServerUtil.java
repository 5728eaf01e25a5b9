package com.fenrovan.onispos.utils;

import android.os.Handler;
import android.os.Looper;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.app.App;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the backend service on the base URL setting (R.string.base_url). Once token is set after
 * log in, every request carries it.
 */
public class ServerUtil {

    public static String token;

    public static Service getService() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (token != null) {
                    request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                }
                return chain.proceed(request);
            }
        }).build();

        // Replies are handed to the screens on the main thread, as on a phone.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Executor mainThread = new Executor() {
            @Override
            public void execute(Runnable runnable) {
                mainHandler.post(runnable);
            }
        };

        return new Retrofit.Builder()
                .baseUrl(App.context.getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .build()
                .create(Service.class);
    }
}
