// The start: does the VXML Server's part for one call, with the stand-in of stubs/.
//   mvn -B -q package -DskipTests && java -cp target/classes example/CallFlow.java ELEMENT [Setting=value ...] [turn ...]
// ELEMENT is EForm or EnhancedForm. A turn is noinput, nomatch, or what the caller keyed.

import com.audium.core.vfc.util.VMain;
import com.audium.server.session.ActionElementData;
import com.audium.server.session.VoiceElementData;
import com.audium.server.voiceElement.ElementData;
import com.audium.server.voiceElement.Setting;
import com.audium.server.voiceElement.form.MFoundationForm;
import com.audium.server.xml.ActionElementConfig;
import com.audium.server.xml.VoiceElementConfig;

import cvpx.vui.toolkit.cvpvxml.actionelement.IncrementGRC;
import cvpx.vui.toolkit.cvpvxml.actionelement.ResetGRC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Runs one call through a form voice element from the command line. The same sessionData map is
 * shared by the ResetGRC and IncrementGRC actions and by the element's VoiceElementData. That way,
 * whatever the actions and the element write is printed together at the end. The element's config
 * is built from its setting defaults plus key=value arguments. Then addXmlBody is called
 * repeatedly, printing each page and feeding the next scripted turn back as request parameters,
 * until an exit state comes back or the turns run out.
 */
public class CallFlow {

	public static void main(String[] args) throws Exception {
		String element = args[0];
		Map<String, Object> sessionData = new HashMap<String, Object>();

		ActionElementConfig grcConfig = new ActionElementConfig();
		grcConfig.setSettingValue(ResetGRC.SETTING_PARAM_GRC_SVN, "grc");
		new ResetGRC().doAction("ResetGRC", new ActionElementData("ResetGRC", grcConfig, sessionData));

		// The class is found by reflection in the voiceelement package, so ELEMENT must name a
		// class there that has a no-argument constructor and extends MFoundationForm.
		MFoundationForm form = (MFoundationForm) Class.forName("cvpx.vui.toolkit.cvpvxml.voiceelement." + element).getDeclaredConstructor().newInstance();
		VoiceElementConfig config = new VoiceElementConfig();
		// Defaults go in first so that command-line settings can replace them.
		for (Setting setting : form.getSettings()) {
			if (setting.getDefaultValue() != null) {
				config.setSettingValue(setting.getName(), setting.getDefaultValue());
			}
		}
		// Arguments are split at the first '=', so "A=b=c" sets A to "b=c". The first use of a
		// name replaces its default, and later uses append, so "A=1 A=2" gives A the values 1 and
		// 2.
		Set<String> given = new HashSet<String>();
		List<String> turns = new ArrayList<String>();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq < 0) {
				turns.add(args[i]);
			}
			else if (given.add(args[i].substring(0, eq))) {
				config.setSettingValue(args[i].substring(0, eq), args[i].substring(eq + 1));
			}
			else {
				config.addSettingValue(args[i].substring(0, eq), args[i].substring(eq + 1));
			}
		}
		config.setAudioGroup(new VoiceElementConfig.AudioGroup("initial_audio_group", 1, "Please key in your entry."));
		// Two numbered prompts each for nomatch and noinput.
		for (int count = 1; count <= 2; count++) {
			config.setAudioGroup(new VoiceElementConfig.AudioGroup("nomatch_audio_group", count, "Sorry, that entry is not valid. Nomatch " + count + "."));
			config.setAudioGroup(new VoiceElementConfig.AudioGroup("noinput_audio_group", count, "Sorry, I did not hear you. Noinput " + count + "."));
		}

		VoiceElementData ved = new VoiceElementData(element, config, sessionData);
		Hashtable<String, String> request = new Hashtable<String, String>();
		// Turn 0 renders with an empty request, so with two turns at most three pages are
		// rendered. The last one ends the loop even if no exit state was returned.
		for (int turn = 0; ; turn++) {
			VMain vmain = new VMain();
			String exitState = form.addXmlBody(vmain, request, ved);
			System.out.println(exitState == null ? vmain : "exit state: " + exitState);
			if (exitState != null || turn == turns.size()) {
				break;
			}
			// A fresh table each turn keeps the previous turn's input from carrying over.
			request = new Hashtable<String, String>();
			if (turns.get(turn).equals("noinput")) {
				request.put("maxNoInput", "yes");
			}
			else if (turns.get(turn).equals("nomatch")) {
				request.put("maxNoMatch", "yes");
			}
			else {
				request.put("value", turns.get(turn));
			}
			System.out.println("caller: " + turns.get(turn));
		}

		// Only element data that the run actually set is printed.
		for (ElementData data : form.getElementData()) {
			String value = ved.getElementData(element, data.getName());
			if (value != null) {
				System.out.println("element data " + data.getName() + "=" + value);
			}
		}
		new IncrementGRC().doAction("IncrementGRC", new ActionElementData("IncrementGRC", grcConfig, sessionData));
		System.out.println("session data " + new TreeMap<String, Object>(sessionData));
	}

}
