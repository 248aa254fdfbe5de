/*
 * Both methods prefix SettingData.url_ip to url, fetch through UrlConnect and, unless the "network
 * error" text comes back, parse the reply with XmlPull. On that failure they return a Box whose
 * ozresult is "100", with a user message.
 */
package korea.mokpo.livesmart.client.android.util;

public class UrlManager {
	public Box getXmlRequest(String url, String param) {
		Box result = new Box();
		String resultXml = UrlConnect.getConnect(SettingData.url_ip + url, param);

		if (resultXml != null && !resultXml.equals("network error")) {
			result = XmlPull.getXmlResult(resultXml);

		} else {
			result.put("ozresult", "100");
			result.put("ozmsg", "네트워크 상태를 확인바랍니다");
		}
		return result;
	}

	public Box getXmlListRequest(String url, String param) {
		Box result = new Box();
		String resultXml = UrlConnect.getConnect(SettingData.url_ip + url, param);

		if (resultXml != null && !resultXml.equals("network error")) {
			result = XmlPull.getXmlListResult(resultXml);

		} else {
			result.put("ozresult", "100");
			result.put("ozmsg", "네트워크 상태를 확인바랍니다");
		}
		return result;
	}
}
