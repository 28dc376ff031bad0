// Stand-in for ChangeIpInterceptor of the app's okhttputils fork (com.zhy.http.okhttp): when ip
// ("host:port") is set, every request goes to it over http, path and query kept. Its first value
// is the Java system property grid.server.
package com.zhy.http.okhttp;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ChangeIpInterceptor implements Interceptor {
    public static String ip = System.getProperty("grid.server");

    /**
     * The server every request goes to, or null while ip is unset.
     */
    public static HttpUrl server() {
        return ip == null || ip.isEmpty() ? null : HttpUrl.parse("http://" + ip);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl target = server();
        if (target != null) {
            HttpUrl url = request.url().newBuilder()
                    .scheme("http")
                    .host(target.host())
                    .port(target.port())
                    .build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
