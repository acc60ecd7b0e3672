package talberen;

/**
 * Shows the .NET-missing dialog on its own, as DotNetErrorDialog.main starts it.
 */
class DotNetErrorDialogLauncher implements Runnable {

	@Override
	public void run() {
		new DotNetErrorDialog(null, true).setVisible(true);
	}
}
