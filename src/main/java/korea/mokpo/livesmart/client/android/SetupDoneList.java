/*
 * Lists completed setup jobs for a date range and an optional keyword, and opens SetupDetail in
 * view mode when a row is tapped. ListDownTask builds the request fields on the UI thread,
 * including the page number it increments, then fetches setup_list.jsp in the background. Its rows
 * are added to the list that SetupListAdapter is bound to. Searching resets page to 0, so the next
 * load is page 1 and replaces the list. Scrolling to the last row loads the next page while
 * totalCount, read from the reply's first row, exceeds ten rows per page already requested.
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

import korea.mokpo.livesmart.client.android.adt.SetupListAdapter;
import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.SettingData;
import korea.mokpo.livesmart.client.android.util.UrlManager;

/**
 * 설치 완료 목록
 */
public class SetupDoneList extends Activity {
    SetupListAdapter listAdapter;
    private final int PROGRESS_DIALOG = 0;
    private ProgressDialog progressDialog;
    /**
     * Reset to 0 before each request and set from gcs_count in the reply's first row; it stays 0
     * when a request fails, which stops further paging.
     */
    private int totalCount = 0;       //가져올건수
    /**
     * Sent as the CheckResult filter on every list request.
     */
    private String CheckResult = "E";
    private boolean isStart = true;	  //첫시작 체크
    String strDialogMessage = "설치";
    EditText et_svalue = null; //검색어 입력 필드
    /**
     * Last page requested; ListDownTask increments it before building cp, and a search sets it
     * back to 0.
     */
    private int page = 0;
    String param = "";
    String default_param = "";
    private ListView listview;
    /**
     * Backing list shared with the adapter, and used by the row click to find the tapped job.
     */
    ArrayList<Box> list = new ArrayList<Box>();

    EditText ctl_begin = null; //시작일
    EditText ctl_end = null;

