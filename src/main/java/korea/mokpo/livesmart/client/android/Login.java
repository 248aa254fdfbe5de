/*
 * Signs the user in. The saved id and password are put into the fields, and the login button
 * builds a form-encoded query of id, password and app version, then runs LoginTask to post it off
 * the UI thread. On success the returned user fields go into SettingData, the credentials are
 * written back to shared preferences, and MainList replaces this screen. Other result codes show a
 * message or an upgrade prompt. The progress dialog is shown before the task starts and dismissed
 * in onPostExecute, so the click handler must call showDialog before execute.
 */
package korea.mokpo.livesmart.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.SettingData;
import korea.mokpo.livesmart.client.android.util.UrlManager;

public class Login extends Activity {
	Toast toast 	= null;	
	EditText eid 	= null;
	EditText epwd 	= null;
	/**
	 * Built on each button click and read by LoginTask in the background, so it must be set before
	 * execute.
	 */
	private String lparam = "";
	
	/** 프로그래스 다이얼로그 매개변수 */
	private static final int DIALOG_LOGIN_MESSAGE = 2;

	/**
	 * Created by onCreateDialog for DIALOG_LOGIN_MESSAGE and dismissed when LoginTask finishes.
	 */
	private ProgressDialog progressDialog;

	private String app_ver = "";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);	
	
		// Displayed on screen and sent as app_version with every login request.
		app_ver = SettingData.getAppVersion(getApplicationContext());
		
		TextView tv_version = (TextView)findViewById(R.id.id_text_version);
		tv_version.setText(app_ver);
		
		eid  = (EditText)findViewById(R.id.et_main_id);
		epwd = (EditText)findViewById(R.id.et_main_pwd);

		// 쉐어드 프래퍼런스 저장 변수 생성
		SharedPreferences pref = getSharedPreferences("ncm_client", MODE_PRIVATE);

		// The empty defaults leave both fields blank until a login has succeeded once.
		String user_id 		= pref.getString("user_id", "");
		String user_pass 	= pref.getString("user_pass", "");

		eid.setText(user_id);
		epwd.setText(user_pass);
		
		/**
		 * 로그인 버튼 클릭시 처리되는 로직 되는 로직
		 * */
		Button logBtn = (Button)findViewById(R.id.ib_login);
		logBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				/** 사용자가 입력한 데이터 검증*/ 
				String id 	= eid.getText().toString();
				String pwd 	= epwd.getText().toString();

				TelephonyManager mgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

				// Both id and password must be non-empty. Otherwise only a toast is shown and no
				// request is made.
				if(id!=null&&id.length()>0&&pwd!=null&&pwd.length()>0 )
				{	
					
					try {
						// Java always supports UTF-8, so in practice the catch never runs.
						lparam = "user_id=" + 		URLEncoder.encode(id, "UTF-8") + 
									"&user_pwd=" + 	URLEncoder.encode(pwd, "UTF-8") +
									"&app_version=" + 	URLEncoder.encode(app_ver, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					SettingData.phone_number = "0";
					// The dialog is shown before the task starts, so progressDialog exists when
					// onPostExecute dismisses it.
					showDialog(DIALOG_LOGIN_MESSAGE);					
					new LoginTask().execute("login");

				}else{
					setToast("아이디, 비밀번호를 확인해 주십시오.");
				}															
			}
		});
	}

	/**
	 * 로그인 처라하는 클래스
	 * */
	private class LoginTask extends AsyncTask<String, Void, Box>
	{
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Box doInBackground(String... params) {
			UrlManager urlMgr = new UrlManager();

			Box result = urlMgr.getXmlRequest("android/login.jsp", lparam);

			return result;
		}

		@Override
		protected void onPostExecute(Box result) {
			// Dismissed and removed on every outcome, so the next login attempt builds a new
			// dialog.
			progressDialog.dismiss();
			removeDialog(DIALOG_LOGIN_MESSAGE );

			// "900" is the only code treated as success. The user id, name, client code and level
			// are stored for the other screens.
			if(result.getString("ozresult").equals("900")){
				// 로그인 성공 시 사용자 I를 글로벌 변수에 저장 후 메인화면으로 이동
				SettingData.login_id 	= result.getString("UserId");
				SettingData.login_name 	= result.getString("UserName");
				SettingData.setClientCode(result.getString("ClientCode"));
				SettingData.setUserLevel(result.getString("UserLevel"));

				SharedPreferences pref 		= getSharedPreferences("ncm_client", MODE_PRIVATE);
				SharedPreferences.Editor ed = pref.edit();			

				// 사용자 I, 패스워드 쉐어드 프래퍼런스 설정 파일에 저장
				ed.putString("user_id", 	SettingData.login_id);
				// The password is read again from the field at completion time, not taken from
				// lparam.
				ed.putString("user_pass", 	epwd.getText().toString());
				ed.commit();

				setToast("로그인 되었습니다 : " + SettingData.login_name);

				/** 로그인 성공 후 메인 목록 페이지로 이동 처리*/
				Intent mlist = new Intent(Login.this,MainList.class);
				startActivity(mlist);
				// finish removes Login from the back stack, so Back from MainList does not return
				// to this screen.
				finish();

			}else if(result.getString("ozresult").equals("100")){
				// UrlManager answers 100 with its network message when the server can't be reached
				String msg = result.getString("ozmsg");
				// Falls back to a fixed wrong-login text when ozmsg is empty.
				toast = Toast.makeText(Login.this, msg.length() > 0 ? msg : "로그인 정보가 틀립니다", Toast.LENGTH_LONG); 
				toast.show();
			}else if(result.getString("ozresult").equals("987")){
				//설치, 클릭 팝업
                AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                // For "987" the server's ozmsg is shown in a dialog. Its positive button opens a
                // store page through a VIEW intent, and Cancel only closes the dialog.
                builder.setTitle("업그레이드").setMessage(result.getString("ozmsg"));
                builder.setPositiveButton("예", new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton){
                        Intent i = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.serviceapp")); 
                        startActivity(i); 
                    } 
                }); 

                builder.setNegativeButton("취소", new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) {/* User clicked Cancel */} 
                });
                builder.show();
				
			}else{
				// Any other code is shown to the user as the code followed by the server's
				// message.
				toast = Toast.makeText(Login.this, result.getString("ozresult")+" : "+result.getString("ozmsg"), Toast.LENGTH_LONG); 
				toast.show();

			}			
		}
	}

	/**
	 * Reports whether Wi-Fi is connected. Any exception, such as a null NetworkInfo for a missing
	 * network type, yields false.
	 */
	boolean ChkConnectWifi()
    {
        boolean bRet = false;        ConnectivityManager connectivityManager 
        = (ConnectivityManager)getSystemService (CONNECTIVITY_SERVICE);
        if ( connectivityManager != null )
        {
            try{
                bRet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            } catch ( Exception ex ) {
                bRet = false;
            }
        }
        return bRet;
    }

    /**
     * Same check as ChkConnectWifi, but for the mobile network type.
     */
    boolean ChkConnectMobile()
    {
        boolean bRet = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService (CONNECTIVITY_SERVICE);
        if ( connectivityManager != null )
        {
            try{
                bRet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
            } catch ( Exception ex ) {
                bRet = false;
            }
        }
        return bRet;
    }
	
	/**
	 * 화면에 메시지 출력 함수*/
	public void setToast(String str){
		// Reuses one Toast. The failure branches of LoginTask replace the toast field, so later
		// calls here reuse that one.
		if(toast == null){
			toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		}else{
			toast.setText(str);
		}
		toast.show();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		
		// The only dialog this screen builds. Any other id returns null.
		case DIALOG_LOGIN_MESSAGE:
			progressDialog = new ProgressDialog(Login.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("사용자 인증을 확인하고 있습니다." );
			return progressDialog;
		default:
			return null;
		}
	}
}
