package com.dorlelin;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Fetches a URL and reads its body as a JSON object.
 */
public class parser_Json {

	/**
	 * Returns null on any failure: no connection, or a body that is not JSON.
	 */
	public static JSONObject getJSONfromURL(String url) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(new HttpGet(url));
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			Log.e("log_tag", "Error fetching " + url + ": " + e.toString());
			return null;
		}
	}
}
