package talberen.ui.devices;

import com.experitest.device.DeviceInfo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

@SuppressWarnings("serial")
public class DeviceCellRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Only DeviceInfo values are shown as "name iOS version". Other values, including null, go
		// to the default renderer unchanged.
		if(null != value && value instanceof DeviceInfo) {
			DeviceInfo device = (DeviceInfo) value;
			value = device.getName() + " iOS " + device.getOsVersion();
		}
		return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
	}
}
