/*
 * Calls the shared helpers directly, with no activity started. Covered are XmlPull turning a
 * server reply into a Box with a "list" of row Boxes, UrlManager's reply when nothing answers, and
 * the text and date forms of StringUtil and DateUtil. So are SettingData's code names, travel and
 * call-out costs, make-date check and toInt. The unreachable-server test changes
 * SettingData.url_ip.
 */
package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.DateUtil;
import korea.mokpo.livesmart.client.android.util.SettingData;
import korea.mokpo.livesmart.client.android.util.StringUtil;
import korea.mokpo.livesmart.client.android.util.UrlManager;
import korea.mokpo.livesmart.client.android.util.XmlPull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The helpers that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void xmlReplyGivesFieldsAndRows() {
		// Entities are decoded in text, values stay text until getInt parses them, and a row's
		// fields never show up in the top-level Box.
		Box reply = XmlPull.getXmlListResult("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncmserver><ozresult>987</ozresult>"
				+ "<ozmsg>a &amp; b</ozmsg><ncmlist><row><SCode>A01</SCode><AsMoney>1500</AsMoney></row><row><SCode>A02</SCode></row></ncmlist></ncmserver>");
		assertEquals("987", reply.getString("ozresult"));
		assertEquals("a & b", reply.getString("ozmsg"));
		List<Box> rows = (List<Box>) reply.get("list");
		assertEquals(2, rows.size());
		assertEquals(1500, rows.get(0).getInt("AsMoney"));
		assertEquals("A02", rows.get(1).getString("SCode"));
		assertEquals("", rows.get(1).getString("AsMoney"));
		assertEquals("", reply.getString("SCode"));
	}

	@Test
	public void xmlReplyWithoutResultIsSuccess() {
		// A reply without ozresult is given 900 and an empty row list rather than none.
		Box reply = XmlPull.getXmlResult("<ncmserver><UserId>kim</UserId></ncmserver>");
		assertEquals("900", reply.getString("ozresult"));
		assertEquals("kim", reply.getString("UserId"));
		assertTrue(((List<?>) reply.get("list")).isEmpty());
	}

	@Test
	public void malformedReplyIs101WithoutRows() {
		// Non-XML text, mismatched tags and nested elements each give 101 with a message and no
		// "list" at all.
		for (String bad : new String[]{"error", "<ncmserver><a>x</b></ncmserver>", "<ncmserver><a><b>1</b></a></ncmserver>"}) {
			Box reply = XmlPull.getXmlListResult(bad);
			assertEquals(bad, "101", reply.getString("ozresult"));
			assertFalse(reply.getString("ozmsg").isEmpty());
			assertNull(reply.get("list"));
		}
	}

	@Test
	public void unreachableServerIs100WithTheNetworkMessage() throws Exception {
		// Binding port 0 takes a free port. Closing the socket at once leaves nothing listening
		// there, so each request fails to connect.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		SettingData.url_ip = "http://127.0.0.1:" + port + "/ncom_server/";
		for (Box reply : new Box[]{new UrlManager().getXmlRequest("android/login.jsp", "&user_id=kim"),
				new UrlManager().getXmlListRequest("android/as_list.jsp", "&cp=1")}) {
			// Both request kinds report the failed connection as 100 with the network message, the
			// same text Login toasts when the server is stopped.
			assertEquals("100", reply.getString("ozresult"));
			assertEquals("네트워크 상태를 확인바랍니다", reply.getString("ozmsg"));
		}
	}

	@Test
	public void stringHelpersGiveTheShownForms() {
		assertEquals("1,234,567", StringUtil.commaMask2("1234567"));
		// An empty amount shows as "0", and a date too short to cut comes back unchanged.
		assertEquals("0", StringUtil.commaMask2(""));
		assertEquals("2026-12-17", StringUtil.date_str_short("20261217090000"));
		assertEquals("2026", StringUtil.date_str_short("2026"));
	}

	@Test
	public void dateHelpersGiveTheServerForms() throws Exception {
		Date now = new Date();
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(now), DateUtil.getToday());
		assertEquals(new SimpleDateFormat("yyMM").format(now), DateUtil.getYYMM());
		String stamp = DateUtil.getTodayAndTime();
		assertTrue(stamp, stamp.matches("\\d{14}"));
		assertTrue(stamp.startsWith(DateUtil.getToday()));
		// 2023-12 to 2024-01 counts as 1 month across the year change.
		assertEquals(1, DateUtil.getMonBetween("202312", "202401"));
		// from the first of last month: all of its weeks, then this month's weeks up to today
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		last.set(Calendar.DATE, 1);
		assertEquals(last.getActualMaximum(Calendar.WEEK_OF_MONTH) + Calendar.getInstance().get(Calendar.WEEK_OF_MONTH),
				DateUtil.getWeekOfMonth(new String[]{new SimpleDateFormat("yyyyMMdd").format(last.getTime())}));
	}

	@Test
	public void codeNamesForTheLists() {
		assertEquals("특별판매", SettingData.AsType2String("3"));
		// Unknown codes fall back differently: AsType2String gives "unknown" while
		// CheckResult2String returns the code itself.
		assertEquals("unknown", SettingData.AsType2String("9"));
		assertEquals("미결", SettingData.CheckResult2String("F"));
		assertEquals("완료", SettingData.CheckResult2String("E"));
		assertEquals("취소", SettingData.CheckResult2String("C"));
		assertEquals("X", SettingData.CheckResult2String("X"));
		assertEquals("무상", SettingData.Charge2String("0"));
		assertEquals("유상", SettingData.Charge2String("1"));
	}

	@Test
	public void travelCostStartsPastSixtyKm() {
		// Travel costs 180 per km past 60: 61 km gives 180, and 100 km gives 40 x 180 = 7200.
		assertEquals(0, SettingData.DistanceCost(60));
		assertEquals(180, SettingData.DistanceCost(61));
		assertEquals(7200, SettingData.DistanceCost(100));
	}

	@Test
	public void callOutFeeByDistanceAndAddress() {
		Box client = new Box();
		for (int i = 1; i <= 6; i++) client.put("AsMoney" + i, String.valueOf(i * 1000));
		client.put("AddressNo", "5801");
		// With AsMoney1 to AsMoney6 set to 1000 to 6000, address 5801 picks by distance and flag:
		// past 60 km 2000 or 3000, within it 1000 or 4000. Address 1101 gives 1000 even at 100 km.
		// An empty address gives the same 2000 as 5801 past 60 km.
		assertEquals(2000, SettingData.ChulJangCost(61, client, true));
		assertEquals(3000, SettingData.ChulJangCost(61, client, false));
		assertEquals(1000, SettingData.ChulJangCost(60, client, true));
		assertEquals(4000, SettingData.ChulJangCost(60, client, false));
		client.put("AddressNo", "1101");
		assertEquals(1000, SettingData.ChulJangCost(100, client, true));
		client.put("AddressNo", "");
		assertEquals(2000, SettingData.ChulJangCost(100, client, true));
	}

	@Test
	public void makeDatesAreCheckedByLength() {
		// Four digits are read as yyMM, six as yyMMdd and eight as yyyyMMdd. Month 00 or 13, day
		// 32, the year 1929, five digits and letters each fail.
		assertTrue(SettingData.Art_checkDate("2412"));
		assertFalse(SettingData.Art_checkDate("2413"));
		assertFalse(SettingData.Art_checkDate("2400"));
		assertTrue(SettingData.Art_checkDate("241231"));
		assertFalse(SettingData.Art_checkDate("241232"));
		assertTrue(SettingData.Art_checkDate("20241231"));
		assertFalse(SettingData.Art_checkDate("19291231"));
		assertFalse(SettingData.Art_checkDate("24123"));
		assertFalse(SettingData.Art_checkDate("24a2"));
		// toInt gives 0 for empty or non-numeric text, and Box.getInt passes its text straight to
		// it.
		assertEquals(0, SettingData.toInt(""));
		assertEquals(0, SettingData.toInt("x1"));
	}
}
