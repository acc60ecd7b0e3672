/*
 * Builds the on-screen window for a RemoteDevice. initScreen picks a watch or phone dialog from
 * the model's form factor, registers it as the window and shows it. The monitoring hooks do
 * nothing.
 */
package talberen.devicescreen;

import com.experitest.device.Device;
import com.experitest.device.FormFactor;
import com.experitest.device.FormFactors;
import com.experitest.device.RemoteDevice;
import com.experitest.image.agent.android.adb.screen.ui.PhoneScreenDialog;
import com.experitest.image.agent.android.adb.screen.ui.ScreenDialog;
import com.experitest.image.agent.android.adb.screen.ui.WatchScreenDialog;
import com.experitest.talberen.Graph;

import java.util.Date;

import org.apache.log4j.Logger;

public class AndroidScreen
extends AbstractDeviceScreen {
    private static final Logger _log = Logger.getLogger(AndroidScreen.class);
    private RemoteDevice device;

    @Override
    public void startMonitoring() {
    }

    @Override
    public void stopMonitoring() {
    }

    public AndroidScreen(RemoteDevice remoteDevice) {
        this.device = remoteDevice;
    }

    private String getDeviceId() {
        return this.device.getDeviceInfo().getSerialNumber();
    }

    @Override
    protected Device getDevice() {
        return this.device;
    }

    /**
     * Plots the value divided by count; a count of zero or below is treated as 1, so 10.0 with
     * count 0 plots 10.0, and with count 4 plots 2.5. Locking on the graph keeps additions from
     * several threads from interleaving.
     */
    private void addDoubleToGraph(Double value, String series, Date date, Graph graph, int count) {
        if (count <= 0) {
            count = 1;
        }
        synchronized (graph) {
            graph.addPoint(value / count, date, series);
        }
    }

    public void initScreen() {
        ScreenDialog screenDialog = null;
        FormFactor formFactor = FormFactors.fromModel(this.device.getModel());
        // An unknown model gives a null form factor and falls through to the phone dialog.
        screenDialog = formFactor != null && formFactor.equals(FormFactor.WATCH) ? new WatchScreenDialog(this.device) : new PhoneScreenDialog(this.device);
        screenDialog.setTitle(this.device.getDeviceInfo().toString());
        // The window is registered before the dialog is shown, so openDevice can already find it.
        this.setWindow(screenDialog);
        screenDialog.setClosingListener(this.device);
        screenDialog.setVisible(true);
    }
}
