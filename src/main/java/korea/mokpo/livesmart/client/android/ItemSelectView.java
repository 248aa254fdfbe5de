/*
 * Shows a list of parts fetched from the server and lets the user add one part to the current A/S
 * record. onCreate binds the ListView to an adapter over the shared list field and starts
 * ListDownTask. That task collects server rows in a task-local buffer in the background and
 * appends them to list on the UI thread. Scrolling to the last row starts another ListDownTask
 * while the server's reported total is larger than the loaded count. Tapping a row asks for
 * confirmation, then runs ItemAddTask with the row index, and the outcome is reported through a
 * reused toast and setResult.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import korea.mokpo.livesmart.client.android.adt.ItemSelectViewAdapter;
import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.SettingData;
import korea.mokpo.livesmart.client.android.util.UrlManager;

public class ItemSelectView extends Activity{
	
	//####################################
	private final int PROGRESS_DIALOG = 0;
	
	private Spinner sdate_spinner;
	
	/**
	 * Total row count reported by the server in the first row's gcs_count. The scroll listener
	 * compares it with list.size() to decide whether another page exists.
	 */
	private int totalCount = 0;
	private String CheckResult = "F";
	private ArrayList<CharSequence> SDateList;
	private boolean isStart = true;
	ArrayAdapter<CharSequence> SDateAdapter;
	
	/**
	 * Prefix used in the progress text, the failure toast and the empty-list message.
	 */
	String strDialogMessage = "A/S";
	
	/** 리스트에 각 페이지 별로 보여줄 리스트 */	
	private ListView listview;
	/** 페이지 변환에 사용할 변수 */
	private int page = 0;
	/** 사용자가 입력할 조건과, 페이지 변환할 조건을 붙혀주는 변수 */
	String param		= "";
	/**
	 * Before each later fetch, param is reset to this value so the ModelCode and ItemCode pairs
	 * are not appended a second time.
	 */
	String default_param 	= "";
	/**
	 * Backing list of the adapter, changed only in ListDownTask.onPostExecute. Click positions and
	 * ItemAddTask indices refer to it.
	 */
	ArrayList<Box> list = new ArrayList<Box>();

	/** 프로그래스 다이얼로그 변수*/
	private ProgressDialog progressDialog;
	/** 검색 결과의 포지션을 기억 */
	int dspostion = 0;
	/** 목록이 비었을 때 안내 문구를 보여주기 위한 TextView*/
	TextView list_empty;
	/** 토스트 메시지를 보여주기 위한 변수*/
	Toast toast	= null;
	int epage	= 1;
	int hpage	= 1;
	
	/** 활동 결과의 값*/
	int result_count = 0;

	ItemSelectViewAdapter listAdapter;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.itemselectview);
        
        default_param	= "";
        param			= "";
        
        listview = (ListView)findViewById(R.id.ol_list);
        listAdapter  = new ItemSelectViewAdapter(this, list);
        listview.setAdapter(listAdapter);        
        listview.setTextFilterEnabled(true);
        listview.setOnItemClickListener(onListClick);  	//리스트 뷰를 클릭 했을때         
        listview.setOnScrollListener(onScrollOver);		//리스트 뷰가 끝까지 되었을때
        
        TextView tv_title = (TextView)findViewById(R.id.tv_top_name01);
        tv_title.setText("A/S 부품 선택");
        
        /** 목록이 비었을 때 안내 문구를 출력시켜 줄 TextView*/
        list_empty = (TextView)findViewById(R.id.list_empty);
        
        // The "start" argument is not read by doInBackground. Only the side effects on param and
        // list matter.
        new ListDownTask().execute("start");
    }
    
    /** ProgerssDialog 출력 메소드*/
    protected Dialog onCreateDialog(int id) {
		// Called through showDialog. Because removeDialog follows each dismiss, every showDialog
		// builds a new dialog, and progressDialog always points to the latest one.
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(ItemSelectView.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(strDialogMessage+" 목록을 불러오고 있습니다." );
			return progressDialog;
		default:
			return null;
		}
	}
    
    /** Selected Item 1개를 A/S 접수 목록에 추가. Background로 처리**/
    private class ItemAddTask extends AsyncTask<Integer, Void, Box>
    {
        @Override
        protected void onPreExecute() {
        }
        
        @Override
        protected Box doInBackground(Integer... params) {
			// Index of the tapped row in list, as captured by the click listener.
			int nIndex		= params[0];
			Box box = list.get(nIndex);			

			String v_ItemCode = box.getString("ItemCode");
			String v_SellDanga = box.getString("SellDanga");
        	String v_BuyDanga = box.getString("BuyDanga");
        	
        	// Blocking network call, made here so it stays off the UI thread. It sends the current
        	// A/S code, the item code, the client code and both prices.
        	Box result = SettingData.AddItem(SettingData.as_code, v_ItemCode, SettingData.getClientCode(), v_SellDanga, v_BuyDanga);

        	return result ;
        }
        
        @Override
        protected void onPostExecute(Box result) {
            String strResult = result.getString("ozresult");
            
            // Only "900" counts as success. Any other code shows the server's ozmsg instead.
            if (strResult.equals("900")) {
            	setResult(++result_count, null);
            	
            	setToast("추가하였습니다");
            	
            } else {
            	setToast( result.getString("ozmsg"));
            }
        }
    }
    
	/** 부품 목록을 XML 형태로 받아와 list에 저장*/
	private class ListDownTask extends AsyncTask<String, Void, String>
	{
	    /** The rows read in the background; onPostExecute adds them to list on the UI thread. */
	    private List<Box> rows = new ArrayList<Box>();

	    @Override
	    protected void onPreExecute() {
	        showDialog(PROGRESS_DIALOG);
	    }
	    
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
	    		// Encoded filters are appended to param. If encoding failed, only the stack trace
	    		// is printed and param keeps whatever was already appended.
	    		param += "&ModelCode="+ 	URLEncoder.encode(SettingData.box_parm.getString("ModelCode"), 	"UTF-8");
	    		param += "&ItemCode="+ 	URLEncoder.encode(SettingData.box_parm.getString("ItemCode"), 	"UTF-8");
	    		
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}   
	    	
	    	// Reset first so that a failed or empty fetch leaves 0, and the scroll listener then
	    	// stops requesting more pages.
	    	totalCount = 0;
	    	
			UrlManager urlMgr = new UrlManager();
			Box result = urlMgr.getXmlListRequest("android/item_list.jsp", param);
			
			if(result.getString("ozresult").equals("900"))
			{
				// The parsed rows are stored under the "list" key of the result Box.
				List<Box> listArray = (List<Box>) result.get("list");
				
				if(listArray != null && listArray.size() > 0)
				{
					Box dataBox = null;
					
					for(int i=0; i<listArray.size(); i++)
					{
						dataBox = listArray.get(i);
						
						// Only the first row carries the total. For example, gcs_count 45 with 20
						// rows loaded lets a later scroll fetch again.
						if(i == 0)
						{
							totalCount = dataBox.getInt("gcs_count");
						}
						rows.add(dataBox);
					}		
				}		
			}
			// The result code goes to onPostExecute, which decides which message to show.
			return result.getString("ozresult");
	    }
	    
	    protected void onPostExecute(String strResult) {
	    	// Rows are appended, not replaced, so pages accumulate across fetches.
	    	list.addAll(rows);
	    	listAdapter.notifyDataSetChanged();
	    	// The dialog is dismissed and then removed, so the next showDialog recreates it.
	    	progressDialog.dismiss();
	    	removeDialog(PROGRESS_DIALOG);
	    	isStart = false;

	    	// "100" shows a network message. Any code other than "900" shows a generic load
	    	// failure. Success shows no toast.
	    	if(strResult.equals("100"))
			{
				setToast("네트워크 상태를 확인바랍니다");
			}else
			{
				if(!strResult.equals("900"))
				{
					setToast(strDialogMessage+" 목록을 불러올수 없습니다 : ");
				}
			}
			
			String strMessage = "";
			// The empty message appears only when nothing at all has been loaded. Otherwise the
			// text is cleared.
			if(list.size() == 0) strMessage = strDialogMessage+"가 없습니다.";
			list_empty.setText(strMessage);
	    	
	    }
	}
	
	/** 아이템 선택 리스너 (처리 없음)*/
	private AdapterView.OnItemSelectedListener spnCountriesListener1 = new AdapterView.OnItemSelectedListener() {
		/** 아이템 선택 활성화시*/
		public void onItemSelected(AdapterView parent, View v, int position, long id) {
		}
		
		/** 아이템 선택이 비활성화시*/
		public void onNothingSelected(AdapterView parent) {
		}
	};
	
	/** 리스트를 클릭 하였을때 호출되는 클래스*/
	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener(){

		public void onItemClick(AdapterView<?> parent, View v, int nIndex,long id) {

			// The row is read here only for its name in the prompt. ItemAddTask reads list again
			// by the same index.
			Box box = list.get(nIndex);
        	AlertDialog.Builder builder = new AlertDialog.Builder(ItemSelectView.this);				        	
        	builder.setTitle("부품 추가");							
        	builder.setMessage("\'"+box.getString("ItemName2")+"\'을(를) 추가하시겠습니까?");
        	builder.setPositiveButton("추가", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialogInterface, int i) {
					// The add runs only after the user confirms. Cancel does nothing.
					new ItemAddTask().execute(nIndex);
				}
        	});
        	builder.setNegativeButton("취소", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialogInterface, int i) {
		        }
        	});
        	builder.show();

		}
		
	};

	/** 스크롤 하였을때 호출되는 클래스*/
	private AbsListView.OnScrollListener onScrollOver = new AbsListView.OnScrollListener() {
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    //사용자가 마지막 아이템을 보고 있고, 리스트 스크롤이 멈추었을때
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
	        // Fires when the last loaded row is visible. For example, with 20 rows this needs last
	        // visible position 19.
	        if(view.getLastVisiblePosition() == list.size()-1){
	        	/** 체크하지 않을 경우 조건이 유지 되도록 만들어 주기 위한 로직*/
        		if(totalCount > list.size())
        		{
        			// Restores the base parameters before the next fetch appends the filters
        			// again.
        			param = default_param;	        			
	        		showDialog(PROGRESS_DIALOG);
	        		new ListDownTask().execute("start");		        	        		
        		}        		
	        }
        }
    }
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
};

/** 토스트 메시지를 출력하기 위한 메소드  */
public void setToast(String str){
	// A single Toast is reused, so a new message replaces the one showing instead of queuing
	// behind it.
	if(toast == null){
		toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
	}else{
		toast.setText(str);
	}
	toast.show();
}
}
