package cvpx.vui.toolkit.cvpvxml.voiceelement;

import com.audium.core.vfc.VException;
import com.audium.core.vfc.util.VMain;
import com.audium.server.session.VoiceElementData;
import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.ExitState;
import com.audium.server.voiceElement.Setting;
import com.audium.server.voiceElement.form.MFoundationForm;
import com.audium.server.xml.VoiceElementConfig;
import com.toolkit.stdrpt1.StdRpt1;

import cvpx.vui.toolkit.Constants;

import java.util.Hashtable;

/**
 * EnhancedForm is extended from MFoundationForm. When the form exits with
 * "done", the form's hashtable is passed to the formValidator method, and
 * developer can write all validation code inside this formValidator method.
 * 
 * All the elements in the hashtable item will be string. hence developer has to
 * convert it value to his object or required class types.
 * 
 * The form also records caller input reporting data, adds a "max_retry" exit
 * state and a "Form MaxRetry Count" setting.
 */

public class EnhancedForm extends MFoundationForm {

	/**
	 * The Version ID for EnhancedForm.
	 */
	private static final String Version = "do not use in prod - sample only 1.0";
	
	/**
	 * The SVN_LAST_DIALOG session variable name.
	 */
	public static final String SVN_LAST_DIALOG = "s__$currentDialog";
	
	/**
	 * The SVN_DIALOG_IN_PROGRESS session variable name.
	 */
	
	public static final String SVN_DIALOG_IN_PROGRESS = "s__$dialogInProgress";
	
	private static final String INITIAL_FLAG = "__25_InitalFlag";

	private static final String INITIAL = "Initial";
	
	private static final String VALUE_NO = "NO";
	private static final String VALUE_YES = "YES";
	

	/**
	 * Constructor for EnhancedForm.
	 */
	public EnhancedForm() {
		super();
	}

	public String getElementName() {
		// For example, "cvpx.vui.toolkit.cvpvxml.voiceelement.EnhancedForm" gives "EnhancedForm".
		// A subclass gets its own simple name.
		return this.getClass().getName().substring(
				this.getClass().getName().lastIndexOf('.') + 1,
				this.getClass().getName().length());
	}

	public String getDisplayFolderName() {
		return Constants.ELEMENT_DIRECTORY + "/Form";
	}

	public String getDescription() {
		String description =super.getDescription() + "\n\n";
		
		description = description + "Alex's Form. " +  "\n"+ Version+ "\n" + this.getClass().getName();
	
		return  description;
	}
	
	public Setting[] getSettings() throws ElementException {
		Setting[] s = super.getSettings();
		 
		int len = s.length;
	 
		// The array is one longer than the parent's, so the new setting is always last.
		Setting[] settingArray = new Setting[len + 1];
	 
		for (int i = 0; i < len; i++)
			settingArray[i] = s[i];
	 
		settingArray[len] = new Setting("Form MaxRetry Count", "Form MaxRetry Count","The max retry count for the form.",true, true, false,
				3);
		settingArray[len].setDefaultValue("0");
	 
		return settingArray;
	}
	
	public ExitState[] getExitStates() throws ElementException {

		ExitState[] exitState = super.getExitStates();

		ExitState[] es = new ExitState[exitState.length + 1];

		for (int i = 0; i < exitState.length; i++) {

			es[i] = exitState[i];

		}

		// "max_retry" is added here so that the exit state returned on a failed validation exists.
		es[exitState.length] = new ExitState("max_retry", "max_retry","max retry exit state");

		return es;
	} 
	
