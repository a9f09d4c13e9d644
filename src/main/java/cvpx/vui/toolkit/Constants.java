/*
 * Supplies the display folder name returned by the action elements.
 */
package cvpx.vui.toolkit;

public class Constants {
	public static String ELEMENT_DIRECTORY = "CVPX_VUI";
}
