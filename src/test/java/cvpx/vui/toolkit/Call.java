/*
 * Drives one form visit after another for the tests, standing in for the server's part of a call.
 * start builds a VoiceElementConfig from the form's setting defaults, the given "name=value" pairs
 * and a fixed set of audio groups, then makes the first visit. turn turns a caller's action into
 * request parameters for the next visit. visit asks the form for its body, keeps the rendered page
 * and returns the exit state, where null means the form wrote a page and waits for the caller.
 * start must come before turn or elementData, since it sets form and ved; sessionData lives as
 * long as the Call and is shared by every form and action run through it.
 */
package cvpx.vui.toolkit;

import com.audium.core.vfc.util.VMain;
import com.audium.server.session.ActionElementData;
import com.audium.server.session.VoiceElementData;
import com.audium.server.voiceElement.ActionElementBase;
import com.audium.server.voiceElement.Setting;
import com.audium.server.voiceElement.form.MFoundationForm;
import com.audium.server.xml.ActionElementConfig;
import com.audium.server.xml.VoiceElementConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * The VXML Server's part for one call, with the host steps of example/CallFlow.java.
 */
public class Call {

	/**
	 * Handed to every ActionElementData and VoiceElementData this Call builds, so session
	 * variables such as a retry counter carry over from one element to the next.
	 */
	public final Map<String, Object> sessionData = new HashMap<String, Object>();
	/**
	 * The VoiceXML text of the last visit; it is empty when that visit returned an exit state
	 * instead of writing a page, because each visit starts a new VMain.
	 */
	public String page;
	private MFoundationForm form;
	private VoiceElementData ved;

	public void action(ActionElementBase element, String grcSVN) throws Exception {
		ActionElementConfig config = new ActionElementConfig();
		// grcSVN goes in as the GlobalRetryCountSVN setting, the only setting the action gets,
		// e.g. "grc" for the session variable the tests use as the counter.
		config.setSettingValue("GlobalRetryCountSVN", grcSVN);
		element.doAction("action", new ActionElementData("action", config, sessionData));
	}

	/**
	 * Starts a visit of the form, configured from its defaults and the Setting=value pairs, and returns the first exit state.
	 */
	public String start(MFoundationForm form, String... settings) throws Exception {
		this.form = form;
		VoiceElementConfig config = new VoiceElementConfig();
		// Defaults go in first so that a pair given for the same name replaces them; settings
		// whose default is null stay unset, so getSettingValue gives null for them.
		for (Setting setting : form.getSettings()) {
			if (setting.getDefaultValue() != null) {
				config.setSettingValue(setting.getName(), setting.getDefaultValue());
			}
		}
		Set<String> given = new HashSet<String>();
		for (String setting : settings) {
			// Each pair must hold an '=', or substring(0, -1) throws; the split is at the first
			// '=', so a value may itself contain one.
			int eq = setting.indexOf('=');
			// The first pair for a name replaces any default and later pairs add to it, so
			// "dtmf_keypress=*" then "dtmf_keypress=." leave the values "*" and ".".
			if (given.add(setting.substring(0, eq))) {
				config.setSettingValue(setting.substring(0, eq), setting.substring(eq + 1));
			}
			else {
				config.addSettingValue(setting.substring(0, eq), setting.substring(eq + 1));
			}
		}
		// Every visit gets the initial group 1 and nomatch and noinput groups 1 and 2, each with a
		// distinct text such as "Nomatch 2.", so a test can tell from the page which group was
		// played.
		config.setAudioGroup(new VoiceElementConfig.AudioGroup("initial_audio_group", 1, "Initial prompt."));
		for (int count = 1; count <= 2; count++) {
			config.setAudioGroup(new VoiceElementConfig.AudioGroup("nomatch_audio_group", count, "Nomatch " + count + "."));
			config.setAudioGroup(new VoiceElementConfig.AudioGroup("noinput_audio_group", count, "Noinput " + count + "."));
		}
		// A new VoiceElementData for each start, so element data is fresh for each form while
		// sessionData is shared.
		ved = new VoiceElementData(form.getElementName(), config, sessionData);
		// An empty request is the first request of a visit: the form either writes its first page
		// or exits at once.
		return visit(new Hashtable<String, String>());
	}

	/**
	 * One turn of the caller: noinput, nomatch, or what the caller keyed.
	 */
	public String turn(String turn) throws Exception {
		Hashtable<String, String> request = new Hashtable<String, String>();
		// "noinput" and "nomatch" become the maxNoInput and maxNoMatch variables that the page
		// submits; any other string, digits or not, is sent as the caller's value.
		if (turn.equals("noinput")) {
			request.put("maxNoInput", "yes");
		}
		else if (turn.equals("nomatch")) {
			request.put("maxNoMatch", "yes");
		}
		else {
			request.put("value", turn);
		}
		return visit(request);
	}

	public String elementData(String name) {
		// Reads the current visit's element data; before start, ved is null and this throws a
		// NullPointerException.
		return ved.getElementData(ved.getCurrentElement(), name);
	}

	private String visit(Hashtable<String, String> request) throws Exception {
		// A new VMain for each request, so page never holds output from an earlier request.
		VMain vmain = new VMain();
		String exitState = form.addXmlBody(vmain, request, ved);
		page = vmain.toString();
		return exitState;
	}

}
