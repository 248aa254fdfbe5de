/*
 * Drives one A/S job through its screens as a technician would, against the server that
 * StandInTest runs. The job goes from the record in AsDetail to processing in AsBegin, through the
 * part pickers, and ends with the customer's check. The activities share their state through
 * SettingData statics: as_code picks the record, box_parm holds its fields and costs, and
 * item_list holds its parts. So the assertions read those statics rather than the views. Most
 * steps answer later than the click that starts them, so each action is followed by waitFor on the
 * state it should produce before anything is asserted.
 */
package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import korea.mokpo.livesmart.client.android.util.SettingData;
import korea.mokpo.livesmart.client.android.util.UrlConnect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsFlowTest extends StandInTest {

	/**
	 * Opens job asCode in the given mode after signing in. In edit mode the record arrives after
	 * setup returns, so it waits for box_parm; view mode leaves box_parm null, as
	 * finishedRecordInViewModeHasNoButtonBar shows.
	 */
	private AsDetail record(String asCode, String mode) {
		signedIn();
		SettingData.as_code = asCode;
		AsDetail detail = Robolectric.buildActivity(AsDetail.class, new android.content.Intent().putExtra("mode", mode)).setup().get();
		if (mode.equals("edit")) waitFor(() -> SettingData.box_parm != null);
		return detail;
	}

	/**
	 * Presses the top done button of an edit-mode AsDetail, then waits until the first symptom
	 * spinner holds its 4 entries, so callers can select from it at once.
	 */
	private AsBegin processing(AsDetail detail) {
		detail.findViewById(R.id.ib_top_done).performClick();
		AsBegin begin = started(detail, AsBegin.class);
		waitFor(() -> ((Spinner) begin.findViewById(R.id.sp_sdept11)).getCount() == 4);
		return begin;
	}

	/**
	 * Selects a row, then waits for the spinner it feeds to reach nextCount entries. A null next
	 * marks the last stage of a slot, where nothing further loads.
	 */
	private static void pick(Spinner spinner, int position, Spinner next, int nextCount) {
		spinner.setSelection(position);
		waitFor(() -> next == null || next.getCount() == nextCount);
	}

	@Test
	public void recordInEditModeLoadsTheJob() {
		AsDetail detail = record("10001", "edit");
		assertEquals("A/S 내역", ((TextView) detail.findViewById(R.id.tv_top_name01)).getText().toString());
		// 900 is the success code, the same value XmlPull gives a reply that carries none.
		assertEquals("900", SettingData.box_parm.getString("ozresult"));
		assertEquals("김민수", SettingData.box_parm.getString("CustName"));
		assertEquals("M100", SettingData.box_parm.getString("ModelCode"));
		// The job's one part line lands in item_list with its own fields, here a UseCnt of 2.
		assertEquals(1, SettingData.item_list.size());
		assertEquals("2", SettingData.item_list.get(0).getString("UseCnt"));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void unknownRecordClosesWithTheMessage() {
		// The server has no record 99999, so the screen closes itself. The toast carries the code,
		// the fixed text and an empty message after the colon.
		AsDetail detail = record("99999", "edit");
		waitFor(detail::isFinishing);
		assertEquals("99999 목록을 불러올수 없습니다 : ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void finishedRecordInViewModeHasNoButtonBar() {
		AsDetail detail = record("10013", "view");
		assertEquals("A/S 처리 내역", ((TextView) detail.findViewById(R.id.tv_top_name01)).getText().toString());
		// A view-mode record leaves the button bar and its done button out of the layout, so
		// processing cannot be started from it.
		assertNull(detail.findViewById(R.id.bg_sub_top13));
		assertNull(detail.findViewById(R.id.ib_top_done));
		assertNull(SettingData.box_parm);
	}

	@Test
	public void processingFillsSymptomsCausesAndActionsInEachSlot() {
		AsBegin begin = processing(record("10001", "edit"));
		assertEquals("A/S 처리", ((TextView) begin.findViewById(R.id.tv_top_name01)).getText().toString());
		// Each row is one slot and its columns are symptom, cause and action; picking in a column
		// loads the next column of the same slot.
		int[][] slots = {{R.id.sp_sdept11, R.id.sp_sdept12, R.id.sp_sdept13}, {R.id.sp_sdept14, R.id.sp_sdept15, R.id.sp_sdept16},
				{R.id.sp_sdept17, R.id.sp_sdept18, R.id.sp_sdept19}};
		int[] symptom = {1, 2, 3};
		// Entries each slot's cause spinner should load for the symptom picked in it. The action
		// spinner then gets 3 entries in the first two slots and 2 in the third.
		int[] causes = {3, 2, 2};
		int[] action = {1, 1, 1};
		for (int i = 0; i < 3; i++) {
			Spinner s = begin.findViewById(slots[i][0]), c = begin.findViewById(slots[i][1]), a = begin.findViewById(slots[i][2]);
			pick(s, symptom[i], c, causes[i]);
			pick(c, 1, a, i == 2 ? 2 : 3);
			pick(a, action[i], null, 0);
			String proc = "ProcCode" + (i + 1);
			// Waits until the picked action has replaced B9999 in this slot's ProcCode before
			// moving on, so one slot's replies are not mixed with the next slot's picks.
			waitFor(() -> !SettingData.box_parm.getString(proc).equals("B9999"));
		}
		// The third slot's action settles last, with B04 as its code.
		waitFor(() -> SettingData.box_parm.getString("ProcCode3").equals("B04"));
		assertEquals("A01", SettingData.box_parm.getString("StatCode1"));
		assertEquals("C03", SettingData.box_parm.getString("SympCode2"));
		assertEquals("B03", SettingData.box_parm.getString("ProcCode2"));
		assertEquals("25000", SettingData.box_parm.getString("AsCost1"));
		// The spinner shows the symptom's name while box_parm keeps only codes.
		assertEquals("물이 나오지 않음", ((Spinner) begin.findViewById(R.id.sp_sdept11)).getSelectedItem().toString());
	}

	@Test
	public void savedSymptomsLoadEachSlotsOwnCauses() {
		AsBegin begin = processing(record("10004", "edit"));
		Spinner[] causes = {begin.findViewById(R.id.sp_sdept12), begin.findViewById(R.id.sp_sdept15), begin.findViewById(R.id.sp_sdept18)};
		waitFor(() -> causes[0].getCount() > 1 && causes[1].getCount() > 1 && causes[2].getCount() > 1);
		// Each slot shows a different first cause, so the three symptoms saved on job 10004 each
		// loaded their own cause list.
		assertEquals("필터 막힘", causes[0].getItemAtPosition(1));
		assertEquals("연결부 파손", causes[1].getItemAtPosition(1));
		assertEquals("모터 마모", causes[2].getItemAtPosition(1));
	}

	@Test
	public void fieldsAndDialogsRecomputeTheSummary() {
		AsBegin begin = processing(record("10001", "edit"));
		((EditText) begin.findViewById(R.id.textValue3)).setText("70");
		((EditText) begin.findViewById(R.id.textValue7)).setText("2000");
		((EditText) begin.findViewById(R.id.textValue1)).setText("23050001");
		((EditText) begin.findViewById(R.id.textValue9)).setText("필터 점검");
		// km 70: travel (70 - 60) x 180, fee AsMoney1 of a local address, parts 2 x 5000, toll 2000
		assertEquals("1800", SettingData.box_parm.getString("AsCost4"));
		assertEquals("15000", SettingData.box_parm.getString("AsCost2"));
		assertEquals("10000", SettingData.box_parm.getString("AsCost3"));
		// 1800 + 15000 + 10000 + 2000 = 28800. BuyDanga's 6000 is kept apart and is not part of
		// the total.
		assertEquals("28800", SettingData.box_parm.getString("AsMoney"));
		assertEquals("6000", SettingData.box_parm.getString("BuyDanga"));
		assertEquals("필터 점검", SettingData.box_parm.getString("Bigo3"));
		// The summary shows the total with thousands separators.
		assertTrue(summary(begin).contains("<td>28,800</td>"));

		// The km dialog writes back into box_parm: 80 km gives (80 - 60) x 180 = 3600, so the
		// total rises by 1800 to 30600.
		begin.findViewById(R.id.btn_input_km).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("이동거리", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText("80");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("3600", SettingData.box_parm.getString("AsCost4"));
		assertTrue(summary(begin).contains("<td>30,600</td>"));

		begin.findViewById(R.id.btn_input_bigo).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("교체 권유");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("교체 권유", SettingData.box_parm.getString("Bigo3"));

		// A make code of all zeros sets the total to 0, and the summary follows.
		begin.findViewById(R.id.btn_input_makecode).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("00000000");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", SettingData.box_parm.getString("AsMoney"));
		assertTrue(summary(begin).contains("<th>합계</th><td>0</td>"));
	}

	@Test
	public void partsAddedAndRemovedFollowTheCosts() {
		// Job 10002 has no parts yet, so both added parts and their costs are new.
		AsBegin begin = processing(record("10002", "edit"));
		assertTrue(SettingData.item_list.isEmpty());
		begin.findViewById(R.id.ib_item_btn).performClick();
		ItemSelectView select = started(begin, ItemSelectView.class);
		ListView parts = select.findViewById(R.id.ol_list);
		waitFor(() -> parts.getAdapter().getCount() == 2);
		// Each confirmed part raises the picker's result code by one, to 1 and then 2. The toast
		// is cleared between rounds so the second wait cannot pass on the first round's toast.
		for (int position : new int[]{0, 1}) {
			parts.performItemClick(null, position, 0);
			assertEquals("부품 추가", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			press(DialogInterface.BUTTON_POSITIVE);
			waitFor(() -> "추가하였습니다".equals(ShadowToast.getTextOfLatestToast()) && shadowOf(select).getResultCode() == position + 1);
			ShadowToast.reset();
		}
		// The parts reach item_list only after the picker's result comes back to AsBegin: 2 lines
		// and AsCost3 of 24000.
		returned(select, begin);
		waitFor(() -> SettingData.item_list.size() == 2);
		assertEquals("24000", SettingData.box_parm.getString("AsCost3"));
		// A summary row shows the part name with its count in brackets and its price with
		// separators.
		assertTrue(summary(begin).contains("<tr><td>시트 센서(1)</td><td>15,000</td></tr>"));

		begin.findViewById(R.id.remove_item_btn).performClick();
		ItemRemoveView remove = started(begin, ItemRemoveView.class);
		ListView lines = remove.findViewById(R.id.ol_list);
		assertEquals(2, lines.getAdapter().getCount());
		// both rows confirmed before either deletion comes back
		for (int position : new int[]{0, 1}) {
			lines.performItemClick(null, position, 0);
			assertEquals("부품 삭제", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		waitFor(() -> lines.getAdapter().getCount() == 0 && "삭제하였습니다".equals(ShadowToast.getTextOfLatestToast()));
		// After both deletions the remove screen reports result code 1, not a count as the picker
		// does.
		assertEquals(1, shadowOf(remove).getResultCode());
		returned(remove, begin);
		// With every line removed, AsCost3 falls back to 0.
		waitFor(() -> SettingData.box_parm.getString("AsCost3").equals("0") && SettingData.item_list.isEmpty());
	}

	@Test
	public void partListStoppedAtItsEndShowsEachPartOnce() {
		AsBegin begin = processing(record("10002", "edit"));
		begin.findViewById(R.id.ib_item_btn).performClick();
		ListView parts = started(begin, ItemSelectView.class).findViewById(R.id.ol_list);
		// The second condition waits until both rows are on screen, so the fling starts at the
		// list's end.
		waitFor(() -> parts.getAdapter().getCount() == 2 && parts.getLastVisiblePosition() == 1);
		// Flinging at the end must not append the same two parts again: once the list settles and
		// the dialog closes, the count is still 2.
		parts.fling(2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(2, parts.getAdapter().getCount());
	}

	@Test
	public void customerCheckCompletesTheJob() throws Exception {
		signedIn();
		// The pending list's row 0 is job 10001 of 김민수.
		AsList pending = Robolectric.buildActivity(AsList.class).setup().get();
		ListScreen list = new ListScreen(pending);
		list.tap(0);
		AsDetail detail = started(pending, AsDetail.class);
		waitFor(() -> SettingData.box_parm != null);
		AsBegin begin = processing(detail);
		((EditText) begin.findViewById(R.id.textValue3)).setText("70");
		((EditText) begin.findViewById(R.id.textValue1)).setText("23050001");
		begin.findViewById(R.id.ib_top_done).performClick();
		CustomerVerify verify = started(begin, CustomerVerify.class);
		// CustomerVerify is opened with mode "as" for this A/S job, and its summary carries the
		// customer.
		assertEquals("as", verify.getIntent().getStringExtra("mode"));
		assertTrue(summary(verify).contains("김민수"));

		verify.findViewById(R.id.ib_top_done).performClick();
		// Confirming without a signature only warns, and the job stays on the pending list of 10
		// rows.
		press(DialogInterface.BUTTON_POSITIVE);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("고객님의 서명을 받지 않으셨습니다. 서명이 필요합니다.", shadowOf(warning).getMessage().toString());
		assertEquals(10, list.names().size());

		// After drawing on the signature view, confirming again finishes the screen with result
		// code 999.
		sign(((ViewGroup) verify.findViewById(R.id.sign_draw)).getChildAt(0));
		verify.findViewById(R.id.ib_top_done).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(verify::isFinishing);
		assertEquals(999, shadowOf(verify).getResultCode());

		// The 999 result closes AsBegin and then AsDetail in turn, each one finishing when its
		// child returns.
		returned(verify, begin);
		assertTrue(begin.isFinishing());
		returned(begin, detail);
		assertTrue(detail.isFinishing());
		// The reloaded pending page still has 10 rows because later rows move up, but 김민수 is gone
		// from it.
		list.reload(() -> returned(detail, pending));
		assertEquals(10, list.names().size());
		assertFalse(list.names().contains("김민수"));

		// The finished job now leads the done list, ahead of the two jobs finished before it.
		ListScreen done = new ListScreen(Robolectric.buildActivity(AsDoneList.class).setup().get());
		assertEquals(List.of("김민수", "서민재", "신유나"), done.names());
		String page = UrlConnect.getConnect(SettingData.url_ip + "android/as_detail_done_html.jsp", "&ClientCode=C01&AsCode=10001");
		// 26800 is 1800 travel + 15000 fee + 10000 parts: the 28800 of
		// fieldsAndDialogsRecomputeTheSummary less the 2000 toll, which this job never entered.
		assertEquals("26800", SettingData.box_parm.getString("AsMoney"));
		assertTrue(page.contains("<th>합계</th><td>26800</td>"));
		assertTrue(page.contains("<th>제조번호</th><td>23050001</td>"));
		HttpURLConnection sign = (HttpURLConnection) new URL(SettingData.url_ip + "android/get_sign_pic.jsp?as_code=10001").openConnection();
		assertEquals("image/jpeg", sign.getContentType());
		try (InputStream in = sign.getInputStream()) {
			byte[] jpeg = in.readAllBytes();
			// The stored signature comes back as a JPEG; FF D8 is the JPEG start-of-image marker.
			assertEquals((byte) 0xFF, jpeg[0]);
			assertEquals((byte) 0xD8, jpeg[1]);
		}
	}
}
