// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.voiceElement.form;

import com.audium.core.vfc.VException;
import com.audium.core.vfc.util.VMain;
import com.audium.server.session.VoiceElementData;
import com.audium.server.voiceElement.ElementData;
import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.ElementInterface;
import com.audium.server.voiceElement.ExitState;
import com.audium.server.voiceElement.Setting;
import com.audium.server.xml.VoiceElementConfig;

import java.util.Hashtable;

/**
 * The VXML Server's Form element: prompts the caller for one input.
 */
public abstract class MFoundationForm implements ElementInterface {

	public String getDescription() {
		return "Prompts the caller and collects one input by DTMF or voice.";
	}

	public Setting[] getSettings() throws ElementException {
		Setting inputmode = new Setting("inputmode", "Input Mode", "The input mode the form accepts.", true, true, false, new String[] {"both", "dtmf", "voice"});
		inputmode.setDefaultValue("both");
		Setting maxNoInput = new Setting("max_noinput_count", "Max NoInput Count", "The number of noinput events before max_noinput.", true, true, true, 1);
		maxNoInput.setDefaultValue("3");
		Setting maxNoMatch = new Setting("max_nomatch_count", "Max NoMatch Count", "The number of nomatch events before max_nomatch.", true, true, true, 1);
		maxNoMatch.setDefaultValue("3");
		Setting secureLogging = new Setting("secure_logging", "Secure Logging", "If true, the caller's input is not logged.", true, true, false, new String[] {"true", "false"});
		secureLogging.setDefaultValue("false");
		return new Setting[] {
			inputmode,
			new Setting("dtmf_keypress", "DTMF Keypress", "A DTMF input the form accepts.", false, false, true, 3),
			new Setting("voice_grammar", "Voice Grammar", "A voice grammar of the form.", false, false, true, 3),
			maxNoInput,
			maxNoMatch,
			secureLogging
		};
	}

	public ElementData[] getElementData() throws ElementException {
		return new ElementData[] {
			new ElementData("value", "The caller's input."),
			new ElementData("nbestInputmode1", "The input mode of the caller's input."),
			new ElementData("nbestUtterance1", "The utterance of the caller's input."),
			new ElementData("nbestInterpretation1", "The interpretation of the caller's input."),
			new ElementData("nbestConfidence1", "The confidence of the caller's input.")
		};
	}

	public ExitState[] getExitStates() throws ElementException {
		return new ExitState[] {
			new ExitState("done", "done", "The caller gave an input."),
			new ExitState("max_nomatch", "max_nomatch", "Too many nomatch events."),
			new ExitState("max_noinput", "max_noinput", "Too many noinput events.")
		};
	}

	/**
	 * Returns the exit state when the request ends the form, or writes the form's page and returns null.
	 */
	public String addXmlBody(VMain vmain, Hashtable request, VoiceElementData ved) throws VException, ElementException {
		if ("yes".equalsIgnoreCase((String) request.get("maxNoInput"))) {
			return "max_noinput";
		}
		if ("yes".equalsIgnoreCase((String) request.get("maxNoMatch"))) {
			return "max_nomatch";
		}
		String value = (String) request.get("value");
		if (value != null) {
			String inputmode = (String) request.get("inputmode");
			ved.setElementData("value", value);
			ved.setElementData("nbestInputmode1", inputmode == null ? "dtmf" : inputmode);
			// the stand-in recognizes nothing: an input is its own utterance and interpretation, with a keyed input's confidence
			ved.setElementData("nbestUtterance1", value);
			ved.setElementData("nbestInterpretation1", value);
			ved.setElementData("nbestConfidence1", "1.0");
			return "done";
		}

		VoiceElementConfig config = ved.getVoiceElementConfig();
		String inputmode = config.getSettingValue("inputmode", ved);
		StringBuilder page = new StringBuilder("<form id=\"" + ved.getCurrentElement() + "\">\n");
		page.append("<var name=\"maxNoInput\" expr=\"'yes'\"/>\n<var name=\"maxNoMatch\" expr=\"'yes'\"/>\n");
		page.append("<property name=\"inputmodes\" value=\"" + ("both".equals(inputmode) ? "dtmf voice" : inputmode) + "\"/>\n");
		page.append("<field name=\"value\">\n");
		VoiceElementConfig.AudioGroup prompt = config.getAudioGroup("initial_audio_group", 1);
		if (prompt != null) {
			page.append("<prompt>" + prompt.getText() + "</prompt>\n");
		}
		String[] keypresses = config.getSettingValues("dtmf_keypress", ved);
		if (keypresses != null) {
			page.append("<grammar mode=\"dtmf\">" + String.join(" | ", keypresses) + "</grammar>\n");
		}
		String[] grammars = config.getSettingValues("voice_grammar", ved);
		if (grammars != null) {
			for (String grammar : grammars) {
				page.append("<grammar mode=\"voice\" src=\"" + grammar + "\"/>\n");
			}
		}
		page.append("<noinput count=\"" + config.getSettingValue("max_noinput_count", ved) + "\"><submit namelist=\"maxNoInput\"/></noinput>\n");
		page.append("<nomatch count=\"" + config.getSettingValue("max_nomatch_count", ved) + "\"><submit namelist=\"maxNoMatch\"/></nomatch>\n");
		page.append("<filled><submit namelist=\"value\"/></filled>\n</field>\n</form>\n");
		vmain.add(page.toString());
		return null;
	}

}
