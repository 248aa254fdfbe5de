/*
 * Sends param as the request body to urlPath and returns the whole response as one string. Any URL
 * or I/O failure is turned into the text "network error", which UrlManager checks for.
 */
package korea.mokpo.livesmart.client.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class UrlConnect {
	public static String getConnect(String urlPath, String param) {
		BufferedReader br = null;
		String data = "";

		try {
			URL url = new URL(urlPath);
			URLConnection conn = url.openConnection();

			// Needed before getOutputStream. On an HTTP connection this makes the request a POST.
			conn.setDoOutput(true);

			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(param);
			wr.flush();
			
			br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			
			while ((line = br.readLine()) != null) {
				// readLine strips line breaks, so the lines are joined with no separator.
				data = data + line;
			}
			
			br.close();
		} catch (MalformedURLException me) {
			me.printStackTrace();
			data = "network error";
		} catch (IOException ie) {
			ie.printStackTrace();
			data = "network error";
		} finally {
			try {
				if (br != null) br.close();
			} catch (IOException e) {
			}
		}
		
		return data;
	}
}
