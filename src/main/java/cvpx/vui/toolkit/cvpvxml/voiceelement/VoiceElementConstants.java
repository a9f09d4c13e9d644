/*
 * Holds shared string constants: a log level key and its debug value.
 */
package cvpx.vui.toolkit.cvpvxml.voiceelement;

public class VoiceElementConstants
{	
	public static final String LOG_LEVEL = "s_LogLevel";
	public static final String LOG_LEVEL_DEBUG = "DEBUG";	
}
