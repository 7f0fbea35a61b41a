/*
 * Sends params as a form body through Volley's getParams hook and parses the reply as a single
 * JSON object. Volley runs parseNetworkResponse on a worker thread: it decodes the bytes in the
 * charset named by the response headers and builds a cache entry from them. Decoding or JSON
 * errors become a ParseError, which Volley passes to the error listener. deliverResponse runs on
 * the main thread and hands the object to the listener.
 */
package com.android.volley.custom;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request for a JSONObject that sends a String map as form parameters.
 */
public class CustomJsonObjectRequest extends Request<JSONObject> {
	private Map<String, String> params;
	private Response.Listener<JSONObject> listener;

	public CustomJsonObjectRequest(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.listener = listener;
	}

	/** A POST. */
	public CustomJsonObjectRequest(String url, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Volley reads getParams only for methods that carry a body, such as POST.
		this(Method.POST, url, params, listener, errorListener);
	}

	@Override
	protected Map<String, String> getParams() {
		// A null or empty map gives the request no body.
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// parseCharset falls back to ISO-8859-1 when the headers name no charset.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The cache entry built from the response headers lets Volley's cache serve this reply
			// again while the headers allow it.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
