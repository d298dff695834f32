package com.belvelor.xiaoyu.new_xiaoyu.net;

/**
 * Gives the Retrofit ApiService for the configured base URL (see RetrofitUtils.getBaseUrl).
 * A Java class, so Kotlin callers can use both getService() and the property form service.
 */
public class ApiClient {
    private ApiService service;

    public ApiService getService() {
        if (service == null) {
            service = createService();
        }
        return service;
    }

    public ApiService createService() {
        return RetrofitUtils.getInstance().getRetrofit(RetrofitUtils.getBaseUrl()).create(ApiService.class);
    }
}
