/*
 * Drives the screen for recording an after-service job. It has three symptom, cause and action
 * spinner chains, four editable fields, and a parts list. Costs are recalculated and rendered as
 * an HTML table in a WebView. Everything the screen edits is kept in the shared
 * SettingData.box_parm record, and the parts in SettingData.item_list; each edit writes there and
 * calls RecalCost, which writes derived cost fields back and redraws through update_ui. onCreate
 * fills the fields from box_parm and then starts Symp1DownTask with -1 for the top-level symptom
 * list. Each later pick downloads the next level of its chain. The done button runs check_input
 * before opening CustomerVerify, and a 999 result from it is passed back to this screen's caller.
 */
package korea.mokpo.livesmart.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.DateUtil;
import korea.mokpo.livesmart.client.android.util.SettingData;
import korea.mokpo.livesmart.client.android.util.StringUtil;
import korea.mokpo.livesmart.client.android.util.UrlManager;

public class AsBegin extends Activity {

	/**
	 * Dialog id passed to showDialog; onCreateDialog builds the progress dialog when it receives
	 * this id.
	 */
	private final int PROGRESS_DIALOG = 0;
	/**
	 * Assigned only inside onCreateDialog, so it stays null until the first showDialog call;
	 * Symp1DownTask checks for null before dismissing it.
	 */
	private ProgressDialog progressDialog;
	private int totalCount = 0;
	private boolean isStart = true;
	/**
	 * Replaced in onCreate by SettingData.as_code and used as the prefix of the progress text and
	 * of the load-failure toasts.
	 */
	String strDialogMessage = "Set Up";

	WebView wb = null;

	TextView list_empty;

	/**
	 * Query string sent by the tasks. SelectAsItemTask resets it to default_param before
	 * appending, while AsDetailTask appends to whatever it already holds.
	 */
	String param = "";
	String default_param = "";
	/**
	 * Parent code whose children the next Symp1DownTask downloads. It is "" for the top-level
	 * list, and evtSymp1 sets it to the picked SCode.
	 */
	String dcode1 = "";
	int dspostion1 = 0;
	int dspostion2 = 0;
	int dspostion3 = 0;

	/**
	 * Kept so setToast can reuse one Toast, letting a new message replace the shown one instead of
	 * queueing behind it.
	 */
	Toast toast = null;
	private Spinner sdate_spinner;
	
	// --- 편집필드
	EditText  et_makecode = null;  // 제조번호
	EditText  et_kmcnt = null;     // km
	EditText  et_tollcost = null;  // 통행료 
	EditText  et_memo = null;      // 비고 
	
	/**
	 * View id of the spinner whose pick caused the latest download, or -1 for the top-level
	 * symptom list.
	 */
	int select_spinner_id = -1;

	// ---
	Spinner symp1_spinner, symp2_spinner, symp3_spinner;
	/**
	 * Labels shown by the three symptom spinners. They match symp1_list index for index, because
	 * evtSymp1 uses the spinner position to look up the Box.
	 */
	ArrayList<CharSequence> symp1_slist = new ArrayList<CharSequence>();
	/**
	 * Rows behind symp1_slist. Index 0 is a placeholder built by create_empty_box, and later rows
	 * are the server rows in the same order.
	 */
	ArrayList<Box> symp1_list = new ArrayList<Box>();
	ArrayAdapter<CharSequence> symp1_adapter;

	// ---
	Spinner symp11_spinner, symp21_spinner, symp31_spinner;
	/**
	 * Cause lists for chain 1, filled after a pick in symp1_spinner; the symp21 and symp31 sets
	 * below do the same for chains 2 and 3.
	 */
	ArrayList<CharSequence> symp11_slist = new ArrayList<CharSequence>();
	ArrayList<Box> symp11_list = new ArrayList<Box>();
	ArrayAdapter<CharSequence> symp11_adapter;
	
	ArrayList<CharSequence> symp21_slist = new ArrayList<CharSequence>();
	ArrayList<Box> symp21_list = new ArrayList<Box>();
	ArrayAdapter<CharSequence> symp21_adapter;
	
	ArrayList<CharSequence> symp31_slist = new ArrayList<CharSequence>();
	ArrayList<Box> symp31_list = new ArrayList<Box>();
	ArrayAdapter<CharSequence> symp31_adapter;

	// ---
	Spinner symp12_spinner, symp22_spinner, symp32_spinner;
	/**
	 * Action lists for chain 1. Their Boxes carry AsMoney, which evtSymp1 stores as ProcMoney1 for
	 * RecalCost; the symp22 and symp32 sets serve chains 2 and 3.
	 */
	ArrayList<CharSequence> symp12_slist = new ArrayList<CharSequence>();
	ArrayList<Box> symp12_list = new ArrayList<Box>();
	ArrayAdapter<CharSequence> symp12_adapter;
	
	ArrayList<CharSequence> symp22_slist = new ArrayList<CharSequence>();
	ArrayList<Box> symp22_list = new ArrayList<Box>();
	ArrayAdapter<CharSequence> symp22_adapter;
	
