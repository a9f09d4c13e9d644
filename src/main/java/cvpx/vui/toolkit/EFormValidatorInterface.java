/*
 * Extends DaoBase with a validator hook that, as written, returns false for any voice element
 * data.
 */
package cvpx.vui.toolkit;

import com.audium.server.session.VoiceElementData;
import com.toolkit.dao.DaoBase;

public class EFormValidatorInterface extends DaoBase {

	public boolean validator(VoiceElementData ved) {
		return false;
	}

}
