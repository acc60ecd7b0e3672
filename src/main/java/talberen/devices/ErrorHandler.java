/*
 * Callback that receives an exception reported by an operation.
 */
package talberen.devices;

public interface ErrorHandler {
	void onError(Exception e);
}
