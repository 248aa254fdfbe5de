/*
 * Collects a customer's signature for the current service job and then reports the job as
 * finished. onCreate fills a WebView with the customer name and cost figures from
 * SettingData.box_parm, and adds a drawing view where the customer signs. The done button asks for
 * confirmation and then calls update_done. PictureUploadTask uploads the signature first, and only
 * when that succeeds does it start SetupDoneTask, which sends the job fields to the server. Both
 * tasks share one progress dialog that is shown before the request and removed after it. A "900"
 * result from the second request closes the screen with result code 999.
 */
package korea.mokpo.livesmart.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.DateUtil;
import korea.mokpo.livesmart.client.android.util.OzDrawingView;
import korea.mokpo.livesmart.client.android.util.SettingData;
import korea.mokpo.livesmart.client.android.util.StringUtil;
import korea.mokpo.livesmart.client.android.util.UrlManager;
import korea.mokpo.livesmart.client.android.util.XmlPull;

public class CustomerVerify extends Activity {
	/**
	 * Replaced in onCreate by SettingData.as_code, so the progress message begins with the current
	 * job code.
	 */
	String strDialogMessage = "고객확인";
	private ProgressDialog progressDialog;
	private final int PROGRESS_DIALOG = 0;
	private int totalCount = 0;
	
	/**
	 * Created by the first setToast call and reused afterwards, so each new message replaces the
	 * shown text instead of stacking more toasts.
	 */
	Toast toast = null;
	OzDrawingView myview = null; 
	WebView wb = null;
	/**
	 * Overwritten from the intent in onCreate. The value "as" sends the final request to
	 * as_done.jsp, and any other value sends it to setup_done.jsp.
	 */
	String mode = "as";
	
