package talberen;

final class MainLauncher implements Runnable {

	final String[] args;

	MainLauncher(String[] args) {
		this.args = args;
	}

	@Override
	public void run() {
		TalbeRenApp.main(args);
		// Runs only after TalbeRenApp.main returns, and has no parent frame.
		new InitInformationDialog(null, 12, true).setVisible(true);
	}
}