	ArrayList<CharSequence> symp32_slist = new ArrayList<CharSequence>();
	ArrayList<Box> symp32_list = new ArrayList<Box>();
	ArrayAdapter<CharSequence> symp32_adapter;
	
	/**
	 * Emptied whenever the parts list is reloaded from the server.
	 */
	LinearLayout vertical_layout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findViewById below, which would otherwise return null.
		setContentView(R.layout.asbegin);


		strDialogMessage = SettingData.as_code;
		
		default_param = "";
		param = "";

		list_empty = (TextView) findViewById(R.id.list_empty);
		vertical_layout = (LinearLayout)findViewById(R.id.vertical_layout);
		((TextView)findViewById(R.id.tv_top_name01)).setText("A/S 처리");

		// -- text-controls
		et_makecode = (EditText)findViewById(R.id.textValue1);
		et_kmcnt   = (EditText)findViewById(R.id.textValue3);
		et_tollcost = (EditText)findViewById(R.id.textValue7);
		et_memo    = (EditText)findViewById(R.id.textValue9);
			
		// --- webview 설정 -- //
		wb = (WebView) findViewById(R.id.webView1);
		// JavaScript and zoom are set up for the cost table that update_ui loads into this view.
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setSupportZoom(true);
		wb.getSettings().setBuiltInZoomControls(false);

		// Called only after the four EditText fields are found, because it attaches watchers to
		// them.
		bind_button_handler();
		
		// One adapter serves all three symptom spinners, so they always show the same list;
		// evtSymp1 tells them apart by view id.
		symp1_adapter = new ArrayAdapter<CharSequence>(this,R.layout.spinner_layout001,symp1_slist);
		symp1_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		symp1_spinner = (Spinner)findViewById(R.id.sp_sdept11);
		symp1_spinner.setPrompt("증상을 선택하세요.");
		symp1_spinner.setAdapter(symp1_adapter);
		symp1_spinner.setOnItemSelectedListener(evtSymp1);

		symp2_spinner = (Spinner)findViewById(R.id.sp_sdept14);
		symp2_spinner.setPrompt("증상을 선택하세요.");
		symp2_spinner.setAdapter(symp1_adapter);
		symp2_spinner.setOnItemSelectedListener(evtSymp1);
		
		symp3_spinner = (Spinner)findViewById(R.id.sp_sdept17);
		symp3_spinner.setPrompt("증상을 선택하세요.");
		symp3_spinner.setAdapter(symp1_adapter);
		symp3_spinner.setOnItemSelectedListener(evtSymp1);
		
		// ----
		symp11_adapter = new ArrayAdapter<CharSequence>(this,R.layout.spinner_layout001,symp11_slist);
		symp11_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		symp11_spinner = (Spinner)findViewById(R.id.sp_sdept12);
		symp11_spinner.setPrompt("원인을 선택하세요.");
		symp11_spinner.setAdapter(symp11_adapter);
		symp11_spinner.setOnItemSelectedListener(evtSymp1);

		symp21_adapter = new ArrayAdapter<CharSequence>(this,R.layout.spinner_layout001,symp21_slist);
		symp21_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		symp21_spinner = (Spinner)findViewById(R.id.sp_sdept15);
		symp21_spinner.setPrompt("원인을 선택하세요.");
		symp21_spinner.setAdapter(symp21_adapter);
		symp21_spinner.setOnItemSelectedListener(evtSymp1);

		symp31_adapter = new ArrayAdapter<CharSequence>(this,R.layout.spinner_layout001,symp31_slist);
		symp31_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		symp31_spinner = (Spinner)findViewById(R.id.sp_sdept18);
		symp31_spinner.setPrompt("원인을 선택하세요.");
		symp31_spinner.setAdapter(symp31_adapter);
		symp31_spinner.setOnItemSelectedListener(evtSymp1);

		// ------
		symp12_adapter = new ArrayAdapter<CharSequence>(this,R.layout.spinner_layout001,symp12_slist);
		symp12_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		symp12_spinner = (Spinner)findViewById(R.id.sp_sdept13);
		symp12_spinner.setPrompt("처리내용을 선택하세요.");
		symp12_spinner.setAdapter(symp12_adapter);
		symp12_spinner.setOnItemSelectedListener(evtSymp1);

		symp22_adapter = new ArrayAdapter<CharSequence>(this,R.layout.spinner_layout001,symp22_slist);
		symp22_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		symp22_spinner = (Spinner)findViewById(R.id.sp_sdept16);
		symp22_spinner.setPrompt("처리내용을 선택하세요.");
		symp22_spinner.setAdapter(symp22_adapter);
		symp22_spinner.setOnItemSelectedListener(evtSymp1);

		symp32_adapter = new ArrayAdapter<CharSequence>(this,R.layout.spinner_layout001,symp32_slist);
		symp32_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		symp32_spinner = (Spinner)findViewById(R.id.sp_sdept19);
		symp32_spinner.setPrompt("처리내용을 선택하세요.");
		symp32_spinner.setAdapter(symp32_adapter);
		symp32_spinner.setOnItemSelectedListener(evtSymp1);
		
		
		dcode1 = "";
		
