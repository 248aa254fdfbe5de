/*
 * Shows the details of one A/S record, whose code is taken from SettingData.as_code. onCreate
 * posts the client code and A/S code to a server JSP and shows the HTML reply in a WebView. In any
 * mode other than "view", AsDetailTask also fetches the record as XML in the background. It stores
 * that reply in SettingData.box_parm and refills SettingData.item_list. The top done button opens
 * AsBegin, and a 999 result from AsBegin is passed back to this screen's caller.
 */
package korea.mokpo.livesmart.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.DownloadImagesTask;
import korea.mokpo.livesmart.client.android.util.SettingData;
import korea.mokpo.livesmart.client.android.util.UrlManager;

public class AsDetail extends Activity {
	private ProgressDialog progressDialog;
	private final int PROGRESS_DIALOG = 0;
	private int totalCount = 0;
	private Spinner sdate_spinner;
	private boolean isStart = true;
	public ImageView sign_view=null;
	/**
	 * Prefix for the progress and error messages; onCreate replaces it with the current A/S code.
	 */
	String strDialogMessage="A/S";
	String param = "";
	/**
	 * Base that each background request rebuilds param from, so the keys added earlier are not
	 * appended twice.
	 */
	String default_param = "";
	int dspostion = 0;
	Toast toast = null;
	WebView wb = null;
	/**
	 * Set from the "mode" extra. "view" picks the finished-record page, removes the bg_sub_top13
	 * view and skips the XML fetch.
	 */
	String mode = "view";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asdetail);
		mode = getIntent().getStringExtra("mode");
		strDialogMessage = SettingData.as_code;
		default_param = "";
		param = "";
		if(mode.equals("view"))
			((TextView)findViewById(R.id.tv_top_name01)).setText("A/S 처리 내역");
		else
			((TextView)findViewById(R.id.tv_top_name01)).setText("A/S 내역");
		sign_view = (ImageView)findViewById(R.id.ib_sign_image);
		((Button)findViewById(R.id.ib_top_done)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AsDetail.this, AsBegin.class);
				// Request code 1111 is the one onActivityResult checks for.
				AsDetail.this.startActivityForResult(intent, 1111);
			}
		});
		if(mode.equals("view"))
		{
			View vv = findViewById(R.id.bg_sub_top13);
			((ViewGroup)vv.getParent()).removeView(vv);
		}

		wb = (WebView)findViewById(R.id.webView1);
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setSupportZoom(true);
		wb.getSettings().setBuiltInZoomControls(false);
		wb.requestFocus();
		// Both pages receive the same POST body, built below.
		String url = SettingData.url_ip + "android/as_detail_html.jsp";
		if(mode.equals("view"))
			url = SettingData.url_ip + "android/as_detail_done_html.jsp";

		try {
			// Values are URL-encoded because the body is sent as form data, giving
			// "&ClientCode=<code>&AsCode=<code>" with a leading ampersand.
			param += "&ClientCode=" + URLEncoder.encode(SettingData.getClientCode(), "UTF-8");
			param += "&AsCode=" + URLEncoder.encode(SettingData.as_code, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try{
			Log.d("oz",url);
			// postUrl sends param as the POST body. URLEncoder output is ASCII, so getBytes with
			// the default charset keeps it unchanged.
			wb.postUrl(url, param.getBytes());
		}catch(Exception e)
		{

		}
		if(!mode.equals("view"))
			new AsDetailTask().execute("start");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 999 from AsBegin closes this screen, and it passes 999 on so the caller can close
		// in turn; any other result leaves the screen open.
		if(requestCode == 1111 && resultCode == 999) {
			setResult(999, null);
			finish();
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
			// A new dialog is built on every showDialog, because onPostExecute calls removeDialog
			// and that drops the cached instance.
			case PROGRESS_DIALOG:
				progressDialog = new ProgressDialog(AsDetail.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(strDialogMessage + " 목록을 불러오고 있습니다.");
				return progressDialog;
			default:
				return null;
		}
	}

	private class AsDetailTask extends AsyncTask<String, Void, Box> {
		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_DIALOG);
		}
		@Override
		protected Box doInBackground(String... params) {
			String url = "android/as_detail.jsp";
			try {
				// Reset to default_param first; otherwise the keys onCreate already appended would
				// be sent twice.
				param = default_param;
				param += "&ClientCode=" + URLEncoder.encode(SettingData.getClientCode(), "UTF-8");
				param += "&AsCode=" + URLEncoder.encode(SettingData.as_code, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			totalCount = 0;
			return new UrlManager().getXmlRequest(url, param);
		}
		@Override
		protected void onPostExecute(Box result) {
			SettingData.box_parm = result;
			String ozResult = result.getString("ozresult");
			// progressDialog is set because the showDialog in onPreExecute triggered
			// onCreateDialog.
			progressDialog.dismiss();
			removeDialog(PROGRESS_DIALOG);

			// "100" reports a network problem, and any code other than "900" reports a load
			// failure; both close the screen. Only "900" copies the rows.
			if(ozResult.equals("100"))
			{
				setToast("네트워크 상태를 확인바랍니다");
				finish();
			}
			else if(!ozResult.equals("900"))
			{
				setToast(strDialogMessage + " 목록을 불러올수 없습니다 : ");
				finish();
			}
			if(ozResult.equals("900")){
				// Cleared first so the shared list holds only this record's rows; a null or empty
				// reply list leaves it empty.
				SettingData.item_list.clear();
				List<Box> list = (List<Box>)result.get("list");
				for(int i = 0; list != null && list.size() > 0 && i < list.size(); ++i){
					Box box = list.get(i);
					SettingData.item_list.add(box);
				}
			}
		}
	}
	private class SelectAsItemTask extends AsyncTask<String, Void, Box> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Box doInBackground(String... params) {
			String url = "android/SelectAsItem.jsp";
			try {
				// Appends to param as it currently stands, without resetting it to default_param.
				param += "&AsCode=" + URLEncoder.encode(SettingData.as_code, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return new UrlManager().getXmlListRequest(url, param);
		}
		@Override
		protected void onPostExecute(Box result) {
			SettingData.box_parm = result;
			String ozResult = result.getString("ozresult");
			if(ozResult.equals("900"))
			{
				List<Box> list = (List<Box>)result.get("list");
				String ItemName = "";
				// Joins each ItemName2 with <br> between entries and none after the last, so items
				// a, b and c give a<br>b<br>c.
				for(int i = 0; list != null && list.size() > 0 && i < list.size(); ++i){
					ItemName += list.get(i).getString("ItemName2");
					if(i != list.size() - 1)
						ItemName += "<br>";
				}
			}
		}
	}
	/**
	 * Loads a fixed HTML table into the WebView, then starts downloading the signature image. The
	 * image URL is built from the AsCode in SettingData.box_parm and handed over through the
	 * view's tag.
	 */
	public void update_ui(){
		StringBuilder sb = new StringBuilder();
		sb.append("<table class='clickon' id='clickme'>");
		sb.append("<thead>");
		sb.append("<tr><th>Name</th><th>Alias</th></tr>");
		sb.append("</thead>");
		sb.append("<tbody>");
		sb.append("<tr><td>Alice Example</td><td>Web Design / HTML Guide</td></tr>");
		sb.append("<tr><td>Bob Example</td><td>PC Hardware / Reviews Guide</td></tr>");
		sb.append("<tr><td>Shasta</td><td>Moe</td></tr>");
		sb.append("<tr><td>McKinley</td><td>Kinkin</td></tr>");
		sb.append("</tbody>");
		sb.append("</table>");
		final String mimeType = "text/html";
		final String encoding = null;
		wb.loadData(sb.toString(), mimeType, encoding);



		// box_parm must already hold a reply, such as the one AsDetailTask stores, before this
		// runs.
		sign_view.setTag(SettingData.url_ip + "android/get_sign_pic.jsp?as_code=" + SettingData.box_parm.getString("AsCode"));
		DownloadImagesTask runner = new DownloadImagesTask();
		runner.execute(sign_view);

	}
	/**
	 * Reuses one Toast so that a new message replaces the one on screen instead of queuing behind
	 * it.
	 */
	public void setToast(String msg){
		if(toast == null) {
			toast = Toast.makeText(AsDetail.this, msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
	private AdapterView.OnItemSelectedListener spnCountriesListener1 = new AdapterView.OnItemSelectedListener () {
		@Override
		public void onItemSelected(AdapterView parent, View view, int position,long id) {
			if(position > 0){
				if(dspostion!=position)
				{
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView arg0) {
		}
	};
	private AbsListView.OnScrollListener onScrollOver = new AbsListView.OnScrollListener() {
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

}