	/**
	 * 화면초기화
	 */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customer_verify);
        
        Intent intent = getIntent();
        // The "mode" extra from the caller decides which endpoint SetupDoneTask posts to.
        mode = intent .getStringExtra("mode");
        
        // onCreateDialog builds the progress message from this value.
        strDialogMessage = SettingData.as_code;
        default_param = "";
        // SetupDoneTask starts param again from default_param and appends every field to it with
        // a leading '&'.
        param = "";
        
        TextView textview1 = (TextView)findViewById(R.id.tv_top_name01);
        textview1.setText("고객확인");
        
        
		wb = (WebView)findViewById(R.id.webView1);
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setSupportZoom(true);
		wb.getSettings().setBuiltInZoomControls(false);
        
        Button btnWrite = (Button) findViewById(R.id.ib_top_done);
        LinearLayout mySign = (LinearLayout)findViewById(R.id.sign_draw);
        // The signature pad is created in code and added to the sign_draw layout. Its has_touched
        // flag gates the upload, and it performs the upload itself.
        myview = new OzDrawingView(CustomerVerify.this);
        mySign.addView(myview);
        
        btnWrite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(CustomerVerify.this);
	     		builder.setTitle("확인")
	     		       .setMessage("처리내용을 등록하시겠습니까?");
	     		       builder.setPositiveButton("등록",
	     				new DialogInterface.OnClickListener() {
	     					public void onClick(DialogInterface dialog,
	     							int item) {
	     						// Confirming is the only path into update_done. Cancel just closes
	     						// the dialog.
	     						update_done();
	     					}
	     				});
	     		       builder.setNegativeButton("취소",
	     				new DialogInterface.OnClickListener() {
	     					public void onClick(DialogInterface dialog,
	     							int item) {    						
	     					}
	     				});
	     		       builder.show();
			}
 
		});
        
        Button btnReset = (Button) findViewById(R.id.btn_sign_reset);
        
        btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Wipes the pad so the customer can sign again before anything is sent.
				myview.CLEAR_ALL();			
			}
 
		});
        
        
        
        update_ui();
        
		
    } // end onCreate()
    
    /**
     * done
     */
    public void update_done(){
		// If the pad was never touched, only a notice dialog is shown and no request starts.
		if(!myview.has_touched) {
			SettingData.ConfirmDialog(this,"알림", "고객님의 서명을 받지 않으셨습니다. 서명이 필요합니다.");
			return;
		}
		// The job code becomes arg[0] of PictureUploadTask and is passed on to the pad's upload
		// method.
		new PictureUploadTask().execute(SettingData.as_code);

    }
    
    /**
     * ui변경
     */
    protected void update_ui(){
    	// The template resource must take its arguments in this order: table CSS, CustName,
    	// AsCost3, AsCost4, AsCost1, AsCost2, AsCost5, AsMoney. Note that this is not the numeric
    	// order of the cost fields.
    	String format_html = getResources().getString(R.string.customer_sign_html);
    	
	    Resources res = getResources();
	    String class_html = res.getString(R.string.excel_table_css);
	    format_html = String.format(format_html,class_html,
	    		SettingData.box_parm.getString("CustName"),
	    		StringUtil.commaMask2(SettingData.box_parm.getString("AsCost3")),
	    		StringUtil.commaMask2(SettingData.box_parm.getString("AsCost4")),
	    		StringUtil.commaMask2(SettingData.box_parm.getString("AsCost1")),
	    		StringUtil.commaMask2(SettingData.box_parm.getString("AsCost2")),
	    		StringUtil.commaMask2(SettingData.box_parm.getString("AsCost5")),
	    		StringUtil.commaMask2(SettingData.box_parm.getString("AsMoney"))       		
	    		);
	    
	    wb.loadDataWithBaseURL("testurl",format_html , "text/html", "utf-8", null);
        
    }
    
    /**
     * progressDialog 생성
     * 
     * @param id
     * @return
     */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only PROGRESS_DIALOG is built here. Both tasks call removeDialog after dismissing it, so
		// every later showDialog builds a new dialog through this method.
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(CustomerVerify.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(strDialogMessage + " 목록을 불러오고 있습니다.");
			return progressDialog;
		default:
			return null;
		}
	}
	
	/**
	 * 토스트 출력
	 * 
	 * @param text
	 */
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
	
	String param = "";
	String default_param = "";
	
	private AbsListView.OnScrollListener onScrollOver = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};
	
	/**
	 * The second step of the chain, run only after the signature upload returns "900". It sends
	 * the job's field values to the server.
	 */
	private class SetupDoneTask extends AsyncTask<String, Void, Box> {
		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected Box doInBackground(String... params) {
			totalCount = 0;
			UrlManager httpmanager = new UrlManager();
			try {
				
				Box netdata = SettingData.box_parm;
				param = default_param;
				// Each value is URL-encoded as UTF-8 so that characters such as '&' or spaces
				// inside a field do not split the query. For example, "A&B" is sent as "A%26B".
				param += "&CustCode=" + java.net.URLEncoder.encode(netdata.getString("CustCode"), "UTF-8");
				param += "&AsCode=" + java.net.URLEncoder.encode(SettingData.as_code, "UTF-8");			
				// SetDate, ProcDate and VisitDate all get today's date, and ProcessTime gets the
				// current date and time.
				param += "&SetDate=" + java.net.URLEncoder.encode(DateUtil.getToday(), "UTF-8");
				param += "&ProcDate=" + java.net.URLEncoder.encode(DateUtil.getToday(), "UTF-8");
				param += "&ProcessTime=" + java.net.URLEncoder.encode(DateUtil.getTodayAndTime(), "UTF-8");
				param += "&VisitDate=" + java.net.URLEncoder.encode(DateUtil.getToday(), "UTF-8");			
				param += "&MakeCode=" + java.net.URLEncoder.encode(netdata.getString("MakeCode"), "UTF-8");
				param += "&StatCode1=" + java.net.URLEncoder.encode(netdata.getString("StatCode1"), "UTF-8");
				param += "&StatCode2=" + java.net.URLEncoder.encode(netdata.getString("StatCode2"), "UTF-8");
				param += "&StatCode3=" + java.net.URLEncoder.encode(netdata.getString("StatCode3"), "UTF-8");
				param += "&SympCode1=" + java.net.URLEncoder.encode(netdata.getString("SympCode1"), "UTF-8");
				param += "&SympCode2=" + java.net.URLEncoder.encode(netdata.getString("SympCode2"), "UTF-8");
				param += "&SympCode3=" + java.net.URLEncoder.encode(netdata.getString("SympCode3"), "UTF-8");
				param += "&ProcCode1=" + java.net.URLEncoder.encode(netdata.getString("ProcCode1"), "UTF-8");
				param += "&ProcCode2=" + java.net.URLEncoder.encode(netdata.getString("ProcCode2"), "UTF-8");
				param += "&ProcCode3=" + java.net.URLEncoder.encode(netdata.getString("ProcCode3"), "UTF-8");
				param += "&KmCnt=" + java.net.URLEncoder.encode(netdata.getString("KmCnt"), "UTF-8");
				param += "&AsCost1=" + java.net.URLEncoder.encode(netdata.getString("AsCost1"), "UTF-8");
				param += "&AsCost2=" + java.net.URLEncoder.encode(netdata.getString("AsCost2"), "UTF-8");
				param += "&AsCost3=" + java.net.URLEncoder.encode(netdata.getString("AsCost3"), "UTF-8");
				param += "&AsCost4=" + java.net.URLEncoder.encode(netdata.getString("AsCost4"), "UTF-8");
				param += "&AsCost5=" + java.net.URLEncoder.encode(netdata.getString("AsCost5"), "UTF-8");
				param += "&BuyDanga=" + java.net.URLEncoder.encode(netdata.getString("BuyDanga"), "UTF-8");
				param += "&Bigo3=" + java.net.URLEncoder.encode(netdata.getString("Bigo3"), "UTF-8");
				param += "&ModelCode=" + java.net.URLEncoder.encode(netdata.getString("ModelCode"), "UTF-8");
				param += "&ClientCode=" + java.net.URLEncoder.encode(netdata.getString("ClientCode"), "UTF-8");
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Box recv_box = null;
			
			// The mode read from the intent in onCreate chooses the endpoint. The request takes
			// the same param string either way.
			if(mode.equals("as"))
			 recv_box = httpmanager.getXmlRequest("android/as_done.jsp", param);
			else
			 recv_box = httpmanager.getXmlRequest("android/setup_done.jsp", param);
			
			return recv_box;
		}

		// 결과를 출력한다.
		@Override
		protected void onPostExecute(Box recv_box) {
			// 결과값이 틀리면 틀렸다고 말하는 단계
			String CheckResult = recv_box.getString("ozresult");

			// The dialog is dismissed and also removed, so the next showDialog creates a new one.
			if (progressDialog != null) {
				progressDialog.dismiss();
				removeDialog(PROGRESS_DIALOG);
			}
			// 네트워크 오류
			if (CheckResult.equals("100")) {
				setToast("네트워크 상태를 확인바랍니다");
			}
			// 전문이 틀렸을 경우 예외처리
			else if (!CheckResult.equals("900")) {
				setToast(CheckResult + recv_box.getString("ozmsg")
						+ " 목록을 불러올수 없습니다 : ");
			}
			
			// Only "900" closes the screen. Code "100" shows the network message and any other
			// code shows the code and server message. In both of those cases the screen stays open
			// so the user can try again.
			if( CheckResult.equals("900")) {
				// The caller receives result code 999 with no data intent.
				setResult(999,null);
				finish();
			}
				
			
		}
	}
	
	/**
	 *   signing image upload
	 * 
	 */
	private class PictureUploadTask extends AsyncTask<String, Void, Box> {
		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_DIALOG);
		}
		
		@Override
		protected final Box doInBackground(String... arg) {
			// Runs off the UI thread because the pad's upload is a network call. The reply text is
			// parsed by XmlPull into a Box that carries ozresult and ozmsg.
			Box recv_box = XmlPull.getXmlResult(myview.upload_ncom_server(arg[0]));
			return recv_box;
		}

		// 결과를 출력한다.
		@Override
		protected void onPostExecute(Box recv_box) {
			
			if (progressDialog != null) {
				progressDialog.dismiss();
				removeDialog(PROGRESS_DIALOG);
			}
			
			String result = recv_box.getString("ozresult");
			if (result.equals("900")) {
		
				// Chains the completion request. The "start" argument is not read by
				// SetupDoneTask.doInBackground.
				new SetupDoneTask().execute("start");
				
			} else {
				// On failure only the server message is shown and the completion request is never
				// sent.
				setToast(recv_box.getString("ozmsg"));
			}
		}
	}
	
} // end main
