/*
 * Wraps a list activity's ol_list so tests can read rows, search, pick a start date, scroll for
 * the next page and tap a row. Each action that reaches the server goes through reload, which runs
 * it and then waits until the latest dialog is no longer showing. Only after that does the caller
 * read the rows.
 */
package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Drives one of the four job lists (ncmlist) the way a user does. */
class ListScreen {
	final Activity activity;
	final ListView list;

	ListScreen(Activity activity) {
		this.activity = activity;
		this.list = activity.findViewById(R.id.ol_list);
		// Setup starts the first load, so the wrapper waits for that load's dialog to close.
		StandInTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The customer names of the rows as the adapter draws them. */
	List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.SetupList_adapter_layout_text5)).getText().toString());
		return names;
	}

	void search(String keyword) {
		((EditText) activity.findViewById(R.id.et_svalue)).setText(keyword);
		reload(() -> activity.findViewById(R.id.ib_search).performClick());
	}

	void pickStart(int year, int month, int day) {
		activity.findViewById(R.id.et_start_value).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		// Pressing OK applies the date to et_start_value, and idling the main looper runs the work
		// it posted before the caller reads the field.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls to the last row and lets the list come to rest there. */
	void scrollToEnd() throws Exception {
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.getAdapter().getCount() - 1, list.getLastVisiblePosition());
		// AbsListView keeps the activity's scroll listener in a private field with no getter, so
		// it is read by reflection. The listener is then told the scroll came to rest at the end,
		// which loads the next page.
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
		reload(() -> listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
	}

	void tap(int position) {
		// The row's view and id are passed so the item click listener gets the same arguments as
		// from a real tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	void reload(Runnable action) {
		action.run();
		StandInTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	void assertEmptyText(String text) {
		assertEquals(text, text(R.id.list_empty));
	}
}
