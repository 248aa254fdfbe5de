/*
 * Shows a paged list of A/S records fetched from the server, filtered by a date range, an optional
 * keyword and a fixed CheckResult value. onCreate wires the list view and date fields and starts a
 * ListDownTask. Further tasks are started by the search button, by a scroll that stops on the last
 * row, and by a return from AsDetail with result 999. Each task builds the query in onPreExecute,
 * fetches and converts the rows in doInBackground, and merges them into list in onPostExecute.
 * page, param, totalCount and list are shared between these callbacks.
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

/**
 *  서비스 리스트
 */
public class AsList extends Activity
{
	private ProgressDialog progressDialog;
	private final int PROGRESS_DIALOG = 0; // 다이얼로그
	private int totalCount = 0; // 전체개수
	/**
	 * Sent as the CheckResult parameter of every request; nothing in this class changes it.
	 */
	private String CheckResult = "F"; // A/S 미결 조건 값
	private boolean isStart = true;

	String strDialogMessage = "A/S";

	EditText et_svalue = null; // 키워드조회

	/**
	 * Number of pages requested so far. Setting it to 0 before a task makes the task request page
	 * 1, and its onPostExecute then clears the list.
	 */
	private int page = 0; // 페이지카운트

	private ListView listview;
	AsListAdapter listAdapter;
	/**
	 * Rebuilt from default_param in every onPreExecute, so any value assigned elsewhere is
	 * replaced before the request is sent.
	 */
	String param = "";
	String default_param = "";
	ArrayList<Box> list = new ArrayList<Box>();
	EditText ctl_begin = null;
	EditText ctl_end = null;

	int dspostion = 0; // 리스트에서 눌려진 아이템의 위치

	Toast toast = null;
	TextView list_empty; // 데이터가 없는 경우 안내용

	int epage = 1;
	int hpage = 1;

