// Stand-in for okhttputils 2.x builder.PostFormBuilder (com.zhy.http.okhttp): only the members this
// app uses, written for this project.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects the URL and the form fields of a POST. */
public class PostFormBuilder {

    private String url;
    private Map<String, String> params;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** Uses this map as the form fields (replacing the ones given before). */
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /** Adds one form field. */
    public PostFormBuilder addParams(String key, String val) {
        if (this.params == null) {
            this.params = new LinkedHashMap<>();
        }
        this.params.put(key, val);
        return this;
    }

    public RequestCall build() {
        Map<String, String> copy = new LinkedHashMap<>();
        if (params != null) {
            copy.putAll(params);
        }
        return new RequestCall(url, copy);
    }
}
