// Replacement for the toolkit library (com.toolkit), written from its callers in this project.
package com.toolkit.stdrpt1;

import com.audium.server.session.VoiceElementData;

import java.util.Arrays;

/**
 * Caller-input reporting: the caller input of the element in progress is one row in session data,
 * element|value|inputmode|nomatch count|noinput count|exit state, written to the log each time it is set.
 */
public class StdRpt1 {

	public static final String SVN_CALLER_INPUT = "s__callerInput";

	public static void callerInput(VoiceElementData ved, String element, String value, String inputmode, String nomatchCount, String noinputCount) {
		setRow(ved, element, value, inputmode, nomatchCount, noinputCount, "");
	}

	public static void set_callerInputData(VoiceElementData ved, boolean excludeInterpretations, String[] includeValues, String exitState) {
		String element = ved.getCurrentElement();
		String value = ved.getElementData(element, "value");
		if (excludeInterpretations && (includeValues == null || !Arrays.asList(includeValues).contains(value))) {
			value = "";
		}
		setRow(ved, element, value, ved.getElementData(element, "nbestInputmode1"), ved.getElementData(element, "collect_nomatch_count"),
				ved.getElementData(element, "collect_noinput_count"), exitState);
	}

	public static void set_callerInputDataWithMaxRetry(VoiceElementData ved, boolean excludeInterpretations, String[] includeValues, String exitState) {
		set_callerInputData(ved, excludeInterpretations, includeValues, exitState);
	}

	public static void callerInput_Clear(VoiceElementData ved) {
		ved.setSessionData(SVN_CALLER_INPUT, null);
	}

	private static void setRow(VoiceElementData ved, String... fields) {
		StringBuilder row = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			row.append(i == 0 ? "" : "|").append(fields[i] == null ? "" : fields[i]);
		}
		ved.setSessionData(SVN_CALLER_INPUT, row.toString());
		ved.addToLog("INFO", SVN_CALLER_INPUT + "=" + row);
	}

}
