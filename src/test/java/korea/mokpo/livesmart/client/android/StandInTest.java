package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.SettingData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.NcomServer;

/** Starts the stand-in server with fresh data for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	protected NcomServer server;
	private final Map<Activity, Intent> requests = new HashMap<>();

	@Before
	public void startServer() throws Exception {
		server = NcomServer.start(0, Path.of("stubs/ncom-data.txt"));
		SettingData.url_ip = "http://127.0.0.1:" + server.port() + "/ncom_server/";
		SettingData.box_parm = null;
		SettingData.item_list.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signed in as Login leaves it for user kim of client C01. */
	protected static void signedIn() {
		SettingData.login_id = "kim";
		SettingData.login_name = "김기사";
		SettingData.setClientCode("C01");
		SettingData.setUserLevel("1");
	}

	/** Starts the activity that from started for a result, as Android would. */
	protected <T extends Activity> T started(Activity from, Class<T> type) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		T child = Robolectric.buildActivity(type, next.intent).setup().get();
		requests.put(child, next.intent);
		return child;
	}

	/** Hands the result that child set back to the activity that started it. */
	protected void returned(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Presses a button of the dialog on top. */
	protected static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws a stroke on a signature pad as a finger does. */
	static View sign(View pad) {
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 90, 0));
		return pad;
	}

	/** The HTML that the screen last drew in its WebView. */
	protected static String summary(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
	}

	/** A job as the detail screens leave it: the client's fees AsMoney1..6 at 10000 steps, km 70, toll 2000, 2 x a 5000 part. */
	protected static Box recordWithAPart(String asCode, String charge) {
		signedIn();
		SettingData.as_code = asCode;
		Box job = new Box();
		for (int i = 1; i <= 6; i++) job.put("AsMoney" + i, String.valueOf(i * 10000));
		job.put("Charge", charge);
		job.put("KmCnt", "70");
		job.put("AsCost5", "2000");
		SettingData.box_parm = job;
		Box part = new Box();
		part.put("ItemName2", "필터");
		part.put("SellDanga", "5000");
		part.put("BuyDanga", "3000");
		part.put("UseCnt", "2");
		SettingData.item_list.add(part);
		return job;
	}

	/** The alert that the screen raises once its background work is done. */
	protected static AlertDialog shownAlert() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs the main looper while the app's background tasks work, until done holds. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
