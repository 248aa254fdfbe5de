/*
 * Drives the installation-processing screen, which works on the job held in the static
 * SettingData.box_parm and the part list in SettingData.item_list. Four text fields and four
 * dialog buttons write make code, distance, toll and memo back into box_parm, and most changes
 * call RecalCost. RecalCost rebuilds every cost total and redraws the HTML cost table in the
 * WebView through update_ui. The item add and remove screens return through onActivityResult,
 * which runs SelectAsItemTask to reload the parts from the server. The done button runs
 * check_input, then CheckInputTask for a duplicate check on the server, then opens CustomerVerify,
 * and it finishes this screen when that returns 999.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.DateUtil;
import korea.mokpo.livesmart.client.android.util.SettingData;
import korea.mokpo.livesmart.client.android.util.StringUtil;
import korea.mokpo.livesmart.client.android.util.UrlManager;

public class SetupBegin extends Activity {

	/**
	 * Asks the server whether the current MakeCode is already registered; true lets the flow go on
	 * to CustomerVerify, and retcode and retmsg carry the server's status and message to
	 * onPostExecute on the UI thread.
	 */
	private class CheckInputTask extends AsyncTask<String, Void, Boolean> {
		String retmsg = "";
		String retcode = "";
		
		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean ret = true;
			String s = "";
			// The query string starts with "&" and holds ModelCode and MakeCode encoded as UTF-8;
			// if reading or encoding fails the task returns false with retmsg still empty, so the
			// dialog shows a blank message.
			try {
				s += "&ModelCode=" + URLEncoder.encode(SettingData.box_parm.getString("ModelCode"), "UTF-8");
				s += "&MakeCode=" + URLEncoder
				.encode(SettingData.box_parm.getString("MakeCode"), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			try {
				Box box = new UrlManager().getXmlListRequest("android/check_makecode.jsp", s);

				// Status "900" means the request succeeded; any other code stops here and shows
				// the server's ozmsg, and the assignment inside the condition keeps that code in
				// retcode.
				if (!(retcode=box.getString("ozresult")).equals("900")) {
					retmsg = box.getString("ozmsg");
					ret = false;
					return ret;
				}
				List box_list = (List) box.get("list");

				// A missing or empty list means the make code was not found, so ret stays true; a
				// non-empty list means it is already registered and is reported with retcode "-1".
				if (box_list == null || box_list.size() <= 0) {
				} else {
					ret = false;
					retcode = "-1";
					retmsg = "이미 등록된 제조 번호입니다. 확인해보신후 다시 입력해주시기 바랍니다.";
				}
			} catch (Exception e) {
				// An exception from the request is only printed, and ret has not been set false
				// before any call that can throw, so the method then returns true.
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Closes the spinner shown in onPreExecute; removeDialog drops the cached dialog so
			// onCreateDialog builds a new one with the current strDialogMessage next time.
			progressDialog.dismiss();
			SetupBegin.this.removeDialog(PROGRESS_DIALOG);
			if (success)	{
				Intent intent = new Intent(SetupBegin.this, CustomerVerify.class);
				intent.putExtra("mode", "setup");
				// Request code 2222 is matched in onActivityResult, where a 999 result closes this
				// screen as well.
				startActivityForResult(intent, 2222);
			}	else
				SettingData.ConfirmDialog(SetupBegin.this, "알림", retmsg);
		}

		@Override
		protected void onPreExecute() {
			SetupBegin.this.showDialog(PROGRESS_DIALOG);
		}
	}

	/**
	 * Reloads the part list for SettingData.as_code after the item add or remove screen returns.
	 */
	private class SelectAsItemTask extends AsyncTask<String, Void, Box> {
		@Override
		protected Box doInBackground(String... arg0) {
			try {
				// param is reset to default_param (set to "" in onCreate) on every run so AsCode
				// pairs do not pile up; an encoding failure is only printed and the request still
				// goes out.
				param = default_param;
				param += "&AsCode=" + URLEncoder.encode(SettingData.as_code, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return new UrlManager().getXmlListRequest("android/SelectAsItem.jsp", param);
		}

		@Override
		protected void onPostExecute(Box box) {
			String ozresult = box.getString("ozresult");
			// The shared item_list is replaced only on "900"; on any other status the list and the
			// table stay as they were and no message is shown.
			if (ozresult.equals("900")) {
				SettingData.item_list.clear();
				vertical_layout.removeAllViews();
				List box_list = (List) box.get("list");
				if (box_list == null || box_list.size() <= 0) {
				} else {
					for (int i = 0; i < box_list.size(); i++) {
						Box item = (Box) box_list.get(i);
						SettingData.item_list.add(item);
					}
				}
				RecalCost();
			}
		}

		@Override
		protected void onPreExecute() {
		}
	}

	/**
	 * Loads the full job detail, replaces SettingData.box_parm with it and fills the four fields;
	 * it appends ClientCode and AsCode to whatever param already holds.
	 */
	private class AsDetailTask extends AsyncTask<String, Void, Box> {

		@Override
		protected Box doInBackground(String... arg0) {
			try {
				param += "&ClientCode=" + URLEncoder.encode(SettingData.getClientCode(), "UTF-8");
				param += "&AsCode=" + URLEncoder.encode(SettingData.as_code, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			totalCount = 0;
			return new UrlManager().getXmlRequest("android/setup_detail.jsp", param);
		}

		@Override
		protected void onPostExecute(Box box) {
			// box_parm is replaced before the status is checked, so a failed response also becomes
			// the shared job data that RecalCost reads.
			SettingData.box_parm = box;
			
			String ozresult = box.getString("ozresult");
			progressDialog.dismiss();
			removeDialog(PROGRESS_DIALOG);

			// "100" is reported as a network problem; any other status except "900" shows a load
			// error naming strDialogMessage.
			if (ozresult.equals("100"))
				setToast("네트워크 상태를 확인바랍니다");
			else if (!ozresult.equals("900"))
				setToast(strDialogMessage + " 목록을 불러올수 없습니다 : ");

			if (ozresult.equals("900")) {
				SettingData.item_list.clear();
				vertical_layout.removeAllViews();
				List box_list = (List) box.get("list");
				if (box_list == null || box_list.size() <= 0) {
				} else {
					for (int i = 0; i < box_list.size(); i++) {
						Box item = (Box) box_list.get(i);
						SettingData.item_list.add(item);
					}
				}

				// Each setText fires the watchers from bind_button_handler, which write back into
				// box_parm; three of them call RecalCost, so it runs several times here before the
				// final call.
				et_makecode.setText(SettingData.box_parm.getString("MakeCode"));
				et_kmcnt.setText(SettingData.box_parm.getString("KmCnt"));
				et_tollcost.setText(SettingData.box_parm.getString("AsCost5"));
				et_memo.setText(SettingData.box_parm.getString("Bigo3"));
				
				RecalCost();
			}
		}

		@Override
		protected void onPreExecute() {
			SetupBegin.this.showDialog(PROGRESS_DIALOG);
		}
	}

	/**
	 * Id of the managed progress dialog; onCreateDialog fills progressDialog for this id, and the
	 * tasks dismiss it.
	 */
	private final int PROGRESS_DIALOG = 0;
	private ProgressDialog progressDialog;
	private Spinner sdate_spinner;
	private int totalCount = 0;
	private boolean isStart = true;

	TextView list_empty;

	String strDialogMessage = "Set Up";
	WebView wb = null;
	String param = "";
	String default_param = "";
	String dcode1 = "";
	int dspostion1 = 0;
	int dspostion2 = 0;
	int dspostion3 = 0;

	Toast toast = null;

	// 아래가 XML과 매칭 되는 변수들임
	EditText et_makecode = null;
	EditText et_kmcnt = null;
	EditText et_tollcost = null;
	EditText et_memo = null;
	
	
	LinearLayout vertical_layout = null;

	
	private AbsListView.OnScrollListener onScrollOver = new AbsListView.OnScrollListener() {
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setupbegin);

		// strDialogMessage is set to the job code and appears in the progress message and the
		// load-error toast.
		strDialogMessage = SettingData.as_code;

		default_param = "";
		param = "";

		list_empty = (TextView) findViewById(R.id.list_empty);

		vertical_layout = (LinearLayout) findViewById(R.id.vertical_layout);

		TextView v = (TextView) findViewById(R.id.tv_top_name01);
		v.setText("설치 처리");
		
		et_makecode = (EditText) findViewById(R.id.textValue1);
		et_kmcnt = (EditText) findViewById(R.id.textValue3);
		et_tollcost = (EditText) findViewById(R.id.textValue7);
		et_memo = (EditText) findViewById(R.id.textValue9);
		
		// The WebView shows the cost table that update_ui builds as HTML.
		wb = (WebView) findViewById(R.id.webView1);
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setSupportZoom(true);
		wb.getSettings().setBuiltInZoomControls(false);
		// Listeners are bound before the fields are filled, so the setText calls below push each
		// value through its watcher into box_parm and run RecalCost.
		bind_button_handler();
		
		
		dcode1 = "";
		
		// box_parm must already hold this job; it is read here directly, so a null box_parm throws
		// a NullPointerException.
		et_makecode.setText(SettingData.box_parm.getString("MakeCode"));
		et_kmcnt.setText(SettingData.box_parm.getString("KmCnt"));
		et_tollcost.setText(SettingData.box_parm.getString("AsCost5"));
		et_memo.setText(SettingData.box_parm.getString("Bigo3"));
		
		
		RecalCost();
	}

	/**
	 * Checks input on the device before the server check; jobs whose ProcCode1 is B1041 skip the
	 * make-code check entirely.
	 */
	public boolean check_input() {
		// B1041 처리건은 제조번호를 검사하지 않는다
		if (SettingData.box_parm.getString("ProcCode1").equals("B1041"))
			return true;
		
		String as_makecode = SettingData.box_parm.getString("MakeCode");
		// The make code must be exactly 8 characters; "00000000" passes without the date check.
		if (as_makecode.length() != 8) {
			SettingData.ConfirmDialog(SetupBegin.this, "알림", "제품번호를 등록하지 않으면 처리내역이 등록되지 않습니니다");
			return false;
		}
		if (! as_makecode.equals("00000000")) {
			// The first four characters are read as a year-month number and compared with
			// DateUtil.getYYMM(); for example, "24051234" gives 2405, which is rejected when the
			// current value is 2403, and also when Art_checkDate refuses it.
			String s = as_makecode.substring(0, 4);
			int n1 = SettingData.toInt(s);
			int n2 = SettingData.toInt(DateUtil.getYYMM());
			if (SettingData.Art_checkDate(s) == false || n1 > n2) {
				SettingData.ConfirmDialog(SetupBegin.this, "알림", s + " 제조번호 년월이 잘못되었습니다" + "\n" + "확인후 다시 입력해주세요");
				return false;
			}
		}
		return true;
	}

	public void bind_button_handler() {

		// The make-code and memo watchers store the raw text; the distance and toll watchers store
		// SettingData.toInt's value converted back to a string.
		et_makecode.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String s = editable.toString();
				SettingData.box_parm.put("MakeCode", s);
				RecalCost();
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}
		});

		
		et_kmcnt.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String s = editable.toString();
				// The text in the field is not rewritten, so box_parm holds the converted number
				// while the field may still show other characters.
				int n = SettingData.toInt(s);
				SettingData.box_parm.put("KmCnt", SettingData.toString(n));
				RecalCost();
			}
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}
		});

		et_tollcost.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String s = editable.toString();
				int n = SettingData.toInt(s);
				SettingData.box_parm.put("AsCost5", SettingData.toString(n));
				RecalCost();
			}
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}
		});
		
		et_memo.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String s = editable.toString();
				// The memo plays no part in the costs, so this watcher does not call RecalCost.
				SettingData.box_parm.put("Bigo3", s);
			}
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}
		});
		

		Button bt = (Button) findViewById(R.id.ib_top_done);
		// Validation runs in order: the local check_input first, and only if it passes the server
		// check in CheckInputTask.
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!check_input())
					return;

				new CheckInputTask().execute("");
			}
		});

		
		// The add and remove screens share request code 1111, so either one triggers a reload in
		// onActivityResult.
		bt = (Button) findViewById(R.id.ib_item_btn);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetupBegin.this, ItemSelectView.class);
				startActivityForResult(intent, 1111);
			}
		});

		bt = (Button) findViewById(R.id.remove_item_btn);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetupBegin.this, ItemRemoveView.class);
				startActivityForResult(intent, 1111);
			}
		});


		// The dialog editors write only to box_parm and do not update the matching EditText, so a
		// field can show a value different from box_parm until it is next edited.
		bt = (Button) findViewById(R.id.btn_input_makecode);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(SetupBegin.this);

				final EditText input = new EditText(SetupBegin.this);
				input.setText(SettingData.box_parm.getString("MakeCode"));
				input.setSelectAllOnFocus(true);

				alt_bld.setTitle("제조번호").setView(input);
				alt_bld.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						SettingData.box_parm.put("MakeCode", input.getText().toString());
						RecalCost();
					}
				});

				alt_bld.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				alt_bld.show();
			}
		});



		bt = (Button) findViewById(R.id.btn_input_km);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(SetupBegin.this);

				final EditText input = new EditText(SetupBegin.this);
				// The phone input type brings up a numeric keypad; the value is still passed
				// through toInt before it is stored.
				input.setInputType(InputType.TYPE_CLASS_PHONE);
				input.setText(SettingData.box_parm.getString("KmCnt"));
				input.setSelectAllOnFocus(true);

				alt_bld.setTitle("이동거리").setMessage("km단위로 입력해주세요").setView(input);
				alt_bld.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String s = input.getText().toString();
						int n = SettingData.toInt(s);
						SettingData.box_parm.put("KmCnt", SettingData.toString(n));
						RecalCost();
					}
				});

				alt_bld.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				alt_bld.show();
			}
		});

		bt = (Button) findViewById(R.id.btn_input_tollgate);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(SetupBegin.this);

				final EditText input = new EditText(SetupBegin.this);
				input.setInputType(InputType.TYPE_CLASS_PHONE);
				input.setText(SettingData.box_parm.getString("AsCost5"));
				input.setSelectAllOnFocus(true);

				alt_bld.setTitle("통행료").setView(input);
				alt_bld.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String s = input.getText().toString();
						int n = SettingData.toInt(s);
						SettingData.box_parm.put("AsCost5", SettingData.toString(n));
						RecalCost();
					}
				});

				alt_bld.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				alt_bld.show();
			}
		});

		bt = (Button) findViewById(R.id.btn_input_bigo);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(SetupBegin.this);

				final EditText input = new EditText(SetupBegin.this);
				input.setText(SettingData.box_parm.getString("Bigo3"));
				input.setSelectAllOnFocus(true);

				alt_bld.setTitle("비고").setView(input);
				alt_bld.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String s = input.getText().toString();
						SettingData.box_parm.put("Bigo3", s);
						// The memo dialog only redraws the table, because the memo changes no
						// cost.
						update_ui();
					}
				});

				alt_bld.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				alt_bld.show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			
	    switch(requestCode) {
	    case 1111:
	    	// Only positive result codes trigger a reload; RESULT_OK is -1 and RESULT_CANCELED is
	    	// 0, so neither of them reloads the list.
	    	if (resultCode > 0)
	    		new SelectAsItemTask().execute("start");
	    	break;
	    case 2222:
	    	// A 999 result is passed on to this screen's caller and this screen finishes, so the
	    	// chain of screens closes together; other codes are ignored.
	    	if (resultCode == 999) {
	        	setResult(999, null);
	        	finish();
	    	}
	    	break;
	    default:
	    }
	}	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(SetupBegin.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(strDialogMessage + " 목록을 불러오고 있습니다.");
			return progressDialog;
		default:
			return null;
		}
	}

	/**
	 * Builds one table row per item showing the HTML-escaped name and count and the line cost
	 * SellDanga × UseCnt; for example, 1500 × 3 passes 4500 to commaMask2.
	 */
	public void update_ui() {
		String item_rows = "";
		for (int i = 0; i < SettingData.item_list.size(); i++) {
			Box item = SettingData.item_list.get(i);
			int icost = (item.getInt("SellDanga") * item.getInt("UseCnt"));
			item_rows += "<tr>";
			item_rows += "<td>" + TextUtils.htmlEncode(item.getString("ItemName2")) + "(" + TextUtils.htmlEncode(item.getString("UseCnt")) + ")</td>";
			item_rows += "<td>" + StringUtil.commaMask2(Integer.toString(icost)) + "</td>";
			item_rows += "</tr>";
		}

		String css = getResources().getString(R.string.table_css);

		// The values are passed in this order: AsCost3, AsCost4, AsCost1, AsCost2, AsCost5,
		// AsMoney, the item rows, then the label; the order must match the placeholders in the
		// as_detail_html resource.
		String html = getResources().getString(R.string.as_detail_html,  css, StringUtil.commaMask2(SettingData.box_parm.getString("AsCost3")),
				StringUtil.commaMask2(SettingData.box_parm.getString("AsCost4")), StringUtil.commaMask2(SettingData.box_parm.getString("AsCost1")),
				StringUtil.commaMask2(SettingData.box_parm.getString("AsCost2")), StringUtil.commaMask2(SettingData.box_parm.getString("AsCost5")),
				StringUtil.commaMask2(SettingData.box_parm.getString("AsMoney")), item_rows, "설치비");

		wb.loadDataWithBaseURL("testurl", html, "text/html", "utf-8", null);
	}

	/**
	 * Rebuilds all cost fields from box_parm and item_list, writes them back and redraws the
	 * table; it returns without doing anything if either is null.
	 */
	public void RecalCost() {
		if (SettingData.box_parm == null) return;
		if (SettingData.item_list == null) return;

		// When Charge is "0", item sell prices are left out of AsCost3, but purchase costs are
		// still added to BuyDanga.
		boolean free_of_charge = SettingData.box_parm.getString("Charge").equals("0");

		int kmcnt = SettingData.box_parm.getInt("KmCnt");
		int as_cost_1 = SettingData.box_parm.getInt("AsCost1");
		int as_cost_2 = SettingData.box_parm.getInt("AsCost2");
		int as_cost_3 = SettingData.box_parm.getInt("AsCost3");
		int as_cost_4 = SettingData.box_parm.getInt("AsCost4");
		int as_cost_5 = SettingData.box_parm.getInt("AsCost5");
		int as_cost_sum = SettingData.box_parm.getInt("AsMoney");
		int buy_total = SettingData.box_parm.getInt("BuyDanga");
		String AsType = SettingData.box_parm.getString("AsType");

		// 이동비
		as_cost_4 = SettingData.DistanceCost(kmcnt);
		int sell_danga_sum = 0;
		int sell_buy_sum = 0;

		// Example: items (SellDanga 1000, UseCnt 2) and (500, 1) give AsCost3 = 2500, or 0 when
		// the job is free of charge.
		for (int i = 0; i < SettingData.item_list.size(); i++) {
			Box box = SettingData.item_list.get(i);

			if (! free_of_charge) sell_danga_sum += (box.getInt("SellDanga") * box.getInt("UseCnt"));
			sell_buy_sum += (box.getInt("BuyDanga") * box.getInt("UseCnt"));
		}
		as_cost_3 = sell_danga_sum;

		// The base fee is picked by AsType: "1" and "2" use AsMoney5, "3" uses AsMoney3, "6" uses
		// AsMoney4, and "4", "5" or any other value uses AsMoney6.
		if (AsType.equals("1")) {
			as_cost_1 = SettingData.box_parm.getInt("AsMoney5");
		} else if (AsType.equals("2")) {
			as_cost_1 = SettingData.box_parm.getInt("AsMoney5");
		} else if (AsType.equals("3")) {
			as_cost_1 = SettingData.box_parm.getInt("AsMoney3");
		} else if (AsType.equals("4")) {
			as_cost_1 = SettingData.box_parm.getInt("AsMoney6");
		} else if (AsType.equals("5")) {
			as_cost_1 = SettingData.box_parm.getInt("AsMoney6");
		} else if (AsType.equals("6")) {
			as_cost_1 = SettingData.box_parm.getInt("AsMoney4");
		}	else {
			as_cost_1 = SettingData.box_parm.getInt("AsMoney6");
		}
		as_cost_2 = 0;

		// AsCost2 is always 0 here, so the total is the base fee + AsCost3 + DistanceCost(KmCnt) +
		// the toll, for example base fee 20000 + 2500 + d + 0 = 22500 + d.
		as_cost_sum = as_cost_1 + as_cost_2 + as_cost_3 + as_cost_4 + as_cost_5;
		
		SettingData.box_parm.put("AsCost1", Integer.toString(as_cost_1));
		SettingData.box_parm.put("AsCost2", Integer.toString(as_cost_2));
		SettingData.box_parm.put("AsCost3", Integer.toString(as_cost_3));
		SettingData.box_parm.put("AsCost4", Integer.toString(as_cost_4));
		SettingData.box_parm.put("AsCost5", Integer.toString(as_cost_5));
		SettingData.box_parm.put("AsMoney", Integer.toString(as_cost_sum));
		// BuyDanga in box_parm is overwritten with the total purchase cost of all items, not a
		// unit price.
		SettingData.box_parm.put("BuyDanga", Integer.toString(sell_buy_sum));

		update_ui();
	}

	/**
	 * One Toast is reused, so a new message replaces the text on screen instead of queueing behind
	 * the previous one.
	 */
	public void setToast(String str) {
		if (toast == null) {
			toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		} else {
			toast.setText(str);
		}
		toast.show();
	}
}
