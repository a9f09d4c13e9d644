// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.core.vfc;

public class VException extends Exception {

}
