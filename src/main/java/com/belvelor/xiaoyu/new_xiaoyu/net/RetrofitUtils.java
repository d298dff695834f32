package com.belvelor.xiaoyu.new_xiaoyu.net;

import android.content.Context;

import com.belvelor.xiaoyu.MyApplication;
import com.belvelor.xiaoyu.R;
import com.belvelor.xiaoyu.utils.HttpUtils;
import com.belvelor.xiaoyu.utils.LoggingInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit instances behind ApiService: one OkHttp client that adds the LX-* headers,
 * the RxJava3 adapter (requests run on the io scheduler), the scalars converter (String bodies)
 * and Gson for the beans.
 */
public class RetrofitUtils {
    /** System property that overrides the base URL (tests and the start command set it). */
    public static final String BASE_URL_PROPERTY = "xiaoyu.api.baseUrl";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static volatile RetrofitUtils instance;

    private final OkHttpClient client;
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    private RetrofitUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(
                        HttpUtils.Companion.getInstance().addHeaders(chain.request().newBuilder()).build()))
                .addInterceptor(new LoggingInterceptor())
                .build();
    }

    public static RetrofitUtils getInstance() {
        if (instance == null) {
            synchronized (RetrofitUtils.class) {
                if (instance == null) {
                    instance = new RetrofitUtils();
                }
            }
        }
        return instance;
    }

    /** The System property xiaoyu.api.baseUrl if set, else the string resource api_base_url. */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            url = DEFAULT_BASE_URL;
            try {
                Context context = MyApplication.getAppInstance();
                url = context.getString(R.string.api_base_url);
            } catch (RuntimeException e) {
                // no application yet: keep the default
            }
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Retrofit.Builder newRetrofitBuilder(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
    }

    /** One Retrofit per base URL, so a changed setting takes effect on the next client. */
    public synchronized Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = newRetrofitBuilder(baseUrl).build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
