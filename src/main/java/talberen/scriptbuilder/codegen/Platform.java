package talberen.scriptbuilder.codegen;

/**
 * Non-exported helper class.
 *
 */
enum Platform {

	/**
	 * isAndroid and isIOS both return false for UNKNOWN.
	 */
	ANDROID, IOS, UNKNOWN,

}
