/*
 * Renders the app's signature pad, detail popup and key/value list rows under Robolectric and
 * checks what they draw or show, without starting NcomServer, since this class does not extend
 * StandInTest. padWithAStroke takes the first child of a container and draws one finger stroke on
 * it through StandInTest.sign. inkedPixels counts the dark pixels in a picture of the pad, so the
 * pad and JPEG tests can see that the stroke left ink.
 */
package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import korea.mokpo.livesmart.client.android.adt.AsDetailAdapter;
import korea.mokpo.livesmart.client.android.adt.SetupBeginAdapter;
import korea.mokpo.livesmart.client.android.adt.SetupDetailAdapter;
import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.OzDrawingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make Canvas drawing and Bitmap pixels real, and both pixel counts below depend
 * on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	/**
	 * The pad must be the container's first child, or the cast throws ClassCastException; sign
	 * sends down at (20,20), a move to (120,80) and up at (200,90).
	 */
	private static OzDrawingView padWithAStroke(Activity screen, int container) {
		return (OzDrawingView) StandInTest.sign(((ViewGroup) screen.findViewById(container)).getChildAt(0));
	}

	/** Pixels of the black pen on the pad's light background. */
	private static int inkedPixels(Bitmap picture) {
		// A pixel counts as ink when its red channel is below 0x80: black 0xFF000000 has red 0 and
		// counts, white has red 255 and does not.
		int inked = 0;
		for (int x = 0; x < picture.getWidth(); x++)
			for (int y = 0; y < picture.getHeight(); y++)
				if (Color.red(picture.getPixel(x, y)) < 0x80) inked++;
		return inked;
	}

	@Test
	public void drawingPadTakesAStroke() {
		// setup() takes the activity through create, start and resume, so the pad is laid out and
		// has a size before the stroke.
		apdraw screen = Robolectric.buildActivity(apdraw.class).setup().get();
		OzDrawingView pad = padWithAStroke(screen, R.id.apd_control2);
		// The test requires the stroke alone to have set has_touched.
		assertTrue(pad.has_touched);
		// The bitmap takes the pad's laid-out size; a width or height of 0 makes createBitmap
		// throw IllegalArgumentException.
		Bitmap shown = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
		pad.draw(new Canvas(shown));
		// 50 pixels is a low bar: the stroke path runs roughly 200 pixels, so even a thin line
		// passes it.
		assertTrue(inkedPixels(shown) > 50);
	}

	@Test
	public void signatureIsSavedAsAJpeg() throws Exception {
		apdraw screen = Robolectric.buildActivity(apdraw.class).setup().get();
		// SAVE_IMG writes the stroked pad to a file and returns its path.
		String path = padWithAStroke(screen, R.id.apd_control2).SAVE_IMG();
		File saved = new File(path);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "NCOM/savedata"), saved.getParentFile());
		// The file name must be exactly fourteen digits followed by .jpg.
		assertTrue(saved.getName().matches("\\d{14}\\.jpg"));
		byte[] jpeg = Files.readAllBytes(saved.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the bytes must be a JPEG and not just
		// any file with a .jpg name.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// The image is decoded back and checked for ink; JPEG is lossy, and the red-below-0x80
		// threshold allows for its noise.
		Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertTrue(inkedPixels(picture) > 50);
	}

	@Test
	public void popupShowsTextWithTheImageHiddenAndCancelCloses() {
		// No Intent extras are given, yet the text must read "test".
		DetailPopup popup = Robolectric.buildActivity(DetailPopup.class).setup().get();
		// The image view is hidden while the text view is shown.
		assertEquals(View.INVISIBLE, popup.findViewById(R.id.vti_rdp_rslt2).getVisibility());
		TextView text = popup.findViewById(R.id.pv_rd_trslt2);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals("test", text.getText().toString());
		// The cancel button has to finish the popup.
		popup.findViewById(R.id.ib_rdp_cancel).performClick();
		assertTrue(popup.isFinishing());
	}

	@Test
	public void keyValueAdaptersShowKeyAndValue() {
		// A bare Activity only serves as the Context for the adapters and the parent layout.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		Box row = new Box();
		row.put("key", "고객명");
		row.put("value", "김민수");
		// The id is a string, and getItemId must still give the number 7.
		row.put("id", "7");
		List<Box> rows = List.of(row);
		// The same one-row list goes to all three adapters, which must lay out a row the same way:
		// key in text1, value in text3.
		for (BaseAdapter adapter : new BaseAdapter[]{new AsDetailAdapter(screen, rows), new SetupBeginAdapter(screen, rows),
				new SetupDetailAdapter(screen, rows)}) {
			// A null convertView makes each adapter inflate a new row view.
			View view = adapter.getView(0, null, new LinearLayout(screen));
			assertEquals("고객명", ((TextView) view.findViewById(R.id.AsList_adapter_layout_text1)).getText().toString());
			assertEquals("김민수", ((TextView) view.findViewById(R.id.AsList_adapter_layout_text3)).getText().toString());
			assertEquals(7, adapter.getItemId(0));
			assertEquals(1, adapter.getCount());
		}
	}
}