	public String addXmlBody(VMain vmain, Hashtable hashtable,
			VoiceElementData ved) throws VException, ElementException {
		
		try  {

			String ret = null;
			String value = null;
			boolean enableReporting = true;

			try {

				VoiceElementConfig config = ved.getVoiceElementConfig();

				String tempVal = config.getSettingValue("EnableReporting", ved);
				tempVal = (tempVal != null ? tempVal.trim() : "");
				// Only a trimmed, case-insensitive "NO" turns reporting off. A missing setting or
				// a failed read leaves it on.
				if (tempVal.equalsIgnoreCase(VALUE_NO)) {
					enableReporting = false;
				}

			} catch (Exception e) {
				ved.addToLog("ERROR",
						"Exception getting EnableReporting setting. e="
								+ e.toString());
			}
			
			try {
				if (enableReporting) {
					// The flag lives in scratch data, so caller-input data is cleared and the
					// dialog marked in progress only on the first pass through this form. Later
					// passes find "Initial" and skip the reset.
					value = (String) ved.getScratchData(this.INITIAL_FLAG);

					if (value == null) {
						ved.setScratchData(this.INITIAL_FLAG, this.INITIAL);

						// reset reporting variables and data
						StdRpt1.callerInput_Clear(ved);

						ved.setSessionData(this.SVN_LAST_DIALOG, ved
								.getCurrentElement());
						ved.setSessionData(this.SVN_DIALOG_IN_PROGRESS,
								this.VALUE_YES);
					}
				}

			} catch (Exception e) {

				ved.addToLog("ERROR", "Exception=" + e.toString());

			}

			// Run parent form behavior
			ret = super.addXmlBody(vmain, hashtable, ved);
			
			
			//if the form ends i.e., the control is passed on to some other element then we can validate the form
			
			String interpretation = null, utterance = null, confidenceLevel = null;
			
			// Only a "done" exit is validated. A false result from formValidator turns "done" into
			// "max_retry".
			if ("done".equalsIgnoreCase(ret)) {
				
				// Only the first n-best entry of this element's data is passed to the validator.
				// Each value may be null.
				interpretation = ved.getElementData(ved.getCurrentElement(), "nbestInterpretation1");
				utterance = ved.getElementData(ved.getCurrentElement(), "nbestUtterance1");
				confidenceLevel = ved.getElementData(ved.getCurrentElement(), "nbestConfidence1");
				// an input that the formValidator refuses ends the form with max_retry
				if (!formValidator(hashtable, ved, interpretation,utterance,confidenceLevel)) {
					ret = "max_retry";
				}

			}
			// A null result means no exit state yet. Reporting and clearing the in-progress flag
			// wait until the form actually exits.
			if (ret != null) {
				if (enableReporting) {

					// Record caller input reporting data
					try {

						String[] includeInterpretation = null;

						boolean excludeInterpretations = true;
						VoiceElementConfig config = ved.getVoiceElementConfig();
						String tempVal = config.getSettingValue(
								"ExcludeInterpretations", ved);
						tempVal = (tempVal != null ? tempVal.trim() : "");
						// Any value other than "NO", including a missing one, keeps
						// interpretations excluded. Only "YES" also loads the IncludeValue list.
						// Otherwise the list passed on is null.
						if (tempVal.equalsIgnoreCase(VALUE_NO)) {
							excludeInterpretations = false;
						}
						if (tempVal.equalsIgnoreCase(VALUE_YES)) {
							includeInterpretation = config.getSettingValues(
									"IncludeValue", ved);
						}

						StdRpt1.set_callerInputData(ved,
								excludeInterpretations, includeInterpretation,
								ret);
					} catch (Exception e) {

						ved.addToLog("ERROR", "Exception=" + e.toString());

					}
				} else {
					// This interaction isn't supposed to be reported
					try {
						ved.addToLog("INFO", "Setting EnableReporting=NO");
					} catch (Exception e) {
						ved.addToLog("ERROR", "Exception=" + e.toString());
					}
				}

				ved.setSessionData(this.SVN_DIALOG_IN_PROGRESS, null);
			}

			return ret;
		} catch (Exception e) {
			try {
				ved.setSessionData(this.SVN_DIALOG_IN_PROGRESS, null);
			} catch (Exception e1) {
			}
			ved.addToLog("ERROR", "Exception=" + e.toString());
			if (e instanceof VException) {
				throw (VException) e;
			}
			if (e instanceof ElementException) {
				throw (ElementException) e;
			}
			return ("error");
		}
		
	}

	/**
	 * The default accepts every input. Subclasses override this to refuse values and force
	 * "max_retry".
	 */
	public boolean formValidator(Hashtable hashmap, VoiceElementData vedata, String interpretation, String utterance, String confidenceLevel) {
		
		//Write your logic here for validation, iterate over hashmap , access it value and validate them
		
		boolean isValid=true;
		return isValid;
	}

}
