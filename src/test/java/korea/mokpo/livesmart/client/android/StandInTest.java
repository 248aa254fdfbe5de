package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import korea.mokpo.livesmart.client.android.util.SettingData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.NcomServer;

/** Starts the stand-in server with fresh data for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	protected NcomServer server;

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