		// Each setText fires the watcher attached in bind_button_handler. The watcher writes the
		// value back into box_parm, normalizing numeric fields, and calls RecalCost.
		et_makecode.setText(SettingData.box_parm.getString("MakeCode"));
		et_kmcnt.setText(SettingData.box_parm.getString("KmCnt"));
		et_tollcost.setText(SettingData.box_parm.getString("AsCost5"));
		et_memo.setText(SettingData.box_parm.getString("Bigo3"));
		
		// Recalculates once more after all four fields are filled, so the first render reflects
		// every field.
		RecalCost();		
		select_spinner_id = -1;
		// Passing -1 with dcode1 empty fetches the top-level symptom list; its onPostExecute then
		// restores the saved StatCode selections.
		new Symp1DownTask().execute(select_spinner_id);
	}

	/**
	 * Checks the product code before leaving the screen and shows a dialog on failure. ProcCode1
	 * B1041 skips every check, and MakeCode "00000000" passes once its length is checked. Any
	 * other code must have exactly eight characters, and its first four must pass
	 * SettingData.Art_checkDate and must not exceed DateUtil.getYYMM() as an integer. For example
	 * "24051234" gives 2405, which is refused if that date value is 2404.
	 */
	public boolean check_input(){
		String xcode = SettingData.box_parm.getString("ProcCode1");	
		if (xcode.equals("B1041")) return true;
		
		String xmakeCode = SettingData.box_parm.getString("MakeCode");
		
		// 제조번호는 8자리여야 한다.
		if (xmakeCode.length()!=8){
			SettingData.ConfirmDialog(AsBegin.this, "알림", "제품번호를 등록하지 않으면 처리내역이 등록되지 않습니니다.8자");
			return false;
		}
		
		// 제조년월 체크
		if (xmakeCode.equals("00000000")) return true;

		// Only the first four characters carry the year and month; the remaining four are not
		// examined.
		String syymm = xmakeCode.substring(0,4);
		int iyymm    = SettingData.toInt(syymm);
		int imyyyymm = SettingData.toInt(DateUtil.getYYMM());
		
		if (!SettingData.Art_checkDate(syymm) || iyymm > imyyyymm){
			SettingData.ConfirmDialog(AsBegin.this, "알림", syymm+" 제조번호 년월이 잘못되었습니다\n확인후 다시 입력해주세요");
			return false;			
		}
		return true;
	}
	
	public void bind_button_handler(){
		
		// Every keystroke goes straight into box_parm, so the record always mirrors the field text
		// without a separate save step.
		et_makecode.addTextChangedListener(new TextWatcher(){
		    @Override
		    public void afterTextChanged(Editable s) {
		    	SettingData.box_parm.put("MakeCode", s.toString());
		    	RecalCost();
		    }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,  int after) {}
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		et_kmcnt.addTextChangedListener(new TextWatcher(){
		    @Override
		    public void afterTextChanged(Editable s) {
				// The text is round-tripped through SettingData.toInt and toString, so box_parm
				// holds the integer form that RecalCost reads with getInt rather than the raw
				// text.
				int icost = SettingData.toInt(s.toString());
				SettingData.box_parm.put("KmCnt", SettingData.toString(icost));
				RecalCost();
		    }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,  int afters) {}
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		
		et_tollcost.addTextChangedListener(new TextWatcher(){
		    @Override
		    public void afterTextChanged(Editable s) {
				int icost = SettingData.toInt(s.toString());
				SettingData.box_parm.put("AsCost5", SettingData.toString(icost));
				RecalCost();
		    }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,  int afters) {}
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		et_memo.addTextChangedListener(new TextWatcher(){
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// No RecalCost here, since Bigo3 takes no part in the cost calculation.
		    	SettingData.box_parm.put("Bigo3", s.toString());
		    }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		// -- 
		final Button ib_top_done = (Button) findViewById(R.id.ib_top_done);
		ib_top_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CustomerVerify opens only when check_input accepts the product code; request
				// 2222 is matched in onActivityResult.
				if (check_input()){
					Intent intent = new Intent(AsBegin.this, CustomerVerify.class);
					intent.putExtra("mode", "as");
					startActivityForResult(intent, 2222);
				}
			}
		});

		// --- 부품선택 
		Button ib_item_btn = (Button)findViewById(R.id.ib_item_btn);
		ib_item_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AsBegin.this, ItemSelectView.class);
				// Request 1111 is shared with the remove screen below, and both results lead to
				// the same reload of the parts list.
				startActivityForResult(intent, 1111);
			}
		});

		// --- 부품삭제
		Button remove_item_btn = (Button)findViewById(R.id.remove_item_btn);
		remove_item_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AsBegin.this, ItemRemoveView.class);
				startActivityForResult(intent, 1111);
			}
		});
		
		
		Button btn_input_makecode = (Button)findViewById(R.id.btn_input_makecode);
		btn_input_makecode.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Offers the same edit as the inline field through a dialog. OK writes box_parm
				// and recalculates, and Cancel does nothing.
				AlertDialog.Builder  alert = new AlertDialog.Builder(AsBegin.this);				
				final EditText input = new EditText(AsBegin.this);
				input.setText(SettingData.box_parm.getString("MakeCode"));
				input.setSelectAllOnFocus(true);
				alert.setTitle("제조번호").setView(input);
				
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				      String value = input.getText().toString();
				      SettingData.box_parm.put("MakeCode", value);
				      RecalCost();
				    }
				  });

				  alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    }
				  });
				alert.show();
			}
		});
		
		Button btn_input_km = (Button)findViewById(R.id.btn_input_km);
		btn_input_km.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder  alert = new AlertDialog.Builder(AsBegin.this);				
				final EditText input = new EditText(AsBegin.this);
				// A phone-class input brings up a numeric keypad for the distance.
				input.setInputType(InputType.TYPE_CLASS_PHONE);
				input.setText(SettingData.box_parm.getString("KmCnt"));
				input.setSelectAllOnFocus(true);
				alert.setTitle("이동거리").setMessage("km단위로 입력해주세요")
					.setView(input);
				
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				      String value = input.getText().toString();
				      int icost = SettingData.toInt(value);
				      SettingData.box_parm.put("KmCnt", SettingData.toString(icost));
				      RecalCost();
				    }
				  });

				  alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    }
				  });
				alert.show();
			}
		});
				
		Button btn_input_tollgate = (Button)findViewById(R.id.btn_input_tollgate);
		btn_input_tollgate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder  alert = new AlertDialog.Builder(AsBegin.this);				
				final EditText input = new EditText(AsBegin.this);
				input.setInputType(InputType.TYPE_CLASS_PHONE);
				input.setText(SettingData.box_parm.getString("AsCost5"));
				input.setSelectAllOnFocus(true);
				alert.setTitle("통행료").setView(input);
				
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){
				      String value = input.getText().toString();
				      int icost = SettingData.toInt(value);
				      SettingData.box_parm.put("AsCost5", SettingData.toString(icost));
				      RecalCost();
				    }
				  });

				  alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    }
				  });
				alert.show();
			}
		});
		
		Button btn_input_bigo = (Button)findViewById(R.id.btn_input_bigo);
		btn_input_bigo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder  alert = new AlertDialog.Builder(AsBegin.this);				
				final EditText input = new EditText(AsBegin.this);
				input.setText(SettingData.box_parm.getString("Bigo3"));
				input.setSelectAllOnFocus(true);
				alert.setTitle("비고").setView(input);
				
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){
				      String value = input.getText().toString();
				      SettingData.box_parm.put("Bigo3", value);
				      // Only the view is refreshed here, because the memo does not change any
				      // cost.
				      update_ui();
				    }
				  });

				  alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    }
				  });
				alert.show();
			}
		});
		
	}
	
	// ==========================================================================
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1111 with a positive code reloads the parts from the server. Result 2222 with 999
		// passes 999 on to this screen's caller and closes the screen.
		super.onActivityResult(requestCode, resultCode, data);

		// 부품 선택/삭제
		if (requestCode == 1111) {
			
			if (resultCode > 0) {
				SelectAsItemTask task = new SelectAsItemTask();
				task.execute(new String[]{"start"});
			}

		} else if (requestCode == 2222){ // 고객 확인 화면 결과
			if (resultCode == 999) {
				setResult(999, null);
				finish();
			}
		}
	}

	/**
	 * Fetches the parts recorded for SettingData.as_code, replaces SettingData.item_list with
	 * them, and recalculates so the parts cost follows the server.
	 */
	private class SelectAsItemTask extends AsyncTask<String, Void, Box>{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Box doInBackground(String... params) {
			
			Box box = null;
			try {
				// Starting from default_param keeps repeated runs from stacking one AsCode
				// parameter onto another.
				param = default_param;
				// UTF-8 is a charset every Java platform must support, so this catch is not
				// reached in practice.
				param += "&AsCode=" + URLEncoder.encode(SettingData.as_code, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			UrlManager urlManager = new UrlManager();
			// Runs on the AsyncTask background thread so the network request does not block the UI
			// thread.
			box = urlManager.getXmlListRequest("android/SelectAsItem.jsp", param);
			return box;
		}
		
		@Override
		protected void onPostExecute(Box box) {

			// "900" is the success code in every handler here. Any other code leaves the current
			// list and costs as they were.
			String server_code = box.getString("ozresult");
			if (server_code.equals("900")) {
				
				// Cleared before refilling, so an empty or missing server list leaves no parts and
				// a parts cost of zero.
				SettingData.item_list.clear();
				vertical_layout.removeAllViews();
				
		        List<?> list = (List<?>) box.get("list");
		        if (list != null && list.size() > 0) {
		        
		        	for (int i = 0; i < list.size(); i++) {
		        		Box item = (Box)list.get(i);
		        		SettingData.item_list.add(item);
		        	}
		        	
		        }
		        RecalCost();
			}
		}
	}


	// ==========================================================================
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds a fresh dialog on each request, because every caller runs removeDialog after
		// dismissing it, which discards the cached instance.
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(AsBegin.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(strDialogMessage +" 목록을 불러오고 있습니다.");
			return progressDialog;
		default:
			break;
		}
		return null;
	}
	
	// ==========================================================================
	public void setToast(String msg) {
		// The first call creates the Toast; later calls only change its text and show it again.
		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * Loads the full A/S record, replaces SettingData.box_parm with it, fills the parts list, and
	 * copies four of its fields into the edit boxes.
	 */
	private class AsDetailTask extends AsyncTask<String, Void, Box> {
		
		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_DIALOG);
		}
		
		@Override
		protected Box doInBackground(String... params) {
			
			Box box = null;
			try {
				// Appended to the current param, which default_param and SelectAsItemTask leave
				// holding only the base query.
				param += "&ClientCode=" + URLEncoder.encode(SettingData.getClientCode(), "UTF-8");
				param += "&AsCode=" + URLEncoder.encode(SettingData.as_code, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Reset to zero at the start of each detail load.
			totalCount = 0;
			
			UrlManager urlManager = new UrlManager();
			box = urlManager.getXmlRequest("android/as_detail.jsp", param);
			
			return box;
		}
		
		@Override
		protected void onPostExecute(Box box) {
			
			SettingData.box_parm = box;

			String server_code = box.getString("ozresult");
			progressDialog.dismiss();
			removeDialog(PROGRESS_DIALOG);
			
			// "100" is reported as a network problem, and any other code apart from 900 gets the
			// generic failure toast.
			if (server_code.equals("100")){
				setToast("네트워크 상태를 확인바랍니다"); 
			} else if (!server_code.equals("900")){ 
				setToast(strDialogMessage + " 목록을 불러올수 없습니다 : ");
			}
			
			if (server_code.equals("900")) {
				
				SettingData.item_list.clear();
				vertical_layout.removeAllViews();
				
		        List<?> list = (List<?>) box.get("list");
		        if (list != null && list.size() > 0) {
		        
		        	for (int i = 0; i < list.size(); i++) {
		        		Box item = (Box)list.get(i);
		        		SettingData.item_list.add(item);
		        	}
		        	
		        }

				// Each setText fires its watcher, which writes the value back into box_parm and
				// recalculates; the explicit RecalCost below then renders the final state.
				et_makecode.setText(SettingData.box_parm.getString("MakeCode"));
				et_kmcnt.setText(SettingData.box_parm.getString("KmCnt"));
				et_tollcost.setText(SettingData.box_parm.getString("AsCost5"));
				et_memo.setText(SettingData.box_parm.getString("Bigo3"));

				RecalCost();
								
			}
		}
	}
	// =====================================================================
	private AdapterView.OnItemSelectedListener evtSymp1 = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView av, View v, int position, long id) {
			Box item;
			String my_code="";
			// Returns before any lookup, so picks made while there is no record change nothing.
			if (SettingData.box_parm==null) return;
			
			long cid = av.getId();
			// Indexing the Box list by spinner position works only because each label list and Box
			// list are built in lockstep with the placeholder at 0.
			if (cid==symp1_spinner.getId()) {
				item = symp1_list.get(position);
				SettingData.box_parm.put("StatCode1", item.getString("SCode"));
				// Moves the cause and action spinners of this chain back to their placeholder
				// entry so no stale child pick stays selected.
				symp11_spinner.setSelection(0);
				symp12_spinner.setSelection(0);
				my_code = item.getString("SCode");
			} else if (cid==symp2_spinner.getId()) {
				item = symp1_list.get(position);
				SettingData.box_parm.put("StatCode2", item.getString("SCode"));
				symp21_spinner.setSelection(0);
				symp22_spinner.setSelection(0);
				my_code = item.getString("SCode");
			} else if (cid==symp3_spinner.getId()) {
				item = symp1_list.get(position);
				SettingData.box_parm.put("StatCode3", item.getString("SCode"));
				symp31_spinner.setSelection(0);
				symp32_spinner.setSelection(0);
				my_code = item.getString("SCode");
			} else if (cid==symp11_spinner.getId()){
				item = symp11_list.get(position);
				SettingData.box_parm.put("SympCode1", item.getString("SCode"));
				symp12_spinner.setSelection(0);
				my_code = item.getString("SCode");
			} else if (cid==symp21_spinner.getId()){
				item = symp21_list.get(position);
				SettingData.box_parm.put("SympCode2", item.getString("SCode"));
				symp22_spinner.setSelection(0);
				my_code = item.getString("SCode");
			} else if (cid==symp31_spinner.getId()){
				item = symp31_list.get(position);
				SettingData.box_parm.put("SympCode3", item.getString("SCode"));
				symp32_spinner.setSelection(0);
				my_code = item.getString("SCode");
			} else if (cid==symp12_spinner.getId()){
				item = symp12_list.get(position);
				SettingData.box_parm.put("ProcCode1", item.getString("SCode"));
				// ProcMoney1 to 3 feed RecalCost, which takes the largest of them as the labour
				// cost AsCost1.
				SettingData.box_parm.put("ProcMoney1", item.getString("AsMoney"));
				RecalCost();
			} else if (cid==symp22_spinner.getId()){
				item = symp22_list.get(position);
				SettingData.box_parm.put("ProcCode2", item.getString("SCode"));	
				SettingData.box_parm.put("ProcMoney2", item.getString("AsMoney"));
				RecalCost();
			} else if (cid==symp32_spinner.getId()){
				item = symp32_list.get(position);
				SettingData.box_parm.put("ProcCode3", item.getString("SCode"));	
				SettingData.box_parm.put("ProcMoney3", item.getString("AsMoney"));
				RecalCost();
			}

			// Only symptom and cause picks load a next list. Position 0 is the placeholder and
			// never triggers a download. dcode1 must be set before the task is created, because the
			// task keeps its own copy of it.
			if (position>0 && my_code.length()>0){
				select_spinner_id = av.getId();
				if (select_spinner_id==symp1_spinner.getId() ||
						select_spinner_id==symp2_spinner.getId() ||
						select_spinner_id==symp3_spinner.getId() ||
						select_spinner_id==symp11_spinner.getId() ||
						select_spinner_id==symp21_spinner.getId() ||
						select_spinner_id==symp31_spinner.getId() ) {
					
							dcode1 = my_code;		
							Symp1DownTask tasks = new Symp1DownTask();
							tasks.execute(select_spinner_id);
				}
			}
			
		}
		@Override
		public void onNothingSelected(AdapterView adapterview) {
		}
	};

	/**
	 * Loads one level of the symptom, cause and action lists for dcode1 as it stood when the task
	 * was created. It fills the list chosen by the spinner id passed in, where -1 means the
	 * top-level symptom list.
	 */
	private class Symp1DownTask extends AsyncTask<Integer, Void, Box>{
		
		/**
		 * Set from params[0] in doInBackground and read in onPostExecute to pick which list to
		 * refill.
		 */
		private int m_selected_id = -1;
		private String m_code = dcode1;

		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_DIALOG);
		}
		
		@Override
		protected Box doInBackground(Integer... params) {
			m_selected_id = params[0];
			return SettingData.GetServiceSymp(m_code);
		}
		
		@Override
		protected void onPostExecute(Box box) {

			String server_code = box.getString("ozresult");
			
			// Checked because progressDialog is created only by onCreateDialog.
			if (progressDialog!=null ){
				progressDialog.dismiss();
				removeDialog(PROGRESS_DIALOG);
			}
			
			// Set to false after every download, successful or not.
			isStart = false;
			if (server_code.equals("100")){
				setToast("네트워크 상태를 확인바랍니다"); 
			} else if (!server_code.equals("900")){ 
				setToast(strDialogMessage + " 목록을 불러올수 없습니다 : ");
			} else if (server_code.equals("900")) {
								
				if (box.getString("ozresult").equals("900")){
					// Each branch clears both lists of one spinner and inserts a blank label with
					// a placeholder Box, then appends the server rows. A symptom pick fills that
					// chain's cause list, and a cause pick fills its action list.
					if (m_selected_id==-1){

						symp1_slist.clear(); symp1_list.clear();
						// The placeholder keeps position 0 aligned with the blank label. Its
						// AsMoney of "0" means choosing the blank action sets ProcMoney to 0.
						symp1_slist.add(""); symp1_list.add(create_empty_box("A9999"));
						List<?> list = (List<?>) box.get("list");
				        if (list != null && list.size() > 0) {
				        	for (int i = 0; i < list.size(); i++) {
				        		Box item = (Box)list.get(i);
				        		symp1_list.add(item);
				        		symp1_slist.add(item.getString("SName"));
				        	}
				        }
						symp1_adapter.notifyDataSetChanged();
						
						// Re-selects the stored StatCode1 to 3 now that the top-level list exists;
						// before this, positions could not be matched to codes.
						set_symp1_selection();
				        
					} else if (m_selected_id==symp1_spinner.getId()){ 
						
						symp11_slist.clear(); symp11_list.clear();
						symp11_slist.add(""); symp11_list.add(create_empty_box("C9999"));
						
						List<?> list = (List<?>) box.get("list");
				        if (list != null && list.size() > 0) {
				        	for (int i = 0; i < list.size(); i++) {
				        		Box item = (Box)list.get(i);
				        		symp11_list.add(item);
				        		symp11_slist.add(item.getString("SName"));
				        	}
				        }
						symp11_adapter.notifyDataSetChanged();
						
						
					} else if (m_selected_id==symp11_spinner.getId()){
						
						symp12_slist.clear(); symp12_list.clear();
						symp12_slist.add(""); symp12_list.add(create_empty_box("B9999"));
						
						List<?> list = (List<?>) box.get("list");
				        if (list != null && list.size() > 0) {
				        	for (int i = 0; i < list.size(); i++) {
				        		Box item = (Box)list.get(i);
				        		symp12_list.add(item);
				        		symp12_slist.add(item.getString("SName"));
				        	}
				        }
						symp12_adapter.notifyDataSetChanged();
						
					} else if (m_selected_id==symp2_spinner.getId()){

						symp21_slist.clear(); symp21_list.clear();
						symp21_slist.add(""); symp21_list.add(create_empty_box("C9999"));
						List<?> list = (List<?>) box.get("list");
				        if (list != null && list.size() > 0) {
				        	for (int i = 0; i < list.size(); i++) {
				        		Box item = (Box)list.get(i);
				        		symp21_list.add(item);
				        		symp21_slist.add(item.getString("SName"));
				        	}
				        }
						symp21_adapter.notifyDataSetChanged();
						
					} else if (m_selected_id==symp21_spinner.getId()){
						
						symp22_slist.clear(); symp22_list.clear();
						symp22_slist.add(""); symp22_list.add(create_empty_box("B9999"));
						List<?> list = (List<?>) box.get("list");
				        if (list != null && list.size() > 0) {
				        	for (int i = 0; i < list.size(); i++) {
				        		Box item = (Box)list.get(i);
				        		symp22_list.add(item);
				        		symp22_slist.add(item.getString("SName"));
				        	}
				        }
						symp22_adapter.notifyDataSetChanged();
						
					} else if (m_selected_id==symp3_spinner.getId()){
						
						symp31_slist.clear(); symp31_list.clear();
						symp31_slist.add(""); symp31_list.add(create_empty_box("C9999"));
						List<?> list = (List<?>) box.get("list");
				        if (list != null && list.size() > 0) {
				        	for (int i = 0; i < list.size(); i++) {
				        		Box item = (Box)list.get(i);
				        		symp31_list.add(item);
				        		symp31_slist.add(item.getString("SName"));
				        	}
				        }
						symp31_adapter.notifyDataSetChanged();
						
					} else if (m_selected_id==symp31_spinner.getId()){
						
						symp32_slist.clear(); symp32_list.clear();
						symp32_slist.add(""); symp32_list.add(create_empty_box("B9999"));
						List<?> list = (List<?>) box.get("list");
				        if (list != null && list.size() > 0) {
				        	for (int i = 0; i < list.size(); i++) {
				        		Box item = (Box)list.get(i);
				        		symp32_list.add(item);
				        		symp32_slist.add(item.getString("SName"));
				        	}
				        }
						symp32_adapter.notifyDataSetChanged();
						
					} 
					
				}
			}
		}
	}
	
	/**
	 * Scans the symptom rows and selects, in each of the three symptom spinners, the index whose
	 * SCode equals that chain's stored StatCode. A spinner with no match keeps its position, and
	 * if codes repeat the last matching index wins.
	 */
	public void set_symp1_selection(){
		Box box; 
		for (int i=0; i<symp1_list.size(); i++){
			box = symp1_list.get(i);
			if (box.getString("SCode").equals(SettingData.box_parm.getString("StatCode1"))) 
				symp1_spinner.setSelection(i);
			if (box.getString("SCode").equals(SettingData.box_parm.getString("StatCode2"))) 
				symp2_spinner.setSelection(i);
			if (box.getString("SCode").equals(SettingData.box_parm.getString("StatCode3"))) 
				symp3_spinner.setSelection(i);
		}
	}
	
	private AbsListView.OnScrollListener onScrollOver = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};
	
	
	/**
	 * Builds a placeholder row with the given SCode and an AsMoney of "0", so evtSymp1 and
	 * RecalCost read a zero cost for the blank entry.
	 */
	Box create_empty_box(String scode){
		Box box = new Box();
		box.put("SCode", scode);
		box.put("AsMoney", "0");
		return box;
	}
	
	/**
	 * Renders costs and parts into the WebView. Each part row shows the name with the used count,
	 * then SellDanga times UseCnt. For example 1500 × 3 gives 4500, which is passed through
	 * StringUtil.commaMask2.
	 */
	public void update_ui(){		
		int icost;
		String html;
		String s_pitems="";	
		for (int i = 0; i < SettingData.item_list.size(); i++) {
			Box item = SettingData.item_list.get(i);
        	icost =  item.getInt("SellDanga") * item.getInt("UseCnt");      	
        	// Name and count are HTML-escaped because they are inserted into markup; the computed
        	// cost is a plain number.
        	s_pitems += "<tr><td>"+TextUtils.htmlEncode(item.getString("ItemName2"))+"("+TextUtils.htmlEncode(item.getString("UseCnt"))+")</td><td>"+ StringUtil.commaMask2(Integer.toString(icost))+"</td></tr>";
		}

		// Arguments fill the as_detail_html resource in this order: css, AsCost3, AsCost4,
		// AsCost1, AsCost2, AsCost5, AsMoney, part rows and label. Reordering them shifts every
		// value into the wrong cell.
		html = getResources().getString(R.string.as_detail_html
				, getResources().getString(R.string.table_css)
				, StringUtil.commaMask2(SettingData.box_parm.getString("AsCost3"))
				, StringUtil.commaMask2(SettingData.box_parm.getString("AsCost4"))
				, StringUtil.commaMask2(SettingData.box_parm.getString("AsCost1"))
				, StringUtil.commaMask2(SettingData.box_parm.getString("AsCost2"))
				, StringUtil.commaMask2(SettingData.box_parm.getString("AsCost5"))
				, StringUtil.commaMask2(SettingData.box_parm.getString("AsMoney"))
				, s_pitems
				, "수리비"
		);
		
		wb.loadDataWithBaseURL("testurl", html, "text/html", "utf-8", null);

	}	
	
	/**
	 * Derives the cost fields from box_parm and item_list, writes them back as strings, and
	 * redraws. When MakeCode is "00000000" or ProcCode1 is B1041, every cost and BuyDanga is
	 * zeroed. Otherwise AsCost4 and AsCost2 come from the distance, AsCost3 sums the parts' sell
	 * prices, BuyDanga sums their buy prices, and AsCost1 is the largest ProcMoney. AsMoney adds
	 * these to the toll. For example, ProcMoney 10000 and 20000 with one part at 1500 × 3 give
	 * AsCost1 20000 and AsCost3 4500.
	 */
	public void RecalCost(){
		
		// Both shared objects may be absent; returning early skips the write-back and the redraw.
		if (SettingData.box_parm==null) return;
		if (SettingData.item_list==null) return;

		// When Charge is "0", the parts' sell price is left out of AsCost3, but their buy price
		// still counts toward BuyDanga.
		boolean free_of_charge  = SettingData.box_parm.getString("Charge").equals("0");
		int icost;		
		// The toll is read twice. The sum below uses icost5, while the zero branch clears only
		// iAsCost5, which is the value written back.
		int icost5= SettingData.box_parm.getInt("AsCost5");

		int iKmCnt = SettingData.box_parm.getInt("KmCnt");
		int iAsCost1= SettingData.box_parm.getInt("AsCost1");
		int iAsCost2= SettingData.box_parm.getInt("AsCost2");
		int iAsCost3= SettingData.box_parm.getInt("AsCost3");
		int iAsCost4= SettingData.box_parm.getInt("AsCost4");
		int iAsCost5= SettingData.box_parm.getInt("AsCost5");
		int iAsmoney= SettingData.box_parm.getInt("AsMoney");
		int iDanga  = SettingData.box_parm.getInt("BuyDanga");
		
		boolean noParts = SettingData.box_parm.getString("MakeCode").equals("00000000") || SettingData.box_parm.getString("ProcCode1").equals("B1041"); 
		
		if (!noParts){		
			iAsCost4 = SettingData.DistanceCost(iKmCnt);
			iAsCost2 = SettingData.ChulJangCost(iKmCnt,SettingData.box_parm, true);
			iAsCost3 = 0;
			iDanga = 0;
			// Starts from zero on each call, so the part totals are rebuilt from item_list rather
			// than added to earlier results.
			for (int i = 0; i < SettingData.item_list.size(); i++) {
				Box item = SettingData.item_list.get(i);
				if (!free_of_charge){
					icost = item.getInt("SellDanga") * item.getInt("UseCnt"); 
					iAsCost3 += icost; // 부품비 
				}
				iDanga += item.getInt("BuyDanga") * item.getInt("UseCnt"); 
			}

			iAsCost1 = SettingData.box_parm.getInt("ProcMoney1");
			// Keeps the largest of ProcMoney1 to 3. For example 10000, 20000 and 0 give 20000.
			if (iAsCost1 < SettingData.box_parm.getInt("ProcMoney2")) iAsCost1 = SettingData.box_parm.getInt("ProcMoney2");
			if (iAsCost1 < SettingData.box_parm.getInt("ProcMoney3")) iAsCost1 = SettingData.box_parm.getInt("ProcMoney3");

			// 총금액
			iAsmoney = iAsCost1 + iAsCost2 + iAsCost3 + iAsCost4 + icost5;

		} else {
						
			iAsCost1 = 0;
			iAsCost2 = 0;
			iAsCost3 = 0;
			iAsCost4 = 0;
			iAsCost5 = 0;
			iAsmoney = 0;
			iDanga   = 0;
		}
		
		// Stored as strings so later getInt reads in this method and the getString reads in
		// update_ui see the new values.
		SettingData.box_parm.put("AsCost1", Integer.toString(iAsCost1));
		SettingData.box_parm.put("AsCost2", Integer.toString(iAsCost2));
		SettingData.box_parm.put("AsCost3", Integer.toString(iAsCost3));
		SettingData.box_parm.put("AsCost4", Integer.toString(iAsCost4));
		SettingData.box_parm.put("AsCost5", Integer.toString(iAsCost5));
		SettingData.box_parm.put("AsMoney", Integer.toString(iAsmoney));
		SettingData.box_parm.put("BuyDanga", Integer.toString(iDanga));
		
		update_ui();
		
	}
	
}
