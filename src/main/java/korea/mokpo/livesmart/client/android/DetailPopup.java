/*
 * Popup screen that hides its image view and shows a scrollable text result, which is currently
 * the fixed text "test". The cancel button closes the activity. The progress-dialog builder and
 * the reusable toast helper follow the same pattern as the other screens.
 */
package korea.mokpo.livesmart.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class DetailPopup extends Activity {

	ImageView imageView;

	ProgressDialog progressDialog;
	Toast toast = null;
	String param = "";

	private final int PROGRESS_DIALOG = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailpopup);

		imageView = (ImageView) findViewById(R.id.vti_rdp_rslt2);
		TextView viewTextRslt = (TextView) findViewById(R.id.pv_rd_trslt2);
		ScrollView svResult = (ScrollView) findViewById(R.id.sv_layout01);

		// 결과내용 출력
		try {
			imageView.setVisibility(View.INVISIBLE);
			svResult.setVisibility(View.VISIBLE);
			viewTextRslt.setVisibility(View.VISIBLE);

			viewTextRslt.setText("test");

		} catch (Exception e) {
		}

		Button ib_rdp_cancel = (Button) findViewById(R.id.ib_rdp_cancel);

		ib_rdp_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View av) {
				finish();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only PROGRESS_DIALOG gets a dialog, and any other id returns null.
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(DetailPopup.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("wait");
			return progressDialog;
		default:
			return null;
		}
	}

	// 토스트 출력 함수
	public void setToast(String text) {
		// 첫호출(생성)
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
			// 두번째 호출(생성된 토스트출력)
		} else {
			toast.setText(text);
		}
		toast.show();
	}
}