    int dspostion = 0;
    Toast toast = null;
    int epage = 1;
    int hpage = 1;
    TextView list_empty;
    /**
     * Ends of the search range; the pickers change these Calendars in place, and every load reads
     * them again.
     */
    Calendar begin_date = null;
    Calendar end_date = null;
    //날짜포맷
    SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ncmlist);
        default_param = "";
        param = "";
        //리스트 등록
        listview = (ListView) findViewById(R.id.ol_list);
        // The adapter holds this same list, so changes to it show after notifyDataSetChanged.
        listAdapter = new SetupListAdapter(this, list);
        listview.setAdapter(listAdapter);
        listview.setTextFilterEnabled(true);
        listview.setOnItemClickListener(onListClick);
        listview.setOnScrollListener(onScrollOver);
        ((TextView)findViewById(R.id.tv_top_name01)).setText("설치 완료 목록");

        list_empty = (TextView) findViewById(R.id.list_empty);

        // Must run before the first ListDownTask, because its onPreExecute reads et_svalue and the
        // two dates set up here.
        bind_ui_control();
        //연결
        new ListDownTask().execute("start");
    } //onCreate end

    private void bind_ui_control(){
        //날짜선택
        ctl_begin = (EditText) findViewById(R.id.et_start_value);
        ctl_end = (EditText) findViewById(R.id.et_end_value);
        //시작날짜 오늘을 기준 -2달
        try{
            begin_date = Calendar.getInstance();
            end_date = Calendar.getInstance();
            // Calendar.add clamps the day when the earlier month is shorter, for example the 31st
            // becomes that month's last day.
            begin_date.add(Calendar.MONTH, -2);


            ctl_begin.setText(date_format.format(begin_date.getTime()));
            ctl_end.setText(date_format.format(end_date.getTime()));
        }catch (Exception ex){
            ex.printStackTrace();
        }



        ctl_begin.setOnClickListener(new View.OnClickListener(){ //시작일
            @Override
            public void onClick(View v){
                //데이트 피커가 선택되면
                DatePickerDialog.OnDateSetListener mDateSetListener =
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Picker months are zero-based like Calendar's, so the values go
                                // straight into set; the new date is used only on the next load.
                                begin_date.set(year, monthOfYear, dayOfMonth);

                                //입력한 날짜를 ctl_begin에 셋팅.
                                ctl_begin.setText(date_format.format(begin_date.getTime()));
                            }
                        };

                // The picker opens on the current begin date.
                DatePickerDialog dpDialog = new DatePickerDialog(SetupDoneList.this, mDateSetListener,
                        begin_date.get(Calendar.YEAR),
                        begin_date.get(Calendar.MONTH),
                        begin_date.get(Calendar.DAY_OF_MONTH) );
                dpDialog.show();
            }
        });
        ctl_end.setOnClickListener(new View.OnClickListener(){ //종료일
            @Override
            public void onClick(View v){
                //데이트 피커가 선택되면
                DatePickerDialog.OnDateSetListener mDateSetListener =
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                end_date.set(year, monthOfYear, dayOfMonth);

                                //입력한 날짜를 ctl_end에 셋팅.
                                ctl_end.setText(date_format.format(end_date.getTime()));
                            }
                        };

                // The picker opens on the current end date.
                DatePickerDialog dpDialog = new DatePickerDialog(SetupDoneList.this, mDateSetListener,
                        end_date.get(Calendar.YEAR),
                        end_date.get(Calendar.MONTH),
                        end_date.get(Calendar.DAY_OF_MONTH) );
                dpDialog.show();
            }
        });

        et_svalue = (EditText) findViewById(R.id.et_svalue);

        //검색
        ImageButton ib_search = (ImageButton) findViewById(R.id.ib_search);
        ib_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Page 0 makes the next load request page 1, which clears the list before adding
                // rows.
                page = 0;
                new ListDownTask().execute("start");

                //키보드 내림
                InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_svalue.getWindowToken(), 0);
            }
        });
    } //bind_ui_control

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

    /*
    목록 선택 시 상세 화면으로 이동
     */
    private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The tapped job's code goes into the shared SettingData.as_code, which SetupDetail
            // reads when it starts; mode "view" opens the completed-job page.
            SettingData.as_code = list.get(position).getString("AsCode");
            Intent intent = new Intent(SetupDoneList.this, SetupDetail.class);
            intent.putExtra("mode" , "view");
            startActivityForResult(intent, 2222);

        }
    };

    /*
    목록 끝까지 스크롤하면 다음 페이지를 불러옴
     */
    private AbsListView.OnScrollListener onScrollOver = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires only when scrolling stops with the list's last row on screen.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == list.size() - 1){
                // Rows already requested at ten per page. With totalCount 25, page 1 gives 10 and
                // page 2 loads, page 2 gives 20 and page 3 loads, and page 3 gives 30, so loading
                // stops.
                int last_size = (page * 10);
                if(totalCount > last_size){
                    param = default_param;
                    new ListDownTask().execute("start");
                }
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case PROGRESS_DIALOG:
                progressDialog = new ProgressDialog(SetupDoneList.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(strDialogMessage + " 목록을 불러오고 있습니다.");
                return progressDialog;
            default:
                return null;
        }
    }

    /**
     * Loads one page; the background step returns the server's ozresult code.
     */
    private class ListDownTask extends AsyncTask<String, Void, String> {
        /** The page's rows, read in the background and added to list by onPostExecute. */
        private List<Box> rows = null;

        @Override
        protected void onPreExecute() {
            SetupDoneList.this.showDialog(PROGRESS_DIALOG);

            try {
                // The keyword and dates are read here on the UI thread, before the background
                // step.
                String keyword = et_svalue.getText().toString();
                param = default_param;

                if(keyword.length() > 0)
                    param += "&keyword="+ URLEncoder.encode(keyword, "UTF-8");

                //검색 기간 (시작일 ~ 종료일)
                SimpleDateFormat starttime = new SimpleDateFormat("yyyyMMdd");
                String start   = starttime.format(begin_date.getTime());
                String end     = starttime.format(end_date.getTime());
                // Covers whole days: the eight-digit yyyyMMdd start gets "000000" and the end gets
                // "999999", giving 14 digits each.
                start += "000000";
                end += "999999";

                // Incremented before the request is sent, so a failed load still counts as a page.
                page++;
                param += "&cp="+ URLEncoder.encode(page + "", "UTF-8");
                param += "&UserLevel="+ URLEncoder.encode(SettingData.getUserLevel(), "UTF-8");
                param += "&ClientCode="+ URLEncoder.encode(SettingData.getClientCode(), "UTF-8");
                param += "&CheckResult="+ URLEncoder.encode(CheckResult, "UTF-8");
                param += "&StartDate="+ URLEncoder.encode(start, "UTF-8");
                param += "&EndDate="+ URLEncoder.encode(end, "UTF-8");



            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... strs) {
            totalCount = 0;
            Box result = (new UrlManager().getXmlListRequest("android/setup_list.jsp", param));
            // 900 is success; any other code leaves rows null, so onPostExecute keeps the rows
            // already shown.
            String oz_result = result.getString("ozresult");

            if(oz_result.equals("900")){
                // Rows are gathered only on success; onPostExecute adds them to list.
                rows = new ArrayList<Box>();
                List<Box> rlist = (List)result.get("list");
                if(rlist != null && rlist.size() > 0){

                    for(int i = 0 ; i < rlist.size() ; i++){
                        Box row = rlist.get(i);

                        //전체 건수는 첫 항목에 담겨 옴
                        if(i == 0)
                            totalCount = row.getInt("gcs_count");

                        // Display names are derived from the codes here, off the UI thread, and
                        // stored in each row for the adapter.
                        row.put("GubunName", SettingData.AsType2String(row.getString("AsType")));
                        row.put("CheckName", SettingData.CheckResult2String(row.getString("CheckResult")));
                        row.put("ChargeName", SettingData.Charge2String(row.getString("Charge")));

                        rows.add(row);
                    } //for
                } //if
            } //if end;
            return oz_result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Page 1 replaces the rows shown, and each later page adds to them. The adapter is
            // bound to this same list, so it only needs to be told that the list changed.
            if(rows != null){
                if(page == 1) list.clear();
                list.addAll(rows);
            }
            listAdapter.notifyDataSetChanged();

            // Dismiss, then remove, so the next showDialog builds a fresh dialog.
            SetupDoneList.this.progressDialog.dismiss();
            SetupDoneList.this.removeDialog(PROGRESS_DIALOG);
            isStart = false;
            // Code 100 means a network failure; any other code except 900 shows a load-failure
            // message, and the list stays open either way.
            if(result.equals("100"))
                setToast("네트워크 상태를 확인바랍니다");
            else if(!result.equals("900"))
                setToast(strDialogMessage + " 목록을 불러올수 없습니다 : ");

            String list_empty_msg = "";
            // The empty message depends only on whether any rows remain, not on the result code;
            // otherwise the text is cleared.
            if(list.size() == 0){
                list_empty_msg = strDialogMessage + "목록 이 없습니다.";
            }

            list_empty.setText(list_empty_msg);

        }
    }
}
