/*
 * Home screen after login. The title shows the signed-in name and id from SettingData, and each of
 * the four buttons starts a list activity on top of this one. Back opens a confirm dialog instead
 * of closing the screen, and confirming ends the whole process.
 */
package korea.mokpo.livesmart.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import korea.mokpo.livesmart.client.android.util.SettingData;

public class MainList extends Activity{
	Toast toast 	= null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainlist);
        
        TextView tv_title = (TextView)findViewById(R.id.tv_top_name01);
        // Both values are set by Login on success, so the title shows them only when reached
        // through Login.
        tv_title.setText(SettingData.login_name+"("+SettingData.login_id+")");
        
        Button btnAsList = (Button)findViewById(R.id.ml_btn_main01);
        Button btnAsDoneList = (Button)findViewById(R.id.ml_btn_main02);
        Button btnSetupList = (Button)findViewById(R.id.ml_btn_main03);
        Button btnSetupDoneList = (Button)findViewById(R.id.ml_btn_main04);
        
        // Each button starts a new activity and leaves MainList below it in the back stack.
        btnAsList.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			Intent intsr = new Intent(MainList.this,AsList.class);					
            	startActivity(intsr);
    		}
    	});
    	
    	btnAsDoneList.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			Intent intent = new Intent(MainList.this,AsDoneList.class);					
            	startActivity(intent);				
    		}
    	});
    	
    	btnSetupList.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			Intent intent = new Intent(MainList.this,SetupList.class);					
            	startActivity(intent);				
    		}
    	});

    	btnSetupDoneList.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			Intent intent = new Intent(MainList.this,SetupDoneList.class);					
            	startActivity(intent);				
    		}
    	});
        
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of Back opens the exit dialog. Every other key is passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
			showDialog(0);
		} else {
			super.onKeyDown(keyCode, event);
		}
		// False is returned for every key, including Back and keys the superclass handled.
		return false;
	}
    
    @Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored and the exit dialog is always built. This screen only calls
		// showDialog(0).
		Dialog d = new AlertDialog.Builder(this)
				.setTitle("종료 하시겠습니까?")
				.setPositiveButton(R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Ends the whole process, not just this activity, so any other
								// open screens close too.
								System.exit(0);
							}
						})
				.setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Discards the cached dialog so the next Back press builds it
								// again.
								removeDialog(0);
							}
						}).create();
		return d;
    }

    /** 토스트 메시지를 출력하기 위한 메소드  */
	public void setToast(String str){
		// Reuses one Toast so a new message replaces the current one instead of queuing.
		if(toast == null){
			toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		}else{
			toast.setText(str);
		}
		toast.show();
		
	}
}
