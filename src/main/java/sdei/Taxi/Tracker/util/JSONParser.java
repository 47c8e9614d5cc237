package sdei.Taxi.Tracker.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

import sdei.Taxi.Tracker.service.sync.ws.WSClient;

public class JSONParser {

	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";

	/**
	 * Returns null when the WSClient call throws, so callers must handle a null stream.
	 */
	public static InputStream connectionEstablished(String mUrl,String inputJson){
		InputStream mInputStreamis = null;
		try {
			WSClient client = new WSClient();
			mInputStreamis=client.connectionEstablished(mUrl,inputJson);
        }catch (Exception e){
			e.printStackTrace();
		}
		return mInputStreamis;
	}
	
	/**
	 * Reads the whole stream and adds "\n" after every line. An empty stream, a null stream or a
	 * read error yields "". The stream is closed once reading ends, whether or not it succeeded.
	 */
	public static String converResponseToString(InputStream inputStream){
		String mResult = "";
		try{
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"), 8);
				StringBuilder mStringBuilder = new StringBuilder();
				String line = reader.readLine();
				if (line != null)
					mStringBuilder.append(line + "\n");
				while ((line = reader.readLine()) != null) {
					mStringBuilder.append(line + "\n");
				}
				inputStream.close();
				mResult = mStringBuilder.toString();
			}catch (OutOfMemoryError e){
				e.printStackTrace();
			}
		}catch(SocketTimeoutException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mResult;
	}
}
