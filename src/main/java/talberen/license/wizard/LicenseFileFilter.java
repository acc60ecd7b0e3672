package talberen.license.wizard;

import com.experitest.utils.Messages;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and licence activation files (.v2c) in the import chooser.
 */
class LicenseFileFilter extends FileFilter {

	LicenseFileFilter(ImportLicensePanel panel) {
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".v2c");
	}

	@Override
	public String getDescription() {
		return Messages.getString("licenseFile.Filter.description");
	}
}
