// Stand-in for okhttputils' com.zhy.http.okhttp.builder.GetBuilder (not served by any registry):
// collects url, params and tag, and builds an okhttp3 GET with the params appended to the URL as
// ?k=v&k=v. Keys and values go in as they are, not URL-encoded, as the library did; only the
// characters that okhttp3 leaves raw but that no URI may hold (a JSON value's braces, for one, or
// a '%' that starts no %XX) are written as %XX, so that the request line stays a valid URI. Every
// server decodes those back.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Request;

public class GetBuilder {

    private static final String NOT_IN_URI = "{}|\\^`[]";

    private String url;
    private Map<String, String> params;
    private Object tag;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestCall build() {
        Request request = new Request.Builder().url(withParams()).tag(tag).get().build();
        return new RequestCall(request);
    }

    private String withParams() {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(query.length() == 0 ? '?' : '&');
            query.append(param.getKey()).append('=').append(param.getValue());
        }
        StringBuilder full = new StringBuilder(url);
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            if (NOT_IN_URI.indexOf(c) >= 0 || c == '%' && !startsEscape(query, i)) {
                full.append('%').append(String.format("%02X", (int) c));
            } else {
                full.append(c);
            }
        }
        return full.toString();
    }

    private static boolean startsEscape(CharSequence s, int i) {
        return i + 2 < s.length()
                && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0;
    }
}
