/*
 * Runs the install flow end to end against NcomServer: the pending and finished lists, the job
 * record, SetupBegin with its fee fields, toll dialog and part screens, and completion through
 * CustomerVerify. Robolectric does not start activities launched for a result, so each test moves
 * the chain forward by hand with started, then hands results back with returned, in the order
 * Android would. open signs in and wraps a list activity in ListScreen. record opens SetupDetail
 * in edit mode for one job, and processing waits for that job to load before pressing done to
 * reach SetupBegin. waitFor runs the main looper while the app's background requests finish.
 */
package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import korea.mokpo.livesmart.client.android.util.SettingData;
import korea.mokpo.livesmart.client.android.util.UrlConnect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupTest extends StandInTest {

	/**
	 * Sets the signed-in state before building the screen, because list requests are filtered by
	 * client code and the seed jobs belong to C01.
	 */
	private ListScreen open(Class<? extends android.app.Activity> type) {
		signedIn();
		return new ListScreen(Robolectric.buildActivity(type).setup().get());
	}

	private SetupBegin processing(SetupDetail detail) {
		// StandInTest resets box_parm to null, so a non-null box means the detail screen has
		// finished loading the job.
		waitFor(() -> SettingData.box_parm != null);
		detail.findViewById(R.id.ib_top_done).performClick();
		return started(detail, SetupBegin.class);
	}

	private SetupDetail record(String asCode) {
		signedIn();
		// as_code is global state that SetupDetail reads, so it must be set before the activity is
		// built.
		SettingData.as_code = asCode;
		return Robolectric.buildActivity(SetupDetail.class, new Intent().putExtra("mode", "edit")).setup().get();
	}

	@Test
	public void pendingListPagesSearchesAndOpensTheRecord() throws Exception {
		ListScreen screen = open(SetupList.class);
		assertEquals("설치 미결 목록", screen.text(R.id.tv_top_name01));
		// NcomServer returns at most 10 rows per page, newest ReceiveTime first.
		assertEquals(10, screen.names().size());
		assertEquals("최지영", screen.names().get(0));
		List<String> firstPage = screen.names();
		// Scrolling to the end loads page two, which must be appended after page one (12 rows in
		// all).
		screen.scrollToEnd();
		assertEquals(firstPage, screen.names().subList(0, 10));
		assertEquals(List.of("신유나", "권혁준"), screen.names().subList(10, 12));

		// Moving the start date back 100 days widens the ReceiveTime range; seed jobs are dated
		// relative to today, so older ones now match.
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, -100);
		screen.pickStart(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE));
		screen.search("오세훈");
		// One customer name matches two pending jobs.
		assertEquals(List.of("오세훈", "오세훈"), screen.names());
		screen.search("없는 고객");
		// A keyword with no match must show the empty-list text.
		screen.assertEmptyText("설치 미결 목록이 없습니다.");

		screen.search("정대호");
		screen.tap(0);
		// Tapping the row must set the global as_code to that job's code.
		assertEquals("20002", SettingData.as_code);
		// The detail screen is started for a result in edit mode.
		ShadowActivity.IntentForResult next = shadowOf(screen.activity).getNextStartedActivityForResult();
		assertEquals(SetupDetail.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("edit", next.intent.getStringExtra("mode"));
	}

	@Test
	public void finishedListOpensTheRecordInViewMode() {
		ListScreen screen = open(SetupDoneList.class);
		assertEquals("설치 완료 목록", screen.text(R.id.tv_top_name01));
		assertEquals(List.of("임하늘", "한지민"), screen.names());
		screen.search("없는 고객");
		screen.assertEmptyText("설치목록 이 없습니다.");
		screen.search("");
		screen.tap(1);
		// On the finished list, tapping the second row opens SetupDetail.
		SetupDetail detail = started(screen.activity, SetupDetail.class);
		assertEquals("20014", SettingData.as_code);
		assertEquals("설치 완료 내역", ((TextView) detail.findViewById(R.id.tv_top_name01)).getText().toString());
		// In view mode that header view is absent from the layout, so findViewById returns null.
		assertNull(detail.findViewById(R.id.bg_sub_top13));
		// A finished record must leave box_parm null, as StandInTest reset it.
		assertNull(SettingData.box_parm);
	}

	@Test
	public void recordInEditModeLoadsTheJobAndOpensProcessing() {
		SetupDetail detail = record("20002");
		SetupBegin begin = processing(detail);
		assertEquals("설치 미결 내역", ((TextView) detail.findViewById(R.id.tv_top_name01)).getText().toString());
		assertEquals("정대호", SettingData.box_parm.getString("CustName"));
		assertEquals("M200", SettingData.box_parm.getString("ModelCode"));
		// The loaded job carries one part line.
		assertEquals(1, SettingData.item_list.size());
		assertEquals("설치 처리", ((TextView) begin.findViewById(R.id.tv_top_name01)).getText().toString());
		// AsType 2 takes the client's AsMoney5, and the part is charged
		assertEquals("35000", SettingData.box_parm.getString("AsCost1"));
		assertEquals("9000", SettingData.box_parm.getString("AsCost3"));
		// The summary HTML shows 35000 with thousands separators as 35,000.
		assertTrue(summary(begin).contains("<th>설치비</th><td>35,000</td>"));
	}

	@Test
	public void fieldsDialogsAndPartsRecomputeTheSummary() {
		// Typing into the fields must recompute the total with no button press.
		SetupBegin begin = processing(record("20002"));
		((EditText) begin.findViewById(R.id.textValue3)).setText("70");
		((EditText) begin.findViewById(R.id.textValue7)).setText("3000");
		// The total works out as 35000 fee + 9000 part + 1800 travel for 70 km + 3000 toll =
		// 48800.
		assertEquals("48800", SettingData.box_parm.getString("AsMoney"));
		begin.findViewById(R.id.btn_input_tollgate).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("통행료", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText("1000");
		press(DialogInterface.BUTTON_POSITIVE);
		// Lowering the toll from 3000 to 1000 takes 2000 off: 46800.
		assertEquals("46800", SettingData.box_parm.getString("AsMoney"));
		assertTrue(summary(begin).contains("<td>46,800</td>"));

		begin.findViewById(R.id.ib_item_btn).performClick();
		ItemSelectView select = started(begin, ItemSelectView.class);
		ListView parts = select.findViewById(R.id.ol_list);
		// NcomServer lists parts by the job's model; this one has 2.
		waitFor(() -> parts.getAdapter().getCount() == 2);
		parts.performItemClick(null, 0, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		// The select screen returns result code 1 after the server accepts the part.
		waitFor(() -> shadowOf(select).getResultCode() == 1);
		returned(select, begin);
		// The chosen part is already on the job, so NcomServer raises its UseCnt to 2 and the part
		// cost doubles from 9000 to 18000.
		waitFor(() -> SettingData.box_parm.getString("AsCost3").equals("18000"));
		assertTrue(summary(begin).contains("세정 노즐(2)"));

		// NcomServer removes the whole part line by ItemCode, not one unit, so the cost falls to 0
		// and item_list empties.
		begin.findViewById(R.id.remove_item_btn).performClick();
		ItemRemoveView remove = started(begin, ItemRemoveView.class);
		((ListView) remove.findViewById(R.id.ol_list)).performItemClick(null, 0, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(remove).getResultCode() == 1);
		returned(remove, begin);
		waitFor(() -> SettingData.box_parm.getString("AsCost3").equals("0"));
		assertTrue(SettingData.item_list.isEmpty());
	}

	@Test
	public void registeredMakeCodeIsRefusedAndANewOneCompletesTheJob() throws Exception {
		ListScreen list = open(SetupList.class);
		list.search("정대호");
		list.tap(0);
		SetupDetail detail = started(list.activity, SetupDetail.class);
		SetupBegin begin = processing(detail);
		EditText makeCode = begin.findViewById(R.id.textValue1);

		// This make code already belongs to a finished job of the same model in the seed data, so
		// saving must raise the alert and start nothing.
		makeCode.setText("23050001");
		begin.findViewById(R.id.ib_top_done).performClick();
		assertEquals("이미 등록된 제조 번호입니다. 확인해보신후 다시 입력해주시기 바랍니다.", shadowOf(shownAlert()).getMessage().toString());
		assertNull(shadowOf(begin).getNextStartedActivityForResult());

		// A new code passes the check, and done then opens CustomerVerify in setup mode once the
		// background check ends.
		makeCode.setText("24010009");
		begin.findViewById(R.id.ib_top_done).performClick();
		waitFor(() -> shadowOf(begin).peekNextStartedActivityForResult() != null);
		CustomerVerify verify = started(begin, CustomerVerify.class);
		assertEquals("setup", verify.getIntent().getStringExtra("mode"));
		// The signature pad is the first child of sign_draw and gets the same stroke that sign
		// draws elsewhere.
		sign(((ViewGroup) verify.findViewById(R.id.sign_draw)).getChildAt(0));
		verify.findViewById(R.id.ib_top_done).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(verify::isFinishing);
		// The results go back child to parent, verify to begin and then begin to detail, after
		// which the detail screen finishes itself.
		returned(verify, begin);
		returned(begin, detail);
		assertTrue(detail.isFinishing());
		// The list reloads while the detail's result is handed back, and the completed job no
		// longer shows as pending.
		list.reload(() -> returned(detail, list.activity));
		list.assertEmptyText("설치 미결 목록이 없습니다.");

		ListScreen done = open(SetupDoneList.class);
		assertEquals(List.of("정대호", "임하늘", "한지민"), done.names());
		// The done page is fetched straight from NcomServer, with the form fields as the request
		// body.
		String page = UrlConnect.getConnect(SettingData.url_ip + "android/setup_detail_done_html.jsp", "&ClientCode=C01&AsCode=20002");
		assertTrue(page.contains("<th>제조번호</th><td>24010009</td>"));
		// NcomServer sets AsMoney to the sum of AsCost1..5 it received, so this checks that its
		// sum matches the app's plain-digit total.
		assertTrue(page.contains("<th>합계</th><td>" + SettingData.box_parm.getString("AsMoney") + "</td>"));
	}
}
