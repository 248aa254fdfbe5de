/*
 * Shows one setup job in a WebView, picked by the shared SettingData.as_code. onCreate posts the
 * client and job codes to a server HTML page and uses the "mode" extra to choose the completed or
 * the pending version. In pending mode it also runs SetupDetailTask behind a progress dialog. That
 * task fetches the same job as XML, stores the reply in SettingData.box_parm and copies its rows
 * into SettingData.item_list. The done button opens SetupBegin, and a 999 result from it is passed
 * back to this activity's caller before the screen closes.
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

public class SetupDetail extends Activity {
    /**
     * Id passed to showDialog; onCreateDialog builds the spinner for it, and onPostExecute removes
     * it so the next showDialog builds a new one.
     */
    private final int PROGRESS_DIALOG = 0;
    private ProgressDialog progressDialog;
    private int totalCount = 0;
    private boolean isStart = true;
    /**
     * Replaced in onCreate by the job code, so the progress message names the job being loaded.
     */
    String strDialogMessage = "SET UP";

    /**
     * Request body built as "&name=value" pairs; default_param is the empty base that
     * SetupDetailTask resets it to before appending.
     */
    String param = "";
    String default_param = "";
    int dspostion = 0;
    private Spinner sdate_spinner;
    Toast toast = null;
    WebView wb = null;
    String mode = "view";
    public ImageView  sign_view = null;

    private AdapterView.OnItemSelectedListener spnCountriesListener1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                int selected = dspostion;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AbsListView.OnScrollListener onScrollOver = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setupdetail);

        Intent intent = getIntent();
        // The caller must supply a "mode" extra: "view" shows a completed job, and any other value
        // shows a pending one and also loads its XML data.
        mode = intent.getStringExtra("mode") ;

        strDialogMessage = SettingData.as_code;
        default_param = "";
        param = "";

        if(mode.equals("view")){
            ((TextView)findViewById(R.id.tv_top_name01)).setText("설치 완료 내역");
        }else{
            ((TextView)findViewById(R.id.tv_top_name01)).setText("설치 미결 내역");
        }

        // Target for the signature picture; update_ui sets its tag to the picture URL before
        // passing it to DownloadImagesTask.
        sign_view = (ImageView) findViewById(R.id.ib_sign_image);

        Button ib_done = (Button) findViewById(R.id.ib_top_done);

        ib_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 1111 lets onActivityResult recognise the reply from SetupBegin.
                Intent setupbegin_intent = new Intent(SetupDetail.this, SetupBegin.class);
                startActivityForResult(setupbegin_intent, 1111);
            }
        });

        //완료 내역 보기에서는 상단 버튼 영역을 없앰
        if(mode.equals("view")){
            View vw = findViewById(R.id.bg_sub_top13);

            // The view is detached from its parent rather than hidden, so it takes no space in the
            // layout.
            ViewGroup parent = (ViewGroup) vw.getParent();
            parent.removeView(vw);
        }

        wb = (WebView)findViewById(R.id.webView1);
        // JavaScript is enabled so the server page's scripts can run.
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setSupportZoom(true);
        wb.getSettings().setBuiltInZoomControls(false);
        wb.requestFocus();

        String url = "";
        if(mode.equals("view"))
            url = SettingData.url_ip + "android/setup_detail_done_html.jsp";
        else
            url = SettingData.url_ip + "android/setup_detail_html.jsp";

        try {
            // Both codes are URL-encoded so the body is valid form data, for example
            // "&ClientCode=...&AsCode=...". UTF-8 is a standard charset, so the catch only logs.
            param += "&ClientCode="+ URLEncoder.encode(SettingData.getClientCode(), "UTF-8");
            param += "&AsCode="+ URLEncoder.encode(SettingData.as_code, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try{
            Log.d("oz", url);
            // postUrl sends param as the POST body. Any exception from starting the load is
            // ignored, so the screen still opens.
            wb.postUrl(url, param.getBytes());
        }catch(Exception ex){}

        // Only a pending job needs the XML data; the completed view relies on the posted HTML page
        // alone.
        if(!mode.equals("view"))
            new SetupDetailTask().execute("start");

    } //oncreate



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 999 from SetupBegin is forwarded with setResult(999), and this screen closes, so the
        // result reaches whoever started SetupDetail.
        if (requestCode == 1111 && resultCode == 999){
            setResult(999, null);
            finish();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case PROGRESS_DIALOG:
                progressDialog = new ProgressDialog(SetupDetail.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(strDialogMessage + " 목록을 불러오고 있습니다.");
                return progressDialog;
            default:
                return null;
        }
    }

    private class SetupDetailTask extends AsyncTask<String, Void, Box> {
        @Override
        protected void onPreExecute() {
            SetupDetail.this.showDialog(PROGRESS_DIALOG);
        }

        @Override
        protected Box doInBackground(String... strs) {
            try {
                // Resetting to default_param drops the fields onCreate already appended, so
                // ClientCode and AsCode are sent once each.
                param = default_param;
                param += "&ClientCode="+ URLEncoder.encode(SettingData.getClientCode(), "UTF-8");
                param += "&AsCode="+ URLEncoder.encode(SettingData.as_code, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            totalCount = 0;

            // Runs off the UI thread; the returned Box carries an ozresult code and, on success, a
            // list of rows.
            return (new UrlManager().getXmlRequest("android/setup_detail.jsp", param));
        }

        @Override
        protected void onPostExecute(Box box_parm) {
            // Stored globally so update_ui can read the AsCode for the signature URL from it.
            SettingData.box_parm = box_parm;
            String oz_result = box_parm.getString("ozresult");
            // Dismiss, then remove, so a later showDialog creates a fresh dialog instead of
            // reusing this one.
            SetupDetail.this.progressDialog.dismiss();
            SetupDetail.this.removeDialog(PROGRESS_DIALOG);
            // Code 100 means a network failure, and any code other than 900 is a load failure;
            // both show a toast and call finish. finish only schedules closing, so the block below
            // still runs.
            if(oz_result.equals("100")){
                setToast("네트워크 상태를 확인바랍니다");
                finish();
            }
            else if(!oz_result.equals("900")){
                setToast(strDialogMessage + " 목록을 불러올수 없습니다 : ");
                finish();
            }

            if(oz_result.equals("900")){
                // Cleared first so rows from an earlier job do not stay in the shared list; with a
                // missing or empty reply list, item_list ends up empty.
                SettingData.item_list.clear();
                List<Box> list = (List)box_parm.get("list");
                if(list != null && list.size() > 0){
                    for(int i = 0 ; i < list.size() ; i++){
                        Box box = list.get(i);
                        SettingData.item_list.add(box);
                    } //for
                }
            }
        }
    }

    /**
     * Replaces the WebView content with a fixed HTML table, then starts the signature download.
     * SettingData.box_parm must already be set, because the AsCode for the image URL is read from
     * it.
     */
    public void update_ui(){
        String htmlString = "";
        htmlString = "<table class='clickon' id='clickme'>" +
                "<thead>" +
                "<tr><th>Name</th><th>Alias</th></tr>" +
                "</thead>";
        htmlString = htmlString + "<tbody>";
        htmlString += "<tr><td>Jane Doe</td><td>Web Design / HTML Guide</td></tr>";
        htmlString += "<tr><td>John Roe</td><td>PC Hardware / Reviews Guide</td></tr>";
        htmlString += "<tr><td>Shasta</td><td>Moe</td></tr>";
        htmlString += "<tr><td>McKinley</td><td>Kinkin</td></tr>";
        htmlString = htmlString + "</tbody>";
        htmlString = htmlString + "</table>";


        wb.loadData(htmlString,"text/html", null);

        //서명 이미지
        sign_view.setTag(SettingData.url_ip +  "android/get_sign_pic.jsp?as_code=" + SettingData.box_parm.getString("AsCode"));

        new DownloadImagesTask().execute(sign_view);
    }

    private class SelectAsItemTask extends AsyncTask<String, Void, Box> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Box doInBackground(String... strs) {
            try {
                // Appends to param as it stands, so any fields already in it are sent too.
                param += "&AsCode="+ URLEncoder.encode(SettingData.as_code, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Uses the list form of the request, and the reply's rows are read from its "list"
            // entry.
            return (new UrlManager().getXmlListRequest("android/SelectAsItem.jsp", param));
        }

        @Override
        protected void onPostExecute(Box box_parm) {
            SettingData.box_parm = box_parm;
            String oz_result = box_parm.getString("ozresult");

            if(oz_result.equals("900")){
                List<Box> list = (List)box_parm.get("list");

                if(list != null && list.size() > 0){
                    String work_name = "";
                    // Joins the ItemName2 values with "<br>" between them and none after the last:
                    // rows A, B, C give "A<br>B<br>C".
                    for(int i = 0 ; i < list.size() ; i++){
                        Box box = list.get(i);
                        work_name += box.getString("ItemName2");
                        if(i != list.size() - 1)
                            work_name += "<br>";
                    } //for
                }
            }
        }
    }

    /**
     * Reuses a single Toast, so a new message changes the text of the one already created instead
     * of making another.
     */
    public void setToast(String strMsg) {
        if (toast == null) {
            toast = Toast.makeText(this, strMsg, Toast.LENGTH_LONG);
        } else {
            toast.setText(strMsg);
        }// if end;
        toast.show();
    } //method end
}
