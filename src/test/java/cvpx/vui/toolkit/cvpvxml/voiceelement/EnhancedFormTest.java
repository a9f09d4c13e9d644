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
		final String[] validated = new String[1];
		EnhancedForm form = new EnhancedForm() {
			public boolean formValidator(Hashtable hashmap, VoiceElementData vedata, String interpretation, String utterance, String confidenceLevel) {
				validated[0] = (String) hashmap.get("value");
				return true;
			}
		};
		Call call = new Call();
		assertNull(call.start(form, "ExcludeInterpretations=NO"));
		assertTrue(call.page.contains("<prompt>Initial prompt.</prompt>"));
		assertNull(validated[0]);

		assertEquals("done", call.turn("1234"));
		assertEquals("1234", validated[0]);
		assertTrue(((String) call.sessionData.get("s__callerInput")).endsWith("|1234|dtmf|||done"));
	}

}
