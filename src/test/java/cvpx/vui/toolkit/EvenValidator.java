package cvpx.vui.toolkit;

import com.audium.server.session.VoiceElementData;

/**
 * A custom validator component, named evenValidator in the test appconfig.properties: accepts even numbers.
 */
public class EvenValidator extends EFormValidatorInterface {

	public boolean validator(VoiceElementData ved) {
		// A non-numeric or null value makes parseInt throw.
		return Integer.parseInt(ved.getElementData(ved.getCurrentElement(), "value")) % 2 == 0;
	}

}
