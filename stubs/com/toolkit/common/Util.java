// Replacement for the toolkit library (com.toolkit), written from its callers in this project.
package com.toolkit.common;

import com.audium.server.session.VoiceElementData;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

public class Util {

	/**
	 * The application's config: one componentName=fully.qualified.ClassName to a line.
	 */
	public static final String APP_CONFIG = "appconfig.properties";

	public static String getStackTrace(String source, Exception e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		return source + ": " + trace;
	}

	/**
	 * Returns a new instance of the class that the app config names for the component.
	 */
	public static Object createObject(String componentName, VoiceElementData ved, boolean flag) throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Properties appConfig = new Properties();
		InputStream in = loader.getResourceAsStream(APP_CONFIG);
		if (in == null) {
			throw new Exception(APP_CONFIG + " is not on the classpath");
		}
		try {
			appConfig.load(in);
		}
		finally {
			in.close();
		}
		String className = appConfig.getProperty(componentName);
		if (className == null) {
			throw new Exception("component '" + componentName + "' is not defined in " + APP_CONFIG);
		}
		try {
			return loader.loadClass(className.trim()).newInstance();
		}
		catch (Exception e) {
			throw new Exception("component '" + componentName + "': class " + className + " can't be made, e=" + e);
		}
	}

}
