/*
 * Volley string request that carries form params and decodes each reply with the charset named in
 * Content-Type, falling back to UTF-8.
 */
package app.net.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class Utf8StringRequest extends StringRequest {

    public Utf8StringRequest(int method, String url, Map<String, String> param, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // Set here because Volley builds the body from getParams when it sends the request; null
        // or empty params mean no body.
        params = param;
    }

    /**
     * StringRequest falls back to ISO-8859-1 when the reply names no charset, but this falls back
     * to UTF-8. An unknown charset becomes a ParseError for the error listener.
     */
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {

        String utf8String;

        try {

            // 优先使用编码类型，如果使用标准的charset=utf-8
            utf8String = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            ParseError error = new ParseError(e);
            return Response.error(error);
        }

        // The cache entry's metadata is taken from the reply headers.
        return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
    }

    public Map<String, String> params;

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
