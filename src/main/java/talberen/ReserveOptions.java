package talberen;

import com.experitest.image.agent.cloudserver.CloudServerSettings;

import org.joda.time.DateTime;

/**
 * Reservation details fixed in advance: from now, for the given minutes (by default the server's
 * default reservation length), with the device opened afterwards.
 */
public class ReserveOptions implements ReservationDetails {
	private final DateTime start = new DateTime();
	private final int minutes;

	public ReserveOptions() {
		this(CloudServerSettings.defaultReservationMinutes);
	}

	public ReserveOptions(int minutes) {
		this.minutes = minutes;
	}

	@Override
	public boolean isCancel() {
		return false;
	}

	@Override
	public DateTime getStartReservationDateTime() {
		return start;
	}

	@Override
	public DateTime getEndReservationDateTime() {
		return start.plusMinutes(minutes);
	}

	@Override
	public boolean shouldDeviceBeOpened() {
		return true;
	}

	@Override
	public boolean shouldCloseDialog() {
		return false;
	}
}
