package sdei.Taxi.Tracker.service.sync.ws;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs blocking HTTP calls and wraps the body and status in a WSResponse.
 */
@SuppressLint("NewApi")
public class WSClient
{

	WSResponse ws_response = new WSResponse();
	final String USER_AGENT = "Mozilla/5.0";
	
	/**
	 * Method 10 issues a GET to the URL held in json. Method 30 posts json to the request's URL and
	 * returns null when no body came back (server unreachable or a status other than 200).
	 * Any other method, or an exception outside the inner catches, returns null.
	 */
	public WSResponse sendHttpRequest(WSRequest request,String json, int requestCode,String post)
	{
		try
		{
			Log.d("TEST","WSClient send request "+request.getUrl());
			InputStream data = null;
			ws_response = new WSResponse();
			switch(request.getHttpMethod())
			{
			case 10:
			{
				try
				{
					URL url = new URL(google(json));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setRequestProperty("User-Agent", USER_AGENT);
					conn.setReadTimeout(10000 /* milliseconds */);
					conn.setConnectTimeout(10000 /* milliseconds */);
					// Reading the response code sends the request, so the status is stored even
					// when the body stream cannot be opened.
					ws_response.setHttpStatus(conn.getResponseCode());
					data=conn.getInputStream();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// the result is set even when the connection failed
				try{
					Log.e("data DATAAAAAAA >> ",data+":::");
				// A null stream makes the converter fail internally and return "", so the result
				// becomes an empty string.
				ws_response.setHttpResult(converResponseToString(data));
				
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
				return ws_response;
			}
			case 30:
			{
				Log.d("TEST","WSClient POST request "+json);
				data=connectionEstablished(request.getUrl(),json);
				if (data == null)
					return null;
				ws_response.setHttpResult(converResponseToString(data));
				return ws_response;
			}
			default:
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Reads the stream as UTF-8 and ends every line with "\n". A null stream, read error or
	 * OutOfMemoryError leaves "".
	 */
	public String converResponseToString(InputStream stream)
	{
		String mResult="";
		try
		{
			try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF8"), 8);
			StringBuilder mStringBuilder = new StringBuilder();
			String line = reader.readLine();
			if (line != null)
				mStringBuilder.append(line + "\n");
			while ((line = reader.readLine()) != null) 
			{
				mStringBuilder.append(line + "\n");
			}
			mResult = mStringBuilder.toString();
			}
			catch (OutOfMemoryError e) {
				Log.e("OUT OF MEMORY", "========== OUT OF MEMORY =========");
			}
			finally {
				if (stream != null)
					stream.close();
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return mResult;
	}

	/**
	 * Google's web services are called at their real hosts; the system property "taxitracker.google" points them at
	 * another server, such as a stand-in.
	 */
	static String google(String url)
	{
		String host = System.getProperty("taxitracker.google");
		return host == null ? url : url.replaceFirst("^https?://maps\\.google(apis)?\\.com/", host);
	}

	public InputStream connectionEstablished(String mUrl,String postdata)
	{
		InputStream inputStream=null;
		DataOutputStream outputStream = null;
		try
		{
			URL url = new URL(google(mUrl));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(10000 /* milliseconds */);
			conn.connect();
			outputStream = new DataOutputStream(conn.getOutputStream());
			outputStream.write(postdata.toString().getBytes());
			Log.e("", "Response:" + conn.getResponseCode());
			// Only status 200 returns a stream. Any other status returns null.
			if (conn.getResponseCode() == 200)
			{
				inputStream = conn.getInputStream();
			}
			else
			{
				InputStream errorStream = conn.getErrorStream();
				if (errorStream != null)
					errorStream.close();
				conn.disconnect();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// The output stream is null if setup failed before it opened. That exception is
				// caught here.
				outputStream.close();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		return inputStream;
	}

}