	// 시간 설정관련 컨트롤
	Calendar begin_date, // 로그 - 검색 시작일
			end_date; // 로그 - 검색 종료일
	/**
	 * Used only for the text in the date fields; requests use a separate yyyyMMdd format on the
	 * Calendar objects.
	 */
	SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ncmlist); // 리스트배경

		default_param = "";
		param = "";

		
		listview = (ListView) findViewById(R.id.ol_list);
		listAdapter = new AsListAdapter(AsList.this, list);
		listview.setAdapter(listAdapter);
		listview.setTextFilterEnabled(true);
		listview.setOnItemClickListener(onListClick);
		listview.setOnScrollListener(onScrollOver); // 페이지 끝 도착
		// 스크롤 이벤트 처리
		

		// 상단 이름 변경
		TextView titleName = (TextView) findViewById(R.id.tv_top_name01);
		titleName.setText("A/S 미결 목록");
		list_empty = (TextView) findViewById(R.id.list_empty);
		
		bind_ui_control();
		
		// page is still 0 here, so this first request asks for cp=1.
		new ListDownTask().execute("start");
	}
	
	private void bind_ui_control()
	{
		// 날짜형식 설정
		ctl_begin = (EditText) findViewById(R.id.et_start_value);
		ctl_end = (EditText) findViewById(R.id.et_end_value);
		
		try 
		{
			begin_date = Calendar.getInstance();
			end_date = Calendar.getInstance();
			
			// The default range starts two months before today and ends today.
			begin_date.add(Calendar.MONTH, -2); // 최근 2개월
			
			// Requests read begin_date and end_date directly, not this text, so the Calendar and
			// the field must be updated together, as the picker listeners do.
			ctl_begin.setText( date_format.format(begin_date.getTime()) );
			ctl_end.setText( date_format.format(end_date.getTime()) );
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		ctl_begin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				DatePickerDialog.OnDateSetListener oDateSetListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
									int dayOfMonth) {
						// DatePicker months are zero-based like Calendar months, so monthOfYear is
						// passed through unchanged.
						begin_date.set(year, monthOfYear, dayOfMonth);
						ctl_begin.setText( date_format.format(begin_date.getTime()) );
					};
				};
				
				//바로 보여주기
				DatePickerDialog dialog
				    = new DatePickerDialog(AsList.this, oDateSetListener, begin_date.get(Calendar.YEAR),
						    begin_date.get(Calendar.MONTH), begin_date.get(Calendar.DATE));
				dialog.show();
			}
		});
		
		ctl_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				DatePickerDialog.OnDateSetListener oDateSetListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
									int dayOfMonth) {
						end_date.set(year, monthOfYear, dayOfMonth);
						ctl_end.setText( date_format.format(end_date.getTime()) );
					};
				};
				
				//바로 보여주기
				DatePickerDialog dialog
				    = new DatePickerDialog(AsList.this, oDateSetListener, end_date.get(Calendar.YEAR),
				    		end_date.get(Calendar.MONTH), end_date.get(Calendar.DATE));
				dialog.show();
			}
		});
		
		// 키워드 조회
		et_svalue = (EditText) findViewById(R.id.et_svalue);
		ImageButton ib_search = (ImageButton) findViewById(R.id.ib_search);
		ib_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Starts a fresh search: the next request asks for page 1 with the current keyword
				// and dates.
				page = 0;
				new ListDownTask().execute("start");
				
				// 자판 내림
				(( InputMethodManager ) AsList.this.getSystemService( Context.INPUT_METHOD_SERVICE ))
				     .hideSoftInputFromWindow(et_svalue.getWindowToken(), 0);
			}
		});
	}
	
	/**
	 * list 중 하나 클릭시 , AsDetail
	 */
	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
			// The selected code is handed to AsDetail through the static SettingData.as_code
			// rather than through the intent.
			SettingData.as_code = list.get(position).getString("AsCode");

			Intent intent = new Intent(AsList.this, AsDetail.class);
			intent.putExtra("mode", "edit");
			startActivityForResult(intent, 2222);
		}
	};

	private AbsListView.OnScrollListener onScrollOver = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == (list.size() - 1))
			{ // 페이지 끝에 도달했는지 체크
				// Assumes ten rows per page. For example, with totalCount 25, page 2 gives 25 >
				// 20, so page 3 is fetched. After page 3, 25 > 30 is false and scrolling loads
				// nothing more.
				if (totalCount > (page * 10))
				{ // 전체 게시물보다 현재 있는 리스트 개수가 작으면, 추가 읽음
					param = default_param;
					new ListDownTask().execute("start");
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 2222 matches the request code used in onListClick. A result of 999 reloads the list from
		// page 1.
		if (requestCode == 2222 && resultCode == 999)
		{
			page = 0;
			new ListDownTask().execute("start");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		// Built when onPreExecute calls showDialog. onPostExecute calls removeDialog, so the next
		// showDialog creates a new dialog and reassigns progressDialog.
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(AsList.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(strDialogMessage + " 목록을 불러오고 있습니다.");
			return progressDialog;
		default:
			return null;
		}
	}


	public void setToast(String message) {
		// A single Toast is reused, so a new message replaces the text of the one on screen
		// instead of queueing behind it.
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	/**
	 * 목록 조회 작업
	 */
	private class ListDownTask extends AsyncTask<String, Void, Box>
	{
		/** The page's rows, read in the background and added to list by onPostExecute. */
		private List<Box> rows = null;

		@Override
		protected void onPreExecute()
		{
			showDialog(PROGRESS_DIALOG);

			// 검색 키워드가 있는 경우만 결합
			try
			{
				// The keyword is read when the request is built, so a search or a scroll load both
				// use whatever is in the field at that moment.
				String keyword = et_svalue.getText().toString();

				// 기본 파라미터
				param = default_param;

				// 파라미터 추가
				if (keyword.length() > 0)
				{
					param += "&keyword=" + URLEncoder.encode(keyword, "UTF-8");
				}
				
				// 날짜 형식 변환
				SimpleDateFormat data_format = new SimpleDateFormat("yyyyMMdd");
				String szStartDate = data_format.format(begin_date.getTime());
				String szEndDate = data_format.format(end_date.getTime());
				
				// 시작, 종료 시간 설정
				szStartDate += "000000";
				// Appending "000000" and "999999" turns the two yyyyMMdd dates into 14-character
				// bounds, so the end bound is above every time on the end day.
				szEndDate += "999999";
				
				// 페이지 번호 증가
				param += "&cp=" + URLEncoder.encode((++page) + "", "UTF-8");
				
				// 파라미터 추가
				param += "&UserLevel=" + URLEncoder.encode(SettingData.getUserLevel(), "UTF-8");
				param += "&ClientCode=" + URLEncoder.encode(SettingData.getClientCode(), "UTF-8");
				param += "&CheckResult=" + URLEncoder.encode(CheckResult, "UTF-8");
				param += "&StartDate=" + URLEncoder.encode( szStartDate , "UTF-8");
				param += "&EndDate=" + URLEncoder.encode( szEndDate , "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected Box doInBackground(String... params)
		{
			// Reset before each fetch; it stays 0 unless a first row is returned, and in that case
			// the scroll listener loads no further pages.
			totalCount = 0;
			Box result = null;
			UrlManager urlManager = new UrlManager();
			result = urlManager.getXmlListRequest("android/as_list.jsp", param);

			// doInBackground dereferences result and onPostExecute reads its ozresult, so both
			// rely on getXmlListRequest returning a Box.
			if (result.getString("ozresult").equals("900"))
			{
				// Rows are gathered only on result "900", so a failed request leaves the rows
				// already shown.
				rows = new ArrayList<Box>();
				@SuppressWarnings("unchecked")
				List<Box> tr_list = (List<Box>) result.get("list");
				if (tr_list != null && tr_list.size() > 0)
				{
					for (int i = 0; i < tr_list.size(); i++)
					{
						Box map = tr_list.get(i);
						if (i == 0)
						{ // total rows
							// The total is read from the first row only; the other rows' gcs_count
							// values are not used.
							totalCount = map.getInt("gcs_count");
						}

						// 값 변환 --------------------------------------------
						String code = map.getString("AsType");
						// Display names are stored next to the raw codes under new keys, so the
						// adapter can show names while the AsCode used by onListClick is kept.
						map.put("GubunName", SettingData.AsType2String(code));

						code = map.getString("CheckResult");
						map.put("CheckName", SettingData.CheckResult2String(code));

						code = map.getString("Charge");
						map.put("ChargeName", SettingData.Charge2String(code));
						// --------------------------------------------------

						rows.add(map);
					}
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Box result)
		{
			// Page 1 replaces the rows shown, and each later page adds to them.
			if (rows != null)
			{
				// page was already incremented in onPreExecute, so a value of 1 here means this
				// task fetched the first page.
				if (page == 1) list.clear();
				list.addAll(rows);
			}
			listAdapter.notifyDataSetChanged();

			// The dialog is dismissed before any toast is shown, both on success and on failure.
			progressDialog.dismiss();
			removeDialog(PROGRESS_DIALOG);
			
			isStart = false;

			// "100" gets a fixed network message. Any other code except "900" is shown together
			// with the server's ozmsg.
			if (result.getString("ozresult").equals("100"))
			{
				setToast("네트워크 상태를 확인바랍니다");
			}	
			else if (!result.getString("ozresult").equals("900"))
			{
				setToast("목록을 불러올수 없습니다 : " + result.getString("ozresult")	+ result.getString("ozmsg"));
			}
			
			String empty_msg = "";
			// The empty notice depends on the whole merged list, not on this page, so a later page
			// that returns no rows keeps the earlier rows and shows no notice.
			if (list.size() == 0)
				empty_msg = "A/S 미결 목록이 없습니다.";

			list_empty.setText(empty_msg);
		}
	}
}
