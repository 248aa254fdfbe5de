/*
 * Checks the main menu after sign-in: the title shows name and id, its four buttons open the four
 * job lists in order, and the back key asks before quitting.
 */
package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainListTest extends StandInTest {

	@Test
	public void menuShowsTheUserAndOpensEachList() {
		signedIn();
		MainList menu = Robolectric.buildActivity(MainList.class).setup().get();
		assertEquals("김기사(kim)", ((TextView) menu.findViewById(R.id.tv_top_name01)).getText().toString());
		int[] buttons = {R.id.ml_btn_main01, R.id.ml_btn_main02, R.id.ml_btn_main03, R.id.ml_btn_main04};
		Class<?>[] lists = {AsList.class, AsDoneList.class, SetupList.class, SetupDoneList.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// getNextStartedActivity also removes the intent it returns, so each button's check
			// sees only the screen that button started.
			assertEquals(lists[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backKeyAsksBeforeQuitting() {
		signedIn();
		MainList menu = Robolectric.buildActivity(MainList.class).setup().get();
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("종료 하시겠습니까?", shadowOf(dialog).getTitle().toString());
		// Choosing the negative button closes the dialog and leaves the menu running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		assertFalse(menu.isFinishing());
	}
}
