package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import korea.mokpo.livesmart.client.android.util.SettingData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StandInTest {

	private Login open() {
		return Robolectric.buildActivity(Login.class).setup().get();
	}

	private void signIn(Login login, String id, String pwd) {
		((EditText) login.findViewById(R.id.et_main_id)).setText(id);
		((EditText) login.findViewById(R.id.et_main_pwd)).setText(pwd);
		login.findViewById(R.id.ib_login).performClick();
	}

	@Test
	public void goodPairOpensMainList() {
		Login login = open();
		assertEquals("1.12", ((TextView) login.findViewById(R.id.id_text_version)).getText().toString());
		signIn(login, "kim", "1234");
		waitFor(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainList.class.getName(), next.getComponent().getClassName());
		assertEquals("김기사", SettingData.login_name);
		assertEquals("C01", SettingData.getClientCode());
		assertEquals("kim", ((EditText) open().findViewById(R.id.et_main_id)).getText().toString());
	}
}
