/*
 * Checks EForm through Call over whole visits: retry prompts and the last DTMF-only retry, a
 * global retry counter that carries retries from form to form, the built-in and custom validators,
 * repeat, the reporting row, the loop guard and what Call Studio reads. A null from start or turn
 * means the form wrote a page and waits for the caller; "done" and "max_retry" are its two exit
 * states, and the page text shows which audio group was played.
 */
package cvpx.vui.toolkit.cvpvxml.voiceelement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.ExitState;
import com.audium.server.voiceElement.Setting;

import cvpx.vui.toolkit.Call;
import cvpx.vui.toolkit.cvpvxml.actionelement.ResetGRC;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EFormTest {

	@Test
	public void retriesRepromptWithTheGroupOfEachRetryThenEndMaxRetry() throws Exception {
		Call call = new Call();
		// No maxRetryCount is given, so its default of 2 applies.
		assertNull(call.start(new EForm(), "voice_grammar=yesno.grxml"));
		assertTrue(call.page.contains("<prompt>Initial prompt.</prompt>"));

		// Retry 1 plays nomatch group 1 and still takes voice, with the voice grammar on the page.
		assertNull(call.turn("nomatch"));
		assertTrue(call.page.contains("<prompt>Nomatch 1.</prompt>"));
		assertTrue(call.page.contains("value=\"dtmf voice\""));
		assertTrue(call.page.contains("yesno.grxml"));

		// retry 2 of maxRetryCount 2 is the last: DTMF-only by default
		assertNull(call.turn("noinput"));
		assertTrue(call.page.contains("<prompt>Noinput 2.</prompt>"));
		assertTrue(call.page.contains("value=\"dtmf\""));
		assertFalse(call.page.contains("yesno.grxml"));

		// A third failure goes past maxRetryCount 2 and ends the visit; the element data counts
		// each kind of failure, here two nomatch and one noinput.
		assertEquals("max_retry", call.turn("nomatch"));
		assertEquals("2", call.elementData("collect_nomatch_count"));
		assertEquals("1", call.elementData("collect_noinput_count"));
	}

	@Test
	public void dtmfOnlyOnLastRetryNoKeepsVoice() throws Exception {
		Call call = new Call();
		// With maxRetryCount 1, retry 1 is the last one, yet NO keeps voice input and the voice
		// grammar on it.
		call.start(new EForm(), "voice_grammar=yesno.grxml", "DTMFOnlyOnLastRetry=NO", "maxRetryCount=1");
		assertNull(call.turn("nomatch"));
		assertTrue(call.page.contains("value=\"dtmf voice\""));
		assertTrue(call.page.contains("yesno.grxml"));
	}

	@Test
	public void globalRetryCounterCarriesTheRetriesAcrossForms() throws Exception {
		Call call = new Call();
		// an empty counter counts as 0
		call.sessionData.put("grc", "");
		assertNull(call.start(new EForm(), "globalRetryCounterSVN=grc"));
		assertTrue(call.page.contains("<prompt>Initial prompt.</prompt>"));

		// ResetGRC sets the counter to "0" before the next form.
		call.action(new ResetGRC(), "grc");
		assertNull(call.start(new EForm(), "globalRetryCounterSVN=grc"));
		assertNull(call.turn("nomatch"));
		// The nomatch raised the counter in session data from 0 to 1.
		assertEquals("1", call.sessionData.get("grc"));

		// the next form starts with the nomatch group of the call's retry
		assertNull(call.start(new EForm(), "globalRetryCounterSVN=grc"));
		assertTrue(call.page.contains("<prompt>Nomatch 1.</prompt>"));
		// The counter is now 2, so the noinput reprompt plays noinput group 2, chosen by the
		// call's count and not by this form's first retry.
		assertNull(call.turn("noinput"));
		assertTrue(call.page.contains("<prompt>Noinput 2.</prompt>"));
		// This failure takes the counter to 3, past maxRetryCount 2, so the form ends at once.
		assertEquals("max_retry", call.turn("nomatch"));
		assertEquals("3", call.sessionData.get("grc"));

		// past maxRetryCount, a form ends at once
		assertEquals("max_retry", call.start(new EForm(), "globalRetryCounterSVN=grc"));
	}

	@Test
	public void builtInValidatorsSetTheirElementDataAndRepromptAnInvalidInput() throws Exception {
		// Each row is run with MaxDigits=4 and MaxValue=5000: "12345" has too many digits, "6000"
		// is over the maximum, and 20070231 is a February 31. The valid inputs give element data
		// such as currency 12.34 for the number 1234, and 12.50 with 1250 cents for "12#5"; the
		// Digits row shows that "1234#" ends as the value 1234.
		String[][] cases = {
			// validator, invalid, valid, element data
			{"Digits", "12345", "1234#", "value=1234"},
			{"Number", "6000", "1234", "value=1234 currency=12.34"},
			{"Date – yyyymmdd", "20070231", "20070525", "year=2007 month=05 day=25"},
			{"Date – mmddyyyy", "02302007", "05252007", "year=2007 month=05 day=25"},
			{"Date – ddmmyyyy", "30022007", "25052007", "year=2007 month=05 day=25"},
			{"Date – mmyy", "1307", "0507", "month=05 year=07"},
			{"Date – mmyyyy", "132007", "052007", "month=05 year=2007"},
			{"Currency – [d]+#dd", "12#505", "12#5", "value=12.50 cents=1250"},
			{"Currency – [d]+*dd", "12#50", "12*50", "value=12.50 cents=1250"},
			{"Time – hhmm", "1300", "1230", "hour=12 minute=30"},
			{"Time – hh24mm", "2460", "2359", "hour=23 minute=59"},
		};
		for (String[] c : cases) {
			Call call = new Call();
			call.start(new EForm(), "Validator=" + c[0], "MaxDigits=4", "MaxValue=5000");
			assertNull(c[0], call.turn(c[1]));
			// An invalid input is treated as a nomatch: the form reprompts with nomatch group 1
			// and does not exit.
			assertTrue(c[0], call.page.contains("<prompt>Nomatch 1.</prompt>"));
			assertEquals(c[0], "done", call.turn(c[2]));
			for (String data : c[3].split(" ")) {
				// Each expected "name=value" pair is checked against the element data of the same
				// name.
				assertEquals(c[0], data.split("=")[1], call.elementData(data.split("=")[0]));
			}
		}
	}

	@Test
	public void aDtmfKeypressSpecialInputIsAcceptedAsItIs() throws Exception {
		Call call = new Call();
		call.start(new EForm(), "Validator=Digits", "dtmf_keypress=*", "dtmf_keypress=.");
		// only the regular expressions stay in the grammar
		assertTrue(call.page.contains("<grammar mode=\"dtmf\">.</grammar>"));
		// "*" would fail the Digits check, yet it ends the visit done with "*" as the value.
		assertEquals("done", call.turn("*"));
		assertEquals("*", call.elementData("value"));
	}

	@Test
	public void customValidatorRunsTheComponentThatTheAppConfigNames() throws Exception {
		Call call = new Call();
		// evenValidator names the EvenValidator component, which accepts only even numbers.
		call.start(new EForm(), "Validator=Custom", "ValidatorComponentName=evenValidator");
		// 3 is odd, so the form reprompts.
		assertNull(call.turn("3"));
		assertTrue(call.page.contains("<prompt>Nomatch 1.</prompt>"));
		assertEquals("done", call.turn("4"));

		// an empty or unknown component name counts as invalid input
		for (String name : new String[] {"", "unknownValidator"}) {
			call = new Call();
			call.start(new EForm(), "Validator=Custom", "ValidatorComponentName=" + name);
			assertNull(name, call.turn("4"));
		}
	}

	@Test
	public void repeatRepromptsUntilMaxRepeatCountThenEndsMaxRetry() throws Exception {
		Call call = new Call();
		// The caller keys the repeat value 9; each repeat replays the initial prompt, the one last
		// played.
		call.start(new EForm(), "EnableRepeat=YES", "RepeatValue=9", "MaxRepeatCount=2");
		assertNull(call.turn("9"));
		assertTrue(call.page.contains("<prompt>Initial prompt.</prompt>"));
		assertNull(call.turn("9"));
		// The third repeat goes past MaxRepeatCount 2 and ends max_retry.
		assertEquals("max_retry", call.turn("9"));
	}

	@Test
	public void reportingRecordsTheCallerInputRow() throws Exception {
		Call call = new Call();
		call.start(new EForm());
		assertEquals("done", call.turn("1234"));
		// The row is "|"-separated, starting with the element name and ending with the exit state;
		// the value field is empty because no IncludeValue is set.
		assertEquals("EForm||dtmf|0|0|done", call.sessionData.get("s__callerInput"));

		call = new Call();
		// Of the two IncludeValue values, 1234 matches the caller's input, so the input is written
		// into the row.
		call.start(new EForm(), "IncludeValue=5", "IncludeValue=1234");
		call.turn("1234");
		assertEquals("EForm|1234|dtmf|0|0|done", call.sessionData.get("s__callerInput"));

		call = new Call();
		call.start(new EForm(), "EnableReporting=NO");
		call.turn("1234");
		// With reporting off, no row is stored in session data.
		assertFalse(call.sessionData.containsKey("s__callerInput"));
	}

	@Test
	public void loopGuardThrowsAtThe26thNonDoneExitOfTheCall() throws Exception {
		Call call = new Call();
		// The counter 3 is already past maxRetryCount 2, so each start ends max_retry at once; 25
		// such exits in one call are allowed.
		call.sessionData.put("grc", "3");
		for (int i = 0; i < 25; i++) {
			assertEquals("max_retry", call.start(new EForm(), "globalRetryCounterSVN=grc"));
		}
		try {
			call.start(new EForm(), "globalRetryCounterSVN=grc");
			fail("no loop detected");
		}
		catch (ElementException e) {
			// the endless loop is stopped
		}
	}

	@Test
	public void callStudioReadsTheSettingsWithTheirDefaultsAndTheExitStates() throws Exception {
		EForm form = new EForm();
		// every setting filled; EForm's own follow the Form's
		List<String> settings = new ArrayList<String>();
		// Builds "name=default" for every setting; a null default prints as "null" and an empty
		// one as nothing after the '='.
		for (Setting setting : form.getSettings()) {
			settings.add(setting.getName() + "=" + setting.getDefaultValue());
		}
		// The last 16 settings are EForm's own, listed after the Form's settings.
		assertEquals("[maxRetryCount=2, globalRetryCounterSVN=, DTMFOnlyOnLastRetry=YES, Validator=None, MinDigits=1, MaxDigits=2,"
				+ " MinValue=0, MaxValue=9999.99, ValidatorComponentName=null, EnableReporting=YES, ExcludeInterpretations=YES,"
				+ " IncludeValue=null, EnableRepeat=NO, RepeatValue=null, MaxRepeatCount=3, RepeatAudioGroup=Last]", settings.subList(settings.size() - 16, settings.size()).toString());

		ExitState[] exitStates = form.getExitStates();
		// Two exit states, where the Form declares three: done, max_nomatch and max_noinput.
		assertEquals(2, exitStates.length);
		assertEquals("done", exitStates[0].getName());
		assertEquals("max_retry", exitStates[1].getName());
		assertEquals("CVPX_VUI/Form", form.getDisplayFolderName());
	}

}
