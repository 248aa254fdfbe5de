/*
 * Shows the parts recorded on the current job, taken from the shared SettingData.item_list, and
 * lets the user delete one. Tapping a row opens a confirmation dialog, and confirming runs
 * ItemRemoveTask, which calls SettingData.RemoveItem with the job code, the part code, the client
 * code and the used count. On a "900" reply the same Box is removed from the shared list, the
 * adapter is refreshed and result code 1 is set for the caller. Because the adapter wraps that
 * shared list, the removal changes what both this screen and other users of item_list see.
 */
package korea.mokpo.livesmart.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import korea.mokpo.livesmart.client.android.adt.ItemRemoveViewAdapter;
import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.SettingData;

public class ItemRemoveView extends Activity {
	private ProgressDialog progressDialog;
	private final int PROGRESS_DIALOG = 0;
	private int totalCount = 0;
	private String CheckResult = "F";
	private boolean isStart = true;
	String strDialogMessage = "A/S";
	private int page = 0;
	private Spinner sdate_spinner;
	/**
	 * 스피너 선언
	 */
	ArrayAdapter<CharSequence> SDateAdapter;
	/**
	 * 배열 선언
	 */
	private ArrayList<CharSequence> SDateList;
	/**
	 * 리스트
	 */
	private ListView listview;
	/**
	 * 리스트 담당 Adapter
	 */
	ItemRemoveViewAdapter listAdapter;
	/**
	 * 파라미터
	 */
	String param = "";
	String default_param = "";
	/**
	 * 스피너 선택값을 위한 값
	 */
	int dspostion = 0;
	Toast toast = null;
	int epage = 1;
	int hpage = 1;
	int result_count = 0;
	/**
	 * list가 empty 일경우 출력
	 */
	TextView list_empty;

	/**
	 * 화면초기화
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemremoveview);
		default_param = "";
		param = "";

		listview = (ListView) findViewById(R.id.ol_list);

		// The adapter holds SettingData.item_list itself, so removing an entry from it followed by
		// notifyDataSetChanged updates the rows.
		listAdapter = new ItemRemoveViewAdapter(this, SettingData.item_list);
		listview.setAdapter(listAdapter);
		listview.setTextFilterEnabled(true);
		listview.setOnItemClickListener(onListClick);
		listview.setOnScrollListener(onScrollOver);

		TextView tv_top_name1 = (TextView) findViewById(R.id.tv_top_name01);
		tv_top_name1.setText("A/S 부품 삭제");

		list_empty = (TextView) findViewById(R.id.list_empty);
	}// end onCreate()

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(ItemRemoveView.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(strDialogMessage + " 목록을 불러오고 있습니다.");
			return progressDialog;
		default:
			return null;
		}
	}

	/**
	 * 리스트 클릭시
	 */
	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int nIndex, long id) {

			// The row position is used directly as an index into item_list. This holds while the
			// adapter rows map one to one onto that list.
			Box item = SettingData.item_list.get(nIndex);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					ItemRemoveView.this);
			builder.setTitle("부품 삭제").setMessage(
					"\'"
					+ item.getString("ItemName2") + "\'"
					+ "을(를) 삭제하시겠습니까?");

			builder.setPositiveButton("삭제",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// The part shown in this dialog is passed, so rows that leave the list
							// meanwhile don't change which part is deleted.
							new ItemRemoveTask().execute(item);
						}
					});

			builder.setNegativeButton("취소",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {

						}
					});
			builder.show();
		}
	};

	/**
	 * 부품삭제 task
	 * 
	 */
	private class ItemRemoveTask extends AsyncTask<Box, Void, Box> {

		/**
		 * Set in doInBackground and read in onPostExecute, so the list entry removed is the same
		 * Box that was sent to the server.
		 */
		private Box itembox;

		/**
		 * No progress dialog is shown while a deletion runs.
		 */
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Box doInBackground(Box... items) {

			Box recv_box = null;

			itembox = items[0];

			// Runs on the background thread because RemoveItem returns the server's reply Box.
			// UseCnt is sent along with the part code.
			recv_box = SettingData.RemoveItem(SettingData.as_code,
					itembox.getString("ItemCode"),
					SettingData.getClientCode(),
					itembox.getString("UseCnt"));

			return recv_box;
		}

		// 결과를 출력한다.
		@Override
		protected void onPostExecute(Box recv_box) {

			String result = recv_box.getString("ozresult");

			if (result.equals("900")) {
				// The list is changed only after the server confirms with "900". On any other
				// reply the row stays in the list and ozmsg is shown.
				SettingData.item_list.remove(itembox);
				listAdapter.notifyDataSetChanged();
				// Result code 1 tells the caller that the shared list changed. It stays set even
				// if a later deletion fails.
				setResult(1, null);
				setToast("삭제하였습니다");
			} else {
				setToast(recv_box.getString("ozmsg"));
			}
		}
	}

	/**
	 * 스크롤시 EVENT
	 * 
	 */
	private AbsListView.OnScrollListener onScrollOver = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * 스피너 EVENT
	 */
	private AdapterView.OnItemSelectedListener spnCountriesListener1 = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView a, View v, int position, long id) {
		}

		public void onNothingSelected(AdapterView av) {
		}
	};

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
