/*
 * Checks AsBegin's cost and input rules by setting box_parm fields directly and calling RecalCost
 * or check_input, with no spinners or server replies in between. open builds the record with one
 * part and sets its address and action prices before AsBegin is created. cost reads the results
 * back as text.
 */
package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.SettingData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** AsBegin's cost and input rules on a record as AsDetail leaves it. */
public class AsRulesTest extends StandInTest {

	/**
	 * charge is the record's charge flag, "1" for the paid jobs and "0" for the free one here. The
	 * fields are put before the activity is built so its setup already sees them.
	 */
	private AsBegin open(String addressNo, String charge) {
		Box job = recordWithAPart("10001", charge);
		job.put("AddressNo", addressNo);
		job.put("ProcMoney1", "15000");
		job.put("ProcMoney2", "20000");
		job.put("ProcMoney3", "0");
		return Robolectric.buildActivity(AsBegin.class).setup().get();
	}

	private static String cost(String field) {
		return SettingData.box_parm.getString(field);
	}

	@Test
	public void costsOfAChargedJobFarFromTown() {
		open("5801", "1").RecalCost();
		assertEquals("20000", cost("AsCost1"));
		assertEquals("20000", cost("AsCost2"));
		assertEquals("10000", cost("AsCost3"));
		assertEquals("1800", cost("AsCost4"));
		assertEquals("2000", cost("AsCost5"));
		// 20000 + 20000 + 10000 + 1800 + 2000 = 53800.
		assertEquals("53800", cost("AsMoney"));
		assertEquals("6000", cost("BuyDanga"));
	}

	@Test
	public void freePartsStillCountTheirPurchase() {
		open("1101", "0").RecalCost();
		assertEquals("10000", cost("AsCost2"));
		assertEquals("0", cost("AsCost3"));
		assertEquals("6000", cost("BuyDanga"));
		// The total is 20000 below the charged job's: 10000 from AsCost2 at this address and 10000
		// from AsCost3. BuyDanga still counts the part at 6000.
		assertEquals("33800", cost("AsMoney"));
	}

	@Test
	public void noMakeNumberOrACheckOnlyActionZeroesEveryCost() {
		AsBegin begin = open("5801", "1");
		SettingData.box_parm.put("ProcCode1", "B1041");
		begin.RecalCost();
		for (String field : new String[]{"AsCost1", "AsCost2", "AsCost3", "AsCost4", "AsCost5", "AsMoney", "BuyDanga"})
			assertEquals(field, "0", cost(field));
		SettingData.box_parm.put("ProcCode1", "B01");
		begin.RecalCost();
		// the zeroing cleared the stored toll too
		assertEquals("51800", cost("AsMoney"));
		// A make code of all zeros zeroes the total on its own, with B01 kept as the action.
		SettingData.box_parm.put("MakeCode", "00000000");
		begin.RecalCost();
		assertEquals("0", cost("AsMoney"));
	}

	@Test
	public void makeCodeMustBeEightWithAPastMonth() {
		AsBegin begin = open("1101", "1");
		// Seven digits fail the length check, with the 8-character message.
		SettingData.box_parm.put("MakeCode", "2305001");
		assertFalse(begin.check_input());
		assertEquals("제품번호를 등록하지 않으면 처리내역이 등록되지 않습니니다.8자", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Month 13 fails with the year-month message, which names the four digits.
		SettingData.box_parm.put("MakeCode", "23130001");
		assertFalse(begin.check_input());
		assertEquals("2313 제조번호 년월이 잘못되었습니다\n확인후 다시 입력해주세요", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// A make month after the current one is refused, while the current month passes.
		SettingData.box_parm.put("MakeCode", new SimpleDateFormat("yyMM").format(next.getTime()) + "0001");
		assertFalse(begin.check_input());
		SettingData.box_parm.put("MakeCode", new SimpleDateFormat("yyMM").format(Calendar.getInstance().getTime()) + "0001");
		assertTrue(begin.check_input());
		// All zeros passes the input check even though it zeroes every cost. An empty make code
		// passes here with action B1041 in slot 1.
		SettingData.box_parm.put("MakeCode", "00000000");
		assertTrue(begin.check_input());
		SettingData.box_parm.put("MakeCode", "");
		SettingData.box_parm.put("ProcCode1", "B1041");
		assertTrue(begin.check_input());
	}
}
