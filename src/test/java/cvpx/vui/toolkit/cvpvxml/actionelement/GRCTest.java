/*
 * Checks the global retry counter action elements through Call.action, with the session variable
 * "grc" named as the counter. The counter is kept as a string in session data: IncrementGRC raises
 * a numeric value by one, while a non-numeric value is left as it was and an error detail is
 * stored in s__errorDetail; ResetGRC writes "0".
 */
package cvpx.vui.toolkit.cvpvxml.actionelement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cvpx.vui.toolkit.Call;

import org.junit.Test;

public class GRCTest {

	@Test
	public void incrementGRCAddsOne() throws Exception {
		Call call = new Call();
		call.sessionData.put("grc", "1");
		call.action(new IncrementGRC(), "grc");
		assertEquals("2", call.sessionData.get("grc"));
	}

	@Test
	public void incrementGRCLeavesANonNumericValueAndSetsTheErrorDetail() throws Exception {
		Call call = new Call();
		call.sessionData.put("grc", "abc");
		call.action(new IncrementGRC(), "grc");
		assertEquals("abc", call.sessionData.get("grc"));
		assertNotNull(call.sessionData.get("s__errorDetail"));
	}

	@Test
	public void resetGRCSetsZero() throws Exception {
		Call call = new Call();
		call.sessionData.put("grc", "2");
		call.action(new ResetGRC(), "grc");
		assertEquals("0", call.sessionData.get("grc"));
	}

}
