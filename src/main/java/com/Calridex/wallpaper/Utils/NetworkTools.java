/*
 * Sends authenticated HTTP requests to a JSON web API in three ways: Volley request factories,
 * blocking HttpURLConnection reads of a full URL, and blocking Apache HttpClient GET and POST
 * calls that append an interface path to a fixed base address. Every route sends the same
 * Authorization header. It is built from the current time in whole seconds, a colon, and a digest
 * from EncoderHandler of the key and that time, then Base64-encoded without line breaks. The
 * blocking methods hold the calling thread until a response or a timeout. They return parsed JSON
 * only for HTTP 200, and return null for any other status or any caught failure after printing its
 * stack trace.
 */
package com.Calridex.wallpaper.Utils;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.custom.CustomJsonObjectRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless static helpers: each call creates its own request, connection or client, so no state
 * is shared between calls.
 */
public class NetworkTools {
	
	/**
	 * Wraps a Volley JsonObjectRequest so that its headers are computed whenever Volley asks for
	 * them, not once when the request is created.
	 */
	public static JsonObjectRequest getJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		return new JsonObjectRequest(url, jsonRequest, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The map is new on each call and holds only the Authorization entry, so the
				// subclass returns no other headers.
				Map<String, String> headers = new HashMap<String, String>();
				// Integer division drops the milliseconds: 12345 ms gives "12". The same string is
				// used in both the digest input and the header prefix, so the two always match.
				String time = System.currentTimeMillis() / 1000 + "";
				String key = "YOUR_API_KEY";
				// Authorization = Base64(time + ":" + SHA1(key + MD5(key + time)))
				headers.put("Authorization", new String(Base64.encode((time + ":" + EncoderHandler.SHA1(key + EncoderHandler.MD5(key + time))).getBytes(), Base64.NO_WRAP)));
				return headers;
			}
		};
	}

	/**
	 * Same header scheme as above, on CustomJsonObjectRequest with an explicit HTTP method and a
	 * parameter map passed to its constructor.
	 */
	public static CustomJsonObjectRequest getCustomJsonObjectRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
		return new CustomJsonObjectRequest(method, url, params, responseListener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				String time = System.currentTimeMillis() / 1000 + "";
				String key = "YOUR_API_KEY";
				headers.put("Authorization", new String(Base64.encode((time + ":" + EncoderHandler.SHA1(key + EncoderHandler.MD5(key + time))).getBytes(), Base64.NO_WRAP)));
				return headers;
			}
		};
	}


	/**
	 * Overload without a method argument; the method used is whatever that CustomJsonObjectRequest
	 * constructor chooses.
	 */
	public static CustomJsonObjectRequest getCustomJsonObjectRequest(String url, Map<String, String> params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
		return new CustomJsonObjectRequest(url,params, responseListener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				String time = System.currentTimeMillis() / 1000 + "";
				String key = "YOUR_API_KEY";
				headers.put("Authorization", new String(Base64.encode((time + ":" + EncoderHandler.SHA1(key + EncoderHandler.MD5(key + time))).getBytes(), Base64.NO_WRAP)));
				return headers;
			}
		};
	}



	/**
	 * Fetches the given absolute URL with GET and parses the whole body as a JSON array.
	 */
	public static JSONArray getJSONArrayFromUrl(String urlstr) {
		HttpURLConnection connect = null;
		BufferedReader in = null;
		try {
			URL url = new URL(urlstr);
			connect = (HttpURLConnection) url.openConnection();
			// Both timeouts are in milliseconds, so connecting and each read wait at most five
			// seconds.
			connect.setConnectTimeout(5000);
			connect.setReadTimeout(5000);
			connect.setRequestMethod("GET");
			String time = System.currentTimeMillis() / 1000 + "";
			String key = "YOUR_API_KEY";
			connect.setRequestProperty("Authorization", new String(Base64.encode((time + ":" + EncoderHandler.SHA1(key + EncoderHandler.MD5(key + time))).getBytes(), Base64.NO_WRAP)));
			// Opening the input stream sends the request. HttpURLConnection throws an IOException
			// here for error statuses, so those cases end in the catch and return null.
			InputStream inputStream = connect.getInputStream();
			in = new BufferedReader(new InputStreamReader(inputStream));
			String inputLine = null;
			StringBuilder sb = new StringBuilder();
			// Only status 200 is accepted. Any other success code, such as 204, falls through to
			// the final return null.
			if (connect.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// readLine strips line terminators, so the lines are concatenated without
				// newlines, which does not change how the JSON parses.
				while ((inputLine = in.readLine()) != null) {
					sb.append(inputLine);
				}
				return new JSONArray(sb.toString());
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} catch (JSONException jsEx) {
			jsEx.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the returns inside try, so the reader is closed and
			// the connection released.
			try {
				if (in != null)
					in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			if (connect != null)
				connect.disconnect();
		}
		return null;
	}

	/**
	 * Identical to getJSONArrayFromUrl except that the body is parsed as a single JSON object.
	 */
	public static JSONObject getJSONObjectFromUrl(String urlstr) {
		HttpURLConnection connect = null;
		BufferedReader in = null;
		try {
			URL url = new URL(urlstr);
			connect = (HttpURLConnection) url.openConnection();
			connect.setConnectTimeout(5000);
			connect.setReadTimeout(5000);
			connect.setRequestMethod("GET");
			String time = System.currentTimeMillis() / 1000 + "";
			String key = "YOUR_API_KEY";
			connect.setRequestProperty("Authorization", new String(Base64.encode((time + ":" + EncoderHandler.SHA1(key + EncoderHandler.MD5(key + time))).getBytes(), Base64.NO_WRAP)));
			InputStream inputStream = connect.getInputStream();
			in = new BufferedReader(new InputStreamReader(inputStream));
			String inputLine = null;
			StringBuilder sb = new StringBuilder();
			if (connect.getResponseCode() == HttpURLConnection.HTTP_OK) {
				while ((inputLine = in.readLine()) != null) {
					sb.append(inputLine);
				}
				return new JSONObject(sb.toString());
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} catch (JSONException jsEx) {
			jsEx.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			if (connect != null)
				connect.disconnect();
		}
		return null;
	}
	
	/**
	 * GET against the base address plus interfaceAddress, with params form-encoded in UTF-8 as the
	 * query string; for example ("page","2"),("q","a b") gives "?page=2&q=a+b".
	 */
	public static JSONArray getJSONArray(List<BasicNameValuePair> params,String interfaceAddress) {
		try {
			String param = URLEncodedUtils.format(params, HTTP.UTF_8);
			HttpGet httpGet = new HttpGet("http://api.host.example/" + interfaceAddress + "?" + param);
			String time = System.currentTimeMillis() / 1000 + "";
			String key = "YOUR_API_KEY";
			httpGet.addHeader("Authorization", new String(Base64.encode((time + ":" + EncoderHandler.SHA1(key + EncoderHandler.MD5(key + time))).getBytes(), Base64.NO_WRAP)));
			HttpClient httpClient = new DefaultHttpClient();
			// These HttpClient parameters are in milliseconds and cap connecting and socket reads
			// at five seconds each.
			httpClient.getParams().setParameter("http.connection.timeout", 5000);
			httpClient.getParams().setParameter("http.socket.timeout", 5000);
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String s = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				// The body is fully read into a string before shutdown, so parsing does not depend
				// on the connection. A parse failure still returns null through the JSONException
				// catch.
				httpClient.getConnectionManager().shutdown();
				return new JSONArray(s);
			}
			httpClient.getConnectionManager().shutdown();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached for a non-200 status and after any caught exception.
		return null;
	}
	/**
	 * Like getJSONArray but returns a JSON object, and params may be null.
	 */
	public static JSONObject getJSONObject(List<BasicNameValuePair> params,String interfaceAddress) {
		try {
			String param=null;
			if (params!=null) {
				param = URLEncodedUtils.format(params, HTTP.UTF_8);
			}
			HttpGet httpGet;
			// With null params no "?" is added, so the request goes to the bare interface path.
			if (param==null) {
				httpGet = new HttpGet("http://api.host.example/" + interfaceAddress);
			}else {
				httpGet = new HttpGet("http://api.host.example/" + interfaceAddress + "?" + param);
			}
			String time = System.currentTimeMillis() / 1000 + "";
			String key = "YOUR_API_KEY";
			httpGet.addHeader("Authorization", new String(Base64.encode((time + ":" + EncoderHandler.SHA1(key + EncoderHandler.MD5(key + time))).getBytes(), Base64.NO_WRAP)));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String s = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				httpClient.getConnectionManager().shutdown();
				return new JSONObject(s);
			}
			httpClient.getConnectionManager().shutdown();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * POSTs params to the base address plus interfaceAddress as a UTF-8 form-encoded body and
	 * parses the reply as a JSON object.
	 */
	public static JSONObject postJSONObject(List<BasicNameValuePair> params,String interfaceAddress) {
		try {
			HttpPost httpPost = new HttpPost("http://api.host.example/" + interfaceAddress);
			String time = System.currentTimeMillis() / 1000 + "";
			String key = "YOUR_API_KEY";
			httpPost.addHeader("Authorization", new String(Base64.encode((time + ":" + EncoderHandler.SHA1(key + EncoderHandler.MD5(key + time))).getBytes(), Base64.NO_WRAP)));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
			// Only the connection timeout is set here; no socket read timeout is configured.
			httpClient.getParams().setParameter("http.connection.timeout",5000);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String s = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				httpClient.getConnectionManager().shutdown();
				return new JSONObject(s);
			}
			httpClient.getConnectionManager().shutdown();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null means a non-200 status or a caught failure; callers cannot tell the two apart.
		return null;
	}


}
