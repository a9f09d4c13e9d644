// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.xml;

public class ActionElementConfig extends ElementConfig {

}
