// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.voiceElement;

import com.audium.server.session.ActionElementData;

/**
 * An action element: the server calls doAction once for each visit, and the element leaves by its one exit state.
 */
public abstract class ActionElementBase {

	public ExitState[] getExitStates() throws ElementException {
		return new ExitState[] { new ExitState("done", "done", "done.") };
	}

	public abstract void doAction(String elementName, ActionElementData data) throws ElementException;

}
