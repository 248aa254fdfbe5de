/*
 * Shows a paged list of installation records fetched from the server's setup_list.jsp endpoint,
 * filtered by an optional keyword and a begin/end date range chosen with date dialogs. Each fetch
 * runs through ListDownTask: onPreExecute increments page and builds the query string into param
 * on the UI thread, doInBackground sends it and converts the result rows, and onPostExecute merges
 * them into the list the adapter shows. Searching, or returning from the detail screen with result
 * 999, resets page to 0 so the next fetch replaces the rows, while scrolling to the bottom fetches
 * the next page. Tapping a row opens SetupDetail for that row's AsCode.
 */
package korea.mokpo.livesmart.client.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

import korea.mokpo.livesmart.client.android.adt.SetupListAdapter;
import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.SettingData;
import korea.mokpo.livesmart.client.android.util.UrlManager;

public class SetupList extends Activity {

    private ListView listview;    
	SetupListAdapter listAdapter; 

	/**
	 * Same instance the adapter was given, so changing it and calling notifyDataSetChanged is how
	 * the screen updates; it is only changed in onPostExecute, on the UI thread.
	 */
	ArrayList<Box> list = new ArrayList<Box>();
	
	private ProgressDialog progressDialog;
	/**
	 * Id passed to showDialog; onCreateDialog builds the spinner for it.
	 */
	private final int PROGRESS_DIALOG = 0;	
	TextView list_empty;
	String param;
	String default_param;
	int dspostion;
	
