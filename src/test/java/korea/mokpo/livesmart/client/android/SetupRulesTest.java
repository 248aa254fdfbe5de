/*
 * Checks SetupBegin's fee arithmetic and its make-code rule directly, against a job that
 * recordWithAPart puts into SettingData: client fees of 10000 to 60000, 70 km, a 2000 toll, and
 * two parts sold at 5000 and bought at 3000. Since it extends StandInTest, each test gets a fresh
 * NcomServer and a cleared SettingData. open puts the record in place before it builds the
 * activity, and the tests then call RecalCost and check_input on the live screen.
 */
package korea.mokpo.livesmart.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import korea.mokpo.livesmart.client.android.util.SettingData;

import org.junit.Test;
import org.robolectric.Robolectric;

/** SetupBegin's cost and input rules on a record as SetupDetail leaves it. */
public class SetupRulesTest extends StandInTest {

	/**
	 * charge goes into the job's Charge field; the tests expect "1" to bill the parts and "0" to
	 * leave them free.
	 */
	private SetupBegin open(String charge) {
		recordWithAPart("20001", charge);
		return Robolectric.buildActivity(SetupBegin.class).setup().get();
	}

	@Test
	public void feeFollowsTheInstallType() {
		SetupBegin begin = open("1");
		// The table pairs each AsType with its expected fee; an empty type expects 60000, like
		// types 4 and 5.
		String[] types = {"1", "2", "3", "4", "5", "6", ""};
		String[] fees = {"50000", "50000", "30000", "60000", "60000", "40000", "60000"};
		for (int i = 0; i < types.length; i++) {
			// Each pass overwrites AsType in the shared box and runs RecalCost again, so the loop
			// relies on every call recomputing from box_parm.
			SettingData.box_parm.put("AsType", types[i]);
			begin.RecalCost();
			// Passing types[i] as the message shows which type failed.
			assertEquals(types[i], fees[i], SettingData.box_parm.getString("AsCost1"));
		}
		// fee 60000, no call-out fee, parts 2 x 5000, travel (70 - 60) x 180, toll 2000
		assertEquals("0", SettingData.box_parm.getString("AsCost2"));
		assertEquals("10000", SettingData.box_parm.getString("AsCost3"));
		assertEquals("1800", SettingData.box_parm.getString("AsCost4"));
		// The loop ends on the empty type, so the total is 60000 + 0 + 10000 + 1800 + 2000 =
		// 73800.
		assertEquals("73800", SettingData.box_parm.getString("AsMoney"));
		// The purchase cost is 2 x 3000 = 6000, kept apart from the selling price.
		assertEquals("6000", SettingData.box_parm.getString("BuyDanga"));
	}

	@Test
	public void freePartsStillCountTheirPurchase() {
		SetupBegin begin = open("0");
		SettingData.box_parm.put("AsType", "3");
		begin.RecalCost();
		// With Charge "0" the part cost drops to 0, but BuyDanga still records the purchase.
		assertEquals("0", SettingData.box_parm.getString("AsCost3"));
		assertEquals("6000", SettingData.box_parm.getString("BuyDanga"));
		// Type 3 gives 30000 + 0 + 0 + 1800 travel + 2000 toll = 33800.
		assertEquals("33800", SettingData.box_parm.getString("AsMoney"));
	}

	@Test
	public void makeCodeMustBeEightWithAPastMonth() {
		SetupBegin begin = open("1");
		// Three characters is too short; the code needs eight.
		SettingData.box_parm.put("MakeCode", "123");
		assertFalse(begin.check_input());
		// Month digits of 00 are not a real month.
		SettingData.box_parm.put("MakeCode", "24000001");
		assertFalse(begin.check_input());
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// Next month's yyMM followed by 0001 has the right form but lies in the future, so
		// check_input must refuse it.
		SettingData.box_parm.put("MakeCode", new SimpleDateFormat("yyMM").format(next.getTime()) + "0001");
		assertFalse(begin.check_input());
		SettingData.box_parm.put("MakeCode", "24120001");
		assertTrue(begin.check_input());
		// The all-zero code is accepted; NcomServer's make-code lookup also skips it.
		SettingData.box_parm.put("MakeCode", "00000000");
		assertTrue(begin.check_input());
		// An empty code passes when ProcCode1 is B1041.
		SettingData.box_parm.put("MakeCode", "");
		SettingData.box_parm.put("ProcCode1", "B1041");
		assertTrue(begin.check_input());
	}
}
