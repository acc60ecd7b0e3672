/*
 * Builds the on-screen window for an IphoneDevice. initScreen creates the dialog and registers it
 * as the window. In GUI mode it shows the dialog only when ReflectionHelper allows it for the
 * device's serial number. It then polls until the dialog reports that it is running or 10 seconds
 * pass; the monitoring hooks do nothing.
 */
package talberen.devicescreen;

import com.experitest.device.Device;
import com.experitest.device.IphoneDevice;
import com.experitest.image.agent.appiphone.IphoneScreenDialog;
import com.experitest.talberen.Graph;
import com.experitest.config.AppMode;
import com.experitest.utils.ReflectionHelper;

import java.util.Date;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class IphoneScreen
extends AbstractDeviceScreen {
    private static final Logger _log = Logger.getLogger(IphoneScreen.class);
    private IphoneDevice device;

    @Override
    public void startMonitoring() {
    }

    @Override
    public void stopMonitoring() {
    }

    public IphoneScreen(IphoneDevice device) {
        this.device = device;
    }

    @Override
    protected Device getDevice() {
        return this.device;
    }

    /**
     * Same averaging as the Android screen: count 0 or less becomes 1, so 6.0 with count 3 plots
     * 2.0.
     */
    private void addDoubleToGraph(Double value, String series, Date date, Graph graph, int count) {
        if (count <= 0) {
            count = 1;
        }
        synchronized (graph) {
            graph.addPoint(value / count, date, series);
        }
    }

    /**
     * SneakyThrows lets the InterruptedException from Thread.sleep escape without a throws clause.
     */
    @SneakyThrows
    public void initScreen() {
        IphoneScreenDialog dialog = new IphoneScreenDialog(this.device);
        dialog.setTitle(this.device.getDeviceInfo().toString());
        this.setWindow(dialog);
        dialog.setClosingListener(this.device);
        if (AppMode.isGuiMode()) {
            // Boolean.TRUE.equals treats a null answer the same as false.
            if (Boolean.TRUE.equals(ReflectionHelper.shouldOpenReflection(this.device.getDeviceInfo().getSerialNumber()))) {
                dialog.setVisible(true);
            } else {
                IphoneScreen._log.info("Opening reflection was interrupted");
            }
        }
        // wait up to 10 seconds for the dialog to start running
        long start = System.currentTimeMillis();
        // The loop also runs when the dialog was not shown, and it then returns after about 10
        // seconds; at 200 ms per poll that is about 50 checks.
        while (System.currentTimeMillis() - start < 10000L && !dialog.isDialogRunning()) {
            Thread.sleep(200L);
        }
    }
}
