/*
 * Opens the job lists after sign-in through ListScreen and checks what each shows and where a tap
 * leads. The pending list is checked for its default date range, red cancelled row, paging, search
 * and empty text. The done list is checked for its rows and for opening a record in view mode.
 */
package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import korea.mokpo.livesmart.client.android.util.SettingData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class AsListTest extends StandInTest {

	private ListScreen open(Class<? extends android.app.Activity> type) {
		signedIn();
		return new ListScreen(Robolectric.buildActivity(type).setup().get());
	}

	@Test
	public void pendingListPagesSearchesAndOpensTheRecord() throws Exception {
		ListScreen screen = open(AsList.class);
		assertEquals("A/S 미결 목록", screen.text(R.id.tv_top_name01));
		// The default range runs from two months before today up to today, shown as yyyy-MM-dd.
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MONTH, -2);
		SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(shown.format(from.getTime()), screen.text(R.id.et_start_value));
		assertEquals(shown.format(Calendar.getInstance().getTime()), screen.text(R.id.et_end_value));

		List<String> firstPage = screen.names();
		assertEquals(10, firstPage.size());
		assertEquals("김민수", firstPage.get(0));
		// Row 2's customer name is drawn in Color.RED.
		TextView cancelled = screen.list.getAdapter().getView(2, null, screen.list).findViewById(R.id.SetupList_adapter_layout_text5);
		assertEquals(Color.RED, cancelled.getCurrentTextColor());

		// Scrolling to the end loads a second page, which appends 2 rows after the unchanged first
		// 10. A further scroll leaves the count at 12.
		screen.scrollToEnd();
		List<String> bothPages = screen.names();
		assertEquals(firstPage, bothPages.subList(0, 10));
		assertEquals(List.of("한지민", "오세훈"), bothPages.subList(10, 12));
		screen.scrollToEnd();
		assertEquals(12, screen.names().size());

		screen.search("이영희");
		assertEquals(List.of("이영희"), screen.names());
		// The empty text stays blank while a search finds rows and shows the list's message only
		// when it finds none.
		screen.assertEmptyText("");
		screen.search("없는 고객");
		assertTrue(screen.names().isEmpty());
		screen.assertEmptyText("A/S 미결 목록이 없습니다.");

		// Clearing the keyword brings back the full list. Row 1, job 10002, then opens AsDetail
		// for result in edit mode.
		screen.search("");
		screen.tap(1);
		assertEquals("10002", SettingData.as_code);
		ShadowActivity.IntentForResult next = shadowOf(screen.activity).getNextStartedActivityForResult();
		assertEquals(AsDetail.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("edit", next.intent.getStringExtra("mode"));
	}

	@Test
	public void pickedRangeReachesOlderJobs() {
		ListScreen screen = open(AsList.class);
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, -100);
		// Calendar.MONTH is zero-based, as DatePickerDialog expects. A start 100 days back widens
		// the range so the search finds 권혁준.
		screen.pickStart(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(from.getTime()), screen.text(R.id.et_start_value));
		screen.search("권혁준");
		assertEquals(List.of("권혁준"), screen.names());
	}

	@Test
	public void finishedListOpensTheRecordInViewMode() {
		// The done list's row 0 is job 10013, opened in view mode.
		ListScreen screen = open(AsDoneList.class);
		assertEquals("A/S 완료 목록", screen.text(R.id.tv_top_name01));
		assertEquals(List.of("서민재", "신유나"), screen.names());
		screen.tap(0);
		assertEquals("10013", SettingData.as_code);
		ShadowActivity.IntentForResult next = shadowOf(screen.activity).getNextStartedActivityForResult();
		assertEquals(AsDetail.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("view", next.intent.getStringExtra("mode"));
	}
}
