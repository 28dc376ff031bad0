// Stand-in for CookieJarImpl of the app's okhttputils fork (com.zhy.http.okhttp): the client's
// cookie jar, kept in a PersistentCookieStore; the server that ChangeIpInterceptor sends the
// requests to gets the app's cookies.
package com.zhy.http.okhttp.cookie;

import com.zhy.http.okhttp.ChangeIpInterceptor;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {
    private final PersistentCookieStore cookieStore;

    public CookieJarImpl(PersistentCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            cookieStore.add(url.host(), cookie);
        }
    }

    /**
     * The stored cookies for url. A request that ChangeIpInterceptor sends to the server carries
     * every cookie the app keeps (all the app's host names are that one server), each matched
     * as if the request went to its own domain.
     */
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        HttpUrl server = ChangeIpInterceptor.server();
        if (server == null || !server.host().equals(url.host()) || server.port() != url.port()) {
            return cookieStore.get(url);
        }
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie cookie : cookieStore.getCookies()) {
            if (cookieStore.get(url.newBuilder().host(cookie.domain()).build()).contains(cookie)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public PersistentCookieStore getCookieStore() {
        return cookieStore;
    }
}
