/*
 * Signs in through the Login screen and checks each outcome. A good pair opens MainList and fills
 * SettingData. An empty field or a wrong pair is refused with a toast. An older installed version
 * gets the upgrade dialog, and a stopped server gives the network message.
 */
package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import korea.mokpo.livesmart.client.android.util.SettingData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

	private void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void goodPairOpensMainListAndIsRemembered() {
		Login login = open();
		// The screen shows version 1.12, the version the upgrade message asks for.
		assertEquals("1.12", ((TextView) login.findViewById(R.id.id_text_version)).getText().toString());
		signIn(login, "kim", "1234");
		waitFor(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainList.class.getName(), next.getComponent().getClassName());
		assertEquals("김기사", SettingData.login_name);
		assertEquals("kim", SettingData.login_id);
		assertEquals("C01", SettingData.getClientCode());
		assertEquals("1", SettingData.getUserLevel());
		// A second Login opens with the last good id and password already filled in.
		Login again = open();
		assertEquals("kim", ((EditText) again.findViewById(R.id.et_main_id)).getText().toString());
		assertEquals("1234", ((EditText) again.findViewById(R.id.et_main_pwd)).getText().toString());
	}

	@Test
	public void emptyFieldsAskForIdAndPassword() {
		Login login = open();
		signIn(login, "kim", "");
		// A blank password is refused at once, with no wait, and no screen is started.
		assertEquals("아이디, 비밀번호를 확인해 주십시오.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPairIsRefused() {
		Login login = open();
		signIn(login, "kim", "0000");
		waitForToast("로그인 정보가 틀립니다");
		assertFalse(login.isFinishing());
	}

	@Test
	public void olderVersionIsAskedToUpgrade() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Setting the installed versionName to 1.11 puts the app below 1.12. The good pair then
		// brings up the upgrade dialog, and the screen stays open.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "1.11";
		Login login = open();
		signIn(login, "kim", "1234");
		AlertDialog dialog = shownAlert();
		assertEquals("업그레이드", shadowOf(dialog).getTitle().toString());
		assertEquals("새 버전이 나왔습니다. 1.12 이상으로 업그레이드 후 사용해 주십시오.", shadowOf(dialog).getMessage().toString());
		assertFalse(login.isFinishing());
	}

	@Test
	public void serverDownShowsTheNetworkMessage() {
		// Stopping the server before sign-in makes the request fail to connect.
		server.stop();
		Login login = open();
		signIn(login, "kim", "1234");
		waitForToast("네트워크 상태를 확인바랍니다");
	}
}
