/*
 * Builds GET URLs by appending URL-encoded parameters to a base url.
 */
package com.dralato.release.net.newnet.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetTextUtils {
    /**
     * url?k1=v1&k2=v2, keys and values URL-encoded.
     */
    public static String getRqstUrl(String url, HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // Starts with '&' when the url already has a query, so the parameters extend it instead of
        // opening a second '?'. For example, base a?x=1 with k=v gives a?x=1&k=v.
        char sep = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty one (k=) rather than dropped, and the order
                // follows the HashMap's iteration, not the order of insertion.
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
