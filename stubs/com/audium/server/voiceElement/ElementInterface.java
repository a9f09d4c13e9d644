// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.voiceElement;

/**
 * What Call Studio reads of an element.
 */
public interface ElementInterface {

	String getElementName();

	String getDisplayFolderName();

	String getDescription();

	Setting[] getSettings() throws ElementException;

	ElementData[] getElementData() throws ElementException;

	ExitState[] getExitStates() throws ElementException;

}
