/*
 * Background worker for AddSimulatorDialog that lists the available simulators and streams those
 * with no known device into the dialog's combo box, then removes the loading icon.
 */
package talberen;

import com.experitest.device.DeviceInfo;
import com.experitest.device.manager.SimulatorInfoProvider;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.SwingWorker;

/**
 * Worker to fetch and load the simulators information.
 */
class SimulatorInfoLoader extends SwingWorker<Void, DeviceInfo> {

	final AddSimulatorDialog dialog;

	SimulatorInfoLoader(AddSimulatorDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	protected Void doInBackground() {
		dialog._log.debug("Start loading simulators info");
		// A null collection from the provider counts as no simulators.
		Optional.ofNullable(SimulatorInfoProvider.getInstance().getSimulatorInfos())
				.map(Collection::stream)
				.orElse(Stream.empty())

				// Skip simulators that already have a known device
				.filter(n -> null == dialog.deviceManager.getDeviceBySerialNumber(n.getSerialNumber()))

				// Publish to the combo box model
				.forEach(n -> publish(n));
		return null;
	}

	@Override
	protected void process(List<DeviceInfo> chunks) {
		// Runs on the event dispatch thread with batches of published infos, appending them in
		// publish order.
		chunks.forEach(n -> dialog.simulatorInfosModel.addElement(n));
	}

	@Override
	protected void done() {
		// The icon is cleared whether loading succeeded or failed; get rethrows any doInBackground
		// failure, which is only logged.
		dialog.simulatorsLabel.setIcon(null);
		try {
			get();
		} catch (Exception e) {
			dialog._log.error("Failed to load simulators info", e);
		}
	}
}
