/*
 * Opens a full-screen, title-less activity whose only content is an OzDrawingView added at runtime
 * into the apd_control2 container of the apdraw layout; the launching intent is kept in My_Intent.
 */
package korea.mokpo.livesmart.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import korea.mokpo.livesmart.client.android.util.OzDrawingView;

public class apdraw extends Activity {

	Intent My_Intent;
	String fullfilename = "";
 	OzDrawingView myview = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.apdraw);
        
        My_Intent = getIntent();
        
        // Created in code rather than inflated from the layout, so the view exists only after this
        // onCreate runs.
        myview = new OzDrawingView(this);
		LinearLayout ll_control2 = (LinearLayout) findViewById(R.id.apd_control2);
		ll_control2.addView(myview); 
        
    }

    
    
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

}
