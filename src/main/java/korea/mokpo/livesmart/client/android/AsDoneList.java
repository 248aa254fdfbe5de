/*
 * Lists finished A/S records (CheckResult "E") for a date range and an optional keyword, with the
 * paging arithmetic assuming ten rows per page. ListDownTask builds the request in onPreExecute,
 * fetches and decorates the rows in doInBackground, and merges them into list in onPostExecute.
 * The search button restarts at page 1. Scrolling to the end fetches the next page while
 * totalCount says more rows remain. Tapping a row stores its AsCode in SettingData.as_code and
 * opens AsDetail in "view" mode; page, param and totalCount are shared by the task and the
 * listeners.
 */
package korea.mokpo.livesmart.client.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import korea.mokpo.livesmart.client.android.adt.AsListAdapter;
import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.SettingData;
import korea.mokpo.livesmart.client.android.util.UrlManager;

public class AsDoneList extends Activity {
	private ListView listview;
	AsListAdapter listAdapter;
	private ProgressDialog progressDialog;
	private final int PROGRESS_DIALOG = 0;
	/**
	 * Total number of matching rows, read from gcs_count on the first row of a reply. It stays 0
	 * after a failed request, which stops paging.
	 */
	private int totalCount = 0;
	private String CheckResult = "E";//처리 완료 상태값
	private boolean isStart = true;
	String strDialogMessage = "A/S";
	EditText et_svalue = null;
	TextView list_empty;
	/**
	 * Last page requested. onPreExecute increments it before use, so 0 means the next request asks
	 * for page 1.
	 */
	private int page = 0;
	String param = "";
	String default_param = "";
	/**
	 * Backing data for listAdapter; only onPostExecute changes it, on the UI thread.
	 */
	ArrayList<Box> list = new ArrayList<Box>();
	EditText ctl_begin = null;
	EditText ctl_end = null;
	int dspostion = 0;
	Toast toast = null;
	int epage = 1;
	int hpage = 1;
	/**
	 * Range bounds edited through the date pickers.
	 */
	Calendar begin_date = null;
	Calendar end_date = null;
	SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ncmlist);

		default_param = "";
		param = "";

		listview = (ListView)findViewById(R.id.ol_list);
		listAdapter = new AsListAdapter(AsDoneList.this, list);
		listview.setAdapter(listAdapter);
		listview.setTextFilterEnabled(true);
		listview.setOnItemClickListener(onListClick);
		listview.setOnScrollListener(onScrollOver);


		((TextView)findViewById(R.id.tv_top_name01)).setText("A/S 완료 목록");
		list_empty = (TextView)findViewById(R.id.list_empty);

		bind_ui_control();
		new ListDownTask().execute("start");
	}
	private void bind_ui_control()
	{
		ctl_begin = (EditText) findViewById(R.id.et_start_value);
		ctl_end = (EditText) findViewById(R.id.et_end_value);

		try {
			begin_date = Calendar.getInstance();
			end_date = Calendar.getInstance();
			// The default range runs from two months before now up to now.
			begin_date.add(Calendar.MONTH, -2);
			ctl_begin.setText(date_format.format(begin_date.getTime()));
			ctl_end.setText(date_format.format(end_date.getTime()));
		}catch(Exception ex){
			ex.printStackTrace();
		}

		ctl_begin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based like Calendar's, so the values pass
						// straight through.
						begin_date.set(year, monthOfYear, dayOfMonth);
						ctl_begin.setText(date_format.format(begin_date.getTime()));
					}
				};
				// The picker opens at the date currently held in begin_date.
				DatePickerDialog dialog = new DatePickerDialog(
						AsDoneList.this,
						listener,
						begin_date.get(Calendar.YEAR),
						begin_date.get(Calendar.MONTH),
						begin_date.get(Calendar.DATE));
				dialog.show();
			}
		});
		ctl_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						end_date.set(year, monthOfYear, dayOfMonth);
						ctl_end.setText(date_format.format(end_date.getTime()));
					}
				};
				DatePickerDialog dialog = new DatePickerDialog(
						AsDoneList.this,
						listener,
						end_date.get(Calendar.YEAR),
						end_date.get(Calendar.MONTH),
						end_date.get(Calendar.DATE));
				dialog.show();
			}
		});

		et_svalue = (EditText)findViewById(R.id.et_svalue);
		((ImageButton)findViewById(R.id.ib_search)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset to 0 so the next request asks for page 1, which clears the list before the
				// new rows are shown.
				page = 0;
				new ListDownTask().execute("start");
				InputMethodManager imm = (InputMethodManager) AsDoneList.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_svalue.getWindowToken(), 0);
			}
		});
	}
	private class ListDownTask extends AsyncTask<String, Void, String> {
		/** The page's rows, read in the background and added to list by onPostExecute. */
		private List<Box> rows = null;

		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_DIALOG);
			try {
				String keyword = et_svalue.getText().toString();
				param = default_param;

				// An empty keyword is left out of the request.
				if(keyword.length() > 0)
					param += "&keyword=" + URLEncoder.encode(keyword, "UTF-8");

				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				// Both dates are sent as yyyyMMdd, with six zeros appended to the start date and
				// six nines appended to the end date.
				String StartDate = format.format(begin_date.getTime()) + "000000";
				String EndDate = format.format(end_date.getTime()) + "999999";

				// ++page advances the shared counter before the request, so after a search it goes
				// from 0 to cp=1.
				param += "&cp=" + URLEncoder.encode(++page + "", "UTF-8");
				param += "&UserLevel=" + URLEncoder.encode(SettingData.getUserLevel(), "UTF-8");
				param += "&ClientCode=" + URLEncoder.encode(SettingData.getClientCode(), "UTF-8");
				param += "&CheckResult=" + URLEncoder.encode(CheckResult, "UTF-8");
				param += "&StartDate=" + URLEncoder.encode(StartDate, "UTF-8");
				param += "&EndDate=" + URLEncoder.encode(EndDate, "UTF-8");


			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			String url = "android/as_list.jsp";
			String ozResult = "";
			UrlManager urlManager = new UrlManager();

			// Reset so that a failed reply leaves 0 and onScrollStateChanged stops asking for more
			// pages.
			totalCount = 0;

			Box result = urlManager.getXmlListRequest(url, param);
			ozResult = result.getString("ozresult");

			if(ozResult.equals("900")) {

				// The rows are gathered only on "900", so a failed request keeps the rows already
				// shown. onPostExecute adds them to list.
				rows = new ArrayList<Box>();

				List<Box> rlist = (List<Box>)result.get("list");
				if(rlist != null && rlist.size() > 0){
					for(int i = 0; i < rlist.size(); ++i) {
						Box box = rlist.get(i);
						// Only the first row's gcs_count is read, and it is taken as the total for
						// the whole query.
						if(i == 0)
							totalCount = box.getInt("gcs_count");

						// Adds display names derived from the raw codes, for the adapter to show.
						box.put("GubunName", SettingData.AsType2String(box.getString("AsType")));
						box.put("CheckName",SettingData.CheckResult2String(box.getString("CheckResult")));
						box.put("ChargeName",SettingData.Charge2String(box.getString("Charge")));
						rows.add(box);
					}
				}
			}
			return ozResult;
		}
		@Override
		protected void onPostExecute(String ozResult) {
			// Page 1 replaces the rows shown, and each later page adds to them.
			if(rows != null) {
				if(page == 1)
					list.clear();
				list.addAll(rows);
			}
			listAdapter.notifyDataSetChanged();

			progressDialog.dismiss();
			removeDialog(PROGRESS_DIALOG);

			isStart = false;

			if(ozResult.equals("100"))
				setToast("네트워크 상태를 확인바랍니다");
			else if(!ozResult.equals("900"))
				setToast("A/S 목록을 불러올수 없습니다 : ");
			String message = "";
			// The empty message is based on the whole list, so a failed later page keeps the
			// earlier rows and shows no empty text.
			if(list.size() == 0)
				message = "A/S 완료 목록이 없습니다.";
			list_empty.setText(message);
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
			case PROGRESS_DIALOG:
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(strDialogMessage + " 목록을 불러오고 있습니다.");
				return progressDialog;
			default:
				return null;
		}
	}
	public void setToast(String msg){
		if(toast == null) {
			toast = Toast.makeText(AsDoneList.this, msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// AsDetail reads as_code from SettingData, so it has to be set before the activity
			// starts.
			SettingData.as_code = list.get(position).getString("AsCode");
			Intent intent = new Intent(AsDoneList.this, AsDetail.class);
			intent.putExtra("mode", "view");
			startActivityForResult(intent, 2222);
		}
	};
	private AbsListView.OnScrollListener onScrollOver = new AbsListView.OnScrollListener() {
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling stops with the last row visible and totalCount
			// exceeds page*10. For 23 rows at page 2, 23 > 20 fetches page 3; after that, 23 > 30
			// fails and paging stops.
			if(scrollState == SCROLL_STATE_IDLE) {
				if(view.getLastVisiblePosition() == list.size() - 1) {
					if(totalCount > (page * 10)) {
						param = default_param;
						new ListDownTask().execute("start");
					}
				}
			}
		}
	};
}
