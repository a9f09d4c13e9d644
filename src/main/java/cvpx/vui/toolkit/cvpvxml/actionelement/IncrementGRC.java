/*
 * Action element that treats one session variable as a counter and adds one to it. doAction reads
 * the variable's name from the element's single setting, parses the stored value, increments it
 * and writes it back as an integer string. It logs the name, the value before and after, and the
 * elapsed time. Any Exception or Error is logged and summarised into the s__errorDetail session
 * variable instead of being thrown.
 */
package cvpx.vui.toolkit.cvpvxml.actionelement;

import com.audium.server.session.ActionElementData;
import com.audium.server.voiceElement.ActionElementBase;
import com.audium.server.voiceElement.ElementData;
import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.ElementInterface;
import com.audium.server.voiceElement.Setting;
import com.audium.server.xml.ActionElementConfig;

import cvpx.vui.toolkit.Constants;

import java.util.Date;

public class IncrementGRC extends ActionElementBase implements ElementInterface {

	private static final String Version = "1.0";
	
	public String getElementName() {
		// Returns the simple class name, the text after the last dot, so this element reports
		// itself as "IncrementGRC".
		return this.getClass().getName().substring(this.getClass().getName().lastIndexOf('.')+1, this.getClass().getName().length());
	}

	public String getDisplayFolderName() {
		return Constants.ELEMENT_DIRECTORY;
	}

	public String getDescription() {
		return "Increments the given session variables value by one.\n"+Version+"\n"+this.getClass().getName() ;
	}

	public static final String SETTING_PARAM_GRC_SVN = "GlobalRetryCountSVN";
	/**
	 * Declares the one setting whose value is the name of the session variable to increment.
	 */
	public Setting[] getSettings() throws ElementException  {
		return new Setting[] {
			new Setting(SETTING_PARAM_GRC_SVN, SETTING_PARAM_GRC_SVN, SETTING_PARAM_GRC_SVN, true, true, true, 3)
		};
	}

	public ElementData[] getElementData() throws ElementException {
		return null;
	}

	public void doAction(String elementName, ActionElementData action_element_data) throws ElementException {
		Date dt = new Date();
		long t1 = dt.getTime();
		try {
			action_element_data.addToLog("INFO","Version="+Version);

			ActionElementConfig conf = action_element_data.getActionElementConfig();

			String grcSVN = conf.getSettingValue(SETTING_PARAM_GRC_SVN, action_element_data);
			// Trimming keeps surrounding spaces out of the session key; a null setting value would
			// throw here and land in the catch below.
			grcSVN = grcSVN.trim();
			action_element_data.addToLog("INFO", "grcSVN="+grcSVN);

			// The session value must be a String holding a number. A missing value makes
			// parseDouble throw and a non-String value fails the cast; both are caught below
			// without changing the variable.
			double c = Double.parseDouble((String)action_element_data.getSessionData(grcSVN));
			action_element_data.addToLog("INFO", grcSVN+"="+action_element_data.getSessionData(grcSVN));
			c = c+1.0;

			// The cast truncates, so "2" is stored as "3" and "2.7" (3.7) also as "3".
			int cInt = (int) c;
			String cStr = Integer.toString(cInt);

			action_element_data.setSessionData(grcSVN, cStr);
			action_element_data.addToLog("INFO", grcSVN+"="+action_element_data.getSessionData(grcSVN));

			dt = new Date();
			long t2 = dt.getTime();
			action_element_data.addToLog("INFO","Time="+(t2-t1)+"ms");
		}
		catch (Exception e) {
			action_element_data.addToLog("ERROR","Invalid grcSVN, Exception='"+e.toString()+"'");

			// The detail names the current element and the exception; the cause is appended below
			// if there is one.
			String errorInfo = action_element_data.getCurrentElement()+", Exception="+e.toString();

			dt = new Date();
			long t2 = dt.getTime();
			action_element_data.addToLog("ERROR","Time="+(t2-t1)+"ms");
			try {
 				Throwable err = e.getCause();
				if (null!=err) {
					action_element_data.addToLog("ERROR","EXCEPTION: Caused By: "+err.toString());
					errorInfo = errorInfo+", EXCEPTION: Caused By: "+err.toString();
				}
			}
			catch (Exception ee) {
				// Do Nothing!
			}

			try {
				// The detail is cut to 200 characters before being stored in s__errorDetail, and a
				// failure while storing is ignored.
				if (errorInfo.length()>200) {
					errorInfo = errorInfo.substring(0,200);
				}
				action_element_data.setSessionData("s__errorDetail", errorInfo);
			}
			catch (Exception ee) { }
		}
		catch (Error e) {
			action_element_data.addToLog("ERROR","Error='"+e.toString()+"'");
			try {
				String errorInfo = action_element_data.getCurrentElement()+", Error="+e.toString();
				if (errorInfo.length()>200) {
					errorInfo = errorInfo.substring(0,200);
				}
				action_element_data.setSessionData("s__errorDetail", errorInfo);
			}
			catch (Exception ee) { }

			dt = new Date();
			long t2 = dt.getTime();
			action_element_data.addToLog("ERROR","Time="+(t2-t1)+"ms");
		}

	}

}
