package org.lorvaria.mediation.core.natives;

/**
 * Tag values that identify the role of each native ad view.
 */
public class NativeCTAType {

	/***
	 * The main view container containing the advertising material
	 */
	public static String MAIN_VIEW_TYPE = "0";

	/**
	 * Banner type view
	 */
	public static String BANNER_VIEW_TYPE = "1";

	/**
	 * Icon view
	 */
	public static String ICON_VIEW_TYPE = "2";

	/**
	 * Advertising title
	 */
	public static String TITILE_VIEW_TYPE = "3";

	/**
	 * Advertising text description
	 */
	public static String DES_VIEW_TYPE = "4";

	/**
	 * Call to action button view
	 */
	public static String BTN_VIEW_TYPE = "5";
}
