/*
 * Checks EnhancedForm through an anonymous subclass whose formValidator records the value and the
 * interpretation, utterance and confidence it is given, and refuses "0000". The test then checks
 * the exit state and the tail of the reporting row in s__callerInput for an input that is accepted
 * and for one that is refused.
 */
package cvpx.vui.toolkit.cvpvxml.voiceelement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.audium.server.session.VoiceElementData;

import cvpx.vui.toolkit.Call;

import java.util.Hashtable;

import org.junit.Test;

public class EnhancedFormTest {

	@Test
	public void promptsThenEndsDoneWithFormValidatorCalledAndTheInputReported() throws Exception {
		final String[] validated = new String[2];
		EnhancedForm form = new EnhancedForm() {
			public boolean formValidator(Hashtable hashmap, VoiceElementData vedata, String interpretation, String utterance, String confidenceLevel) {
				validated[0] = (String) hashmap.get("value");
				validated[1] = interpretation + " " + utterance + " " + confidenceLevel;
				return !"0000".equals(validated[0]);
			}
		};
		Call call = new Call();
		assertNull(call.start(form, "ExcludeInterpretations=NO"));
		assertTrue(call.page.contains("<prompt>Initial prompt.</prompt>"));
		// formValidator is not called on the first request, which carries no input.
		assertNull(validated[0]);

		assertEquals("done", call.turn("1234"));
		assertEquals("1234", validated[0]);
		// A keyed 1234 arrives as both the interpretation and the utterance, with confidence 1.0,
		// as the form's element data sets them.
		assertEquals("1234 1234 1.0", validated[1]);
		assertTrue(((String) call.sessionData.get("s__callerInput")).endsWith("|1234|dtmf|||done"));

		// an input that formValidator refuses does not end done
		call = new Call();
		call.start(form, "ExcludeInterpretations=NO");
		// A refused input ends the visit max_retry on the first turn instead of reprompting.
		assertEquals("max_retry", call.turn("0000"));
		assertTrue(((String) call.sessionData.get("s__callerInput")).endsWith("|0000|dtmf|||max_retry"));
	}

}
