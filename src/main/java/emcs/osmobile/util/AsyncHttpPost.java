package emcs.osmobile.util;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the form fields to one method of the web service, named in execute, and hands the reply
 * body to delegate.processFinish on the main thread. A connect or read timeout answers "timeout";
 * any other failure, an HTTP error status included, goes to processFails. The system property
 * travelmate.url, when set, replaces config's URL.
 */
public class AsyncHttpPost extends AsyncTask<String, Void, String> {
	public AsyncResponse delegate = null;
	public int tag = 0;
	private HashMap<String, String> data;
	private String error;

	public AsyncHttpPost(HashMap<String, String> data) {
		this.data = data;
	}

	@Override
	protected String doInBackground(String... method) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> field : data.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(field.getValue(), "UTF-8"));
			}
			URL url = new URL(System.getProperty("travelmate.url", config.WEB_SERVICE_URL) + "/" + method[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			conn.disconnect();
			if (status >= 400) {
				error = "HTTP " + status + " " + body.toString("UTF-8");
				return null;
			}
			return body.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			return "timeout";
		} catch (Exception e) {
			error = e.toString();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (error != null) {
			delegate.processFails(tag, error);
		} else {
			delegate.processFinish(tag, result);
		}
	}
}
