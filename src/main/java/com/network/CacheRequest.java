package com.network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A GET whose raw answer is kept in Volley's cache whatever the server's cache headers say: it is
 * served without a new network call for cacheTime ms, and then still served (and refreshed) for a day,
 * so the screens can show their last data when the device is offline.
 */
public class CacheRequest extends Request<NetworkResponse> {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long CACHE_EXPIRED = 24 * 60 * 60 * 1000L;

    private final Response.Listener<NetworkResponse> mListener;
    private final long cacheTime;

    public CacheRequest(int method, String url, long cacheTime, Response.Listener<NetworkResponse> listener,
                        Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.cacheTime = cacheTime;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        // When parseCacheHeaders gives no entry, a bare one is made so that the response is still
        // cached with its headers.
        if (cacheEntry == null) {
            cacheEntry = new Cache.Entry();
            cacheEntry.responseHeaders = response.headers;
            cacheEntry.allResponseHeaders = response.allHeaders;
        }
        long now = System.currentTimeMillis();
        cacheEntry.data = response.data;
        // softTtl ends the fresh period. ttl is the hard expiry and is never shorter than a day.
        // With cacheTime 600,000 (10 min), the entry is fresh for 10 minutes and kept for 24
        // hours. With a cacheTime over a day, ttl equals softTtl.
        cacheEntry.softTtl = now + cacheTime;
        cacheEntry.ttl = now + Math.max(cacheTime, CACHE_EXPIRED);
        return Response.success(response, cacheEntry);
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }
}
