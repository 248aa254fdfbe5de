/*
 * Launches the app once for a person to look at, not to test behaviour: it brings NcomServer up on
 * fixed port 9001 and starts Login from the package's launcher intent. It then draws the whole
 * window into a bitmap and writes it out as a PNG. If port 9001 is already taken, NcomServer.start
 * throws and nothing is drawn.
 */
package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import java.io.FileOutputStream;
import java.nio.file.Path;

import korea.mokpo.livesmart.client.android.util.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.NcomServer;

/**
 * The start (mvn -Pstart test): brings the stand-in server up on 127.0.0.1:9001, starts the app
 * the way the launcher does and saves the screen to target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		NcomServer server = NcomServer.start(9001, Path.of("stubs/ncom-data.txt"));
		SettingData.url_ip = "http://127.0.0.1:" + server.port() + "/ncom_server/";
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent is resolved from the manifest and must point at Login.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Login.class.getName(), launch.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(Login.class, launch).setup().get();
		// The decor view holds the whole window; setup() has laid it out, so it has a width and
		// height to draw.
		View screen = login.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/login.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Login screen saved to target/login.png; stand-in at " + SettingData.url_ip);
		server.stop();
	}
}
