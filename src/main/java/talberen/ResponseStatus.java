package talberen;

import com.experitest.cloudserver.api.MaxReservationTimeExceededException;

/**
 * The answers to a URI command, sent as their code: 0 for success, negative for errors.
 */
enum ResponseStatus {
	SUCCESS(0),
	ERR_OPERATION_FAILED(-1),
	ERR_USER_NOT_LOGGEDIN(-2),
	ERR_DURATION_OUT_OF_RANGE(-3),
	ERR_DEVICE_NOT_FOUND(-4),
	ERR_DEVICE_NOT_RESERVED_FOR_CURRENT_USER(-5);

	private final int code;

	ResponseStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The answer that names the failure; null when none does.
	 */
	public static ResponseStatus find(Exception exception) {
		return exception instanceof MaxReservationTimeExceededException ? ERR_DURATION_OUT_OF_RANGE : null;
	}
}