	Calendar begin_date;
	Calendar end_date;
	SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ncmlist);
		
		default_param = "";
		param = "";
		
		listview = (ListView)findViewById(R.id.ol_list); 
		 
		listAdapter = new SetupListAdapter(this, list);
		listview.setAdapter(listAdapter);
		listview.setTextFilterEnabled(true); 
		listview.setOnItemClickListener(onListClick);
		listview.setOnScrollListener(onScrollOver);
		
		TextView tv_top_name01 = (TextView) findViewById(R.id.tv_top_name01);
		tv_top_name01.setText("설치 미결 목록");	
		
		list_empty = (TextView) findViewById(R.id.list_empty);
		
		bind_ui_control();
		// First fetch: page is 0 here, so onPreExecute raises it to 1 and onPostExecute replaces
		// rows rather than appending.
		new ListDownTask().execute("start");

	}
	private void bind_ui_control()
	{
		ctl_begin = (EditText) this.findViewById(R.id.et_start_value);
		ctl_end = (EditText) this.findViewById(R.id.et_end_value);
		try
		{
			begin_date = Calendar.getInstance();
			end_date   = Calendar.getInstance();
			// Default range runs from two months before today to today; the pickers later change
			// these Calendar objects in place, and ListDownTask reads them when each fetch starts.
			begin_date.add(Calendar.MONTH, -2);
			ctl_begin.setText(date_format.format(begin_date.getTime()) );
			ctl_end.setText(date_format.format(end_date.getTime()) );	      
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		ctl_begin.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View v) 
			{
				DatePickerDialog.OnDateSetListener mDateSetListener =	new DatePickerDialog.OnDateSetListener()		
				{
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Only the field and its text change; the new range takes effect on the
						// next search or page fetch.
						begin_date.set(year, monthOfYear, dayOfMonth);
						ctl_begin.setText(date_format.format(begin_date.getTime()) );
					}};
				DatePickerDialog dialog = new DatePickerDialog(
						SetupList.this,
		               mDateSetListener,
		               begin_date.get(Calendar.YEAR), begin_date.get(Calendar.MONTH), begin_date.get(Calendar.DAY_OF_MONTH));
		        dialog.show();
			}
    	});        
		ctl_end.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View v) 
			{
				DatePickerDialog.OnDateSetListener mDateSetListener =	new DatePickerDialog.OnDateSetListener()		
				{
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						end_date.set(year, monthOfYear, dayOfMonth);
						ctl_end.setText(date_format.format(end_date.getTime()) );
					}};
				DatePickerDialog dialog = new DatePickerDialog(
						SetupList.this,
		               mDateSetListener,
		               end_date.get(Calendar.YEAR), end_date.get(Calendar.MONTH), end_date.get(Calendar.DAY_OF_MONTH));
		        dialog.show();
			}
    	});        
		et_svalue = (EditText) this.findViewById(R.id.et_svalue);
		
		ImageButton ib_search = (ImageButton) this.findViewById(R.id.ib_search);
		ib_search.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View v) {
				// Reset so onPreExecute requests page 1 and onPostExecute clears the old rows.
				page = 0;
				new ListDownTask().execute("start");
			    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(et_svalue.getWindowToken(), 0);			
			}
    	});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		//상세 화면이 999로 돌아오면 리스트 새로 읽기 
		if (requestCode == 2222 && resultCode == 999) 
		{
			page = 0;
			new ListDownTask().execute("start");
		}		
		
	}

	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> arg0,   // The AdapterView where the click happened 
		                        View arg1,             // The view within the AdapterView that was clicked 
		                        int position,          // The position of the view in the adapter 
		                        long id) 
		{
			// The chosen row's code is handed over through SettingData; the intent carries only
			// the mode, and request code 2222 is the one onActivityResult checks.
			SettingData.as_code = list.get(position).getString("AsCode");
		      Intent intent = new Intent(SetupList.this, SetupDetail.class);
		      
		      intent.putExtra("mode", "edit");
		      startActivityForResult(intent, 2222);
		}
	};	

	EditText et_svalue=null;
	/**
	 * Last page requested; incremented in onPreExecute before the request is built.
	 */
	private int page = 0;
    /**
     * Server-reported total row count, taken from gcs_count of the first returned row and reset to
     * 0 at each fetch; the scroll listener compares it with page * 10.
     */
    private int totalCount = 0;
    private String CheckResult = "F";
        
	private boolean isStart = true;
	String strDialogMessage = "설치";
	private class ListDownTask extends AsyncTask<String, Void, Box> 
    {
    	/** The page's rows, read in the background and added to list by onPostExecute. */
    	private List<Box> rows = null;

    	@Override
    	protected void onPreExecute()
    	{
    		showDialog(PROGRESS_DIALOG);
    		try
    		{
    			 // Runs on the UI thread before the request, so param is complete when
    			 // doInBackground reads it; each call starts again from default_param, so
    			 // parameters never pile up across fetches.
    			 String search_value = et_svalue.getText().toString();
    		   	 param = default_param;
    		   	 if(search_value.length() > 0)
    			     param += "&keyword=" + URLEncoder.encode(search_value, "UTF-8");
    		     SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
    		     
    		     // Both ends become 14-digit strings: the date as eight digits, then 000000 for
    		     // the start and 999999 for the end.
    		     String begin_str = date_format.format(begin_date.getTime()) + "000000";
    		     String end_str   = date_format.format(end_date.getTime()) + "999999";
    			 
	    		 // Incrementing before encoding means page 0 is sent as cp=1, and page always
	    		 // matches the page the pending request asks for.
	    		 page++;
	    		 param += "&cp=" + URLEncoder.encode(page+"", "UTF-8");
	    		 param += "&UserLevel=" + URLEncoder.encode(SettingData.getUserLevel(), "UTF-8");
	    		 param += "&ClientCode=" + URLEncoder.encode(SettingData.getClientCode(), "UTF-8");
	    		 param += "&CheckResult=" + URLEncoder.encode(CheckResult, "UTF-8");
	    		 param += "&StartDate=" + URLEncoder.encode(begin_str, "UTF-8");
	    		 param += "&EndDate=" + URLEncoder.encode(end_str, "UTF-8");
	    				 
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}    		
    	}
        @Override
        protected Box doInBackground(String... params) 
        {
           // Cleared first so a failed fetch leaves 0, which stops the scroll listener from
           // loading further pages.
           totalCount = 0;
           UrlManager manager = new UrlManager();
           Box box = manager.getXmlListRequest("android/setup_list.jsp",param);
           if (box.getString("ozresult").equals("900")) {
               
               // Rows are gathered only on success. On any other result the list is left as it
               // was.
               rows = new ArrayList<Box>();
               // Each row gets display names derived from AsType, CancelChk and Charge before it
               // reaches the adapter, so this conversion runs off the UI thread.
               List arList = (List) box.get("list");
               if(arList != null && arList.size() > 0)
               {
            	   for(int i = 0; i < arList.size(); i++){
            		 Box row = (Box) arList.get(i);
            		 if(i == 0) totalCount = row.getInt("gcs_count");
            		 row.put("GubunName", SettingData.AsType2String(row.getString("AsType")));
            		 row.put("CheckName", SettingData.CheckResult2String(row.getString("CancelChk")));
            		 row.put("ChargeName", SettingData.Charge2String(row.getString("Charge")));
            		 rows.add(row);
            	   }
               }
           }            
           return box;
        }
        @Override
        protected void onPostExecute(Box box) 
        {
        	// Page 1 replaces the rows shown, and each later page adds to them.
        	if(rows != null) {
        		if(page == 1) list.clear();
        		list.addAll(rows);
        	}
        	listAdapter.notifyDataSetChanged();
        	// removeDialog discards the dialog after dismissing it, so the next showDialog goes
        	// through onCreateDialog again and assigns a fresh progressDialog.
        	progressDialog.dismiss();
        	removeDialog(PROGRESS_DIALOG);
        	isStart = false;
        	// Result 100 gets its own message; any other code except 900 shows the code together
        	// with the server's message.
        	if(box.getString("ozresult").equals("100")) { 
	 			setToast("네트워크 상태를 확인바랍니다" );	
	 		}	
	 		else if (!box.getString("ozresult").equals("900"))  
        	{  
        		setToast("설치 목록을 불러올수 없습니다 : " + box.getString("ozresult") + box.getString("ozmsg"));	
        	}
        	String empty_str = "";
        	// The empty-state text is set only when no rows remain after the merge, and cleared
        	// otherwise.
        	if(list.size() == 0) empty_str = "설치 미결 목록이 없습니다."; 
        	
        	
        	list_empty.setText(empty_str);
        		
        }
    }


	private AbsListView.OnScrollListener onScrollOver = new AbsListView.OnScrollListener() 
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			// Assumes 10 rows per page: with totalCount 25, page 2 gives 25 > 20 and loads page 3,
			// then page 3 gives 25 > 30 and stops; the check runs only when scrolling comes to
			// rest.
			if(scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == list.size() - 1 && (totalCount > page * 10))  // 마지막 항목까지 스크롤했고 더 불러올 항목이 있을 때 
			{
				param = default_param;
	            new ListDownTask().execute("start");
			}
				
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
     };
	int epage=1;
	int hpage=1;
	EditText ctl_begin;
	EditText ctl_end;

	   @Override
	   protected Dialog onCreateDialog(int id) 
	   {
		   Dialog dialog = null;
		   switch (id) 
		   {      
		      case PROGRESS_DIALOG: 
		    	 // Kept in the field so onPostExecute can dismiss it; unknown ids return null.
		    	 progressDialog = new ProgressDialog(this);
		         progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		         progressDialog.setMessage("설치 목록을 불러오고 있습니다.");
		         dialog = progressDialog;
		         break;

		   default:
			   break;
		   }
		   return dialog;
	   }
	   
	   Toast toast = null;
	   /**
	    * Reuses one Toast, so a new message replaces the text of the current one instead of
	    * queuing another.
	    */
	   public void setToast(String m) {
			if (toast == null) {
			toast = Toast.makeText(this, m, Toast.LENGTH_LONG);
			} else {
			toast.setText(m);
			}
			toast.show();
	   }		

}
