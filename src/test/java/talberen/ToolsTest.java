/*
 * Builds the main window once for the whole class on the event thread, then opens each tool by
 * clicking its menu item and fetches the window it shows with Gui.await. Swing changes go through
 * onEdt, which waits for the event thread to finish them. Clicks that may raise a modal box are
 * queued instead, so the test thread stays free to close the box with answer. All tests share the
 * frame and one class-level temporary folder holding the data directory and every file the tools
 * read or write.
 */
package talberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.experitest.image.layoutTest.LayoutTestData;
import com.experitest.talberen.model.Settings;
import com.experitest.talberen.model.StudioModel;
import com.experitest.utils.EncryptUtils;
import com.experitest.utils.LogLevel;

import talberen.app.controller.ApplicationController;
import talberen.app.gui.MainFrame;
import talberen.app.menu.ApplicationMenuBar;
import talberen.log.view.LogViewController;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Tools menu's dialogs, opened from the main window built behind the licence check, and the
 * .NET-missing dialog of its own start.
 */
public class ToolsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Shared by every test and assigned only inside openWindow's event-thread block.
	 */
	static MainFrame frame;

	@BeforeClass
	public static void openWindow() throws Exception {
		// This is set before the controller singleton is first touched, so the frame and its
		// settings use the temporary folder.
		System.setProperty("talberen.data.dir", tmp.newFolder("data").getPath());
		// invokeAndWait guarantees that frame is assigned before any test runs.
		SwingUtilities.invokeAndWait(() -> {
			frame = ApplicationController.getInstance().getFrame();
			frame.initComponents();
			frame.setVisible(true);
		});
	}

	/**
	 * Only the direct children of each top-level menu are searched, so items inside nested
	 * submenus are never reached. A missing item throws AssertionError naming the text, rather
	 * than returning null.
	 */
	static JMenuItem item(JMenuBar bar, String text) {
		for (int m = 0; m < bar.getMenuCount(); m++) {
			for (Component c : bar.getMenu(m).getMenuComponents()) {
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
					return (JMenuItem) c;
				}
			}
		}
		throw new AssertionError("No menu item " + text);
	}

	static <T extends Component> T open(String text, Class<T> type) throws Exception {
		// doClick is queued rather than waited for, because the tool may open a modal dialog that
		// would block invokeAndWait. await then returns a component of the requested type, and the
		// predicate accepts any.
		SwingUtilities.invokeLater(() -> item(frame.getJMenuBar(), text).doClick());
		return Gui.await(type, c -> true);
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits for the modal message box holding the text, and closes it with the button. */
	static void answer(String text, String button) throws Exception {
		// The box is matched by its option pane's message containing the text, so a partial phrase
		// is enough.
		JDialog box = Gui.await(JDialog.class, d -> Gui.find(d, JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(text)) != null);
		onEdt(() -> Gui.button(box, button).doClick());
	}

	@Test
	public void dotNetDialogRetryAndCancelClose() throws Exception {
		// Each pass launches a fresh dialog, and exactly the pressed button's flag ends true. For
		// example, Retry gives retry true and cancel false.
		for (String button : new String[] { "Retry", "Cancel" }) {
			SwingUtilities.invokeLater(new DotNetErrorDialogLauncher());
			DotNetErrorDialog dialog = Gui.await(DotNetErrorDialog.class, d -> true);
			onEdt(() -> Gui.button(dialog, button).doClick());
			// onEdt has already finished the click, so the disposal is visible here.
			assertFalse(dialog.isDisplayable());
			assertEquals(button.equals("Retry"), dialog.retry);
			assertEquals(button.equals("Cancel"), dialog.cancel);
		}
		// Enter as the dialog opens presses Retry; the message takes no typing.
		SwingUtilities.invokeLater(new DotNetErrorDialogLauncher());
		DotNetErrorDialog dialog = Gui.await(DotNetErrorDialog.class, d -> true);
		// The test waits for focus to settle on the message area, so the key event goes where a
		// real Enter would.
		Gui.until(() -> dialog.getFocusOwner() instanceof JTextArea);
		JTextArea message = (JTextArea) dialog.getFocusOwner();
		String text = message.getText();
		// A bare KEY_PRESSED for VK_ENTER is sent straight to the text area. The checks below show
		// the text unchanged, the dialog closed and retry set.
		onEdt(() -> message.dispatchEvent(new KeyEvent(message, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
		assertEquals(text, message.getText());
		assertTrue(dialog.retry);
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void androidSigningSignsAndRefusesAWrongPassword() throws Exception {
		// This builds a minimal zip with two entries, each holding its own name as content.
		File apk = tmp.newFile("app.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			for (String name : new String[] { "AndroidManifest.xml", "classes.dex" }) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(name.getBytes());
			}
		}
		File keystore = new File(tmp.getRoot(), "keys.p12");
		// The JDK's keytool makes a PKCS12 key pair, and the dialog is given the same store
		// password and alias.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keystore.getPath(),
				"-storetype", "PKCS12", "-storepass", "secret1", "-alias", "app", "-keyalg", "RSA", "-dname", "CN=Test", "-validity", "30")
				.inheritIO().start();
		// An exit value of zero means the keystore exists before the dialog reads it.
		assertEquals(0, keytool.waitFor());
		File signed = new File(tmp.getRoot(), "signed.apk");

		AndroidSignDialog dialog = open("Android Signing...", AndroidSignDialog.class);
		onEdt(() -> {
			dialog.apkField.setText(apk.getPath());
			dialog.keystoreField.setText(keystore.getPath());
			dialog.aliasField.setText("app");
			dialog.storePasswordField.setText("secret1");
			dialog.outputField.setText(signed.getPath());
			dialog.okButton.doClick();
		});
		// The jar is opened with verification on. JarFile fills in an entry's code signers only
		// after its bytes are read in full, which is why readAllBytes comes before getCodeSigners.
		try (JarFile jar = new JarFile(signed, true)) {
			for (JarEntry entry : Collections.list(jar.entries())) {
				jar.getInputStream(entry).readAllBytes();
				// META-INF entries hold the signature files themselves, so they carry no signers
				// and are skipped.
				if (!entry.getName().startsWith("META-INF/")) {
					assertNotNull(entry.getName(), entry.getCodeSigners());
				}
			}
		}

		onEdt(() -> dialog.storePasswordField.setText("wrong"));
		// Gui.click is used here, not onEdt, because the wrong password leads to a modal message,
		// which answer then closes with OK.
		Gui.click(dialog.okButton);
		answer("not signed", "OK");
		onEdt(dialog::dispose);
	}

	@Test
	public void encryptGivesWhatEncryptUtilsDecrypts() throws Exception {
		EncryptDialog dialog = open("Encrypt...", EncryptDialog.class);
		onEdt(() -> {
			// A non-ASCII letter and a space check that the round trip keeps both.
			dialog.textField.setText("p\u00e4ss word");
			dialog.okButton.doClick();
		});
		// Decrypting with the dialog's own key must give back exactly the typed text.
		assertEquals("p\u00e4ss word", EncryptUtils.decrypt(dialog.encryptedField.getText(), EncryptDialog.ENCRYPTION_KEY));
		onEdt(dialog::dispose);
	}

	/**
	 * Each name reports one Info event whose source is the name and whose message is "from " plus
	 * the name.
	 */
	static void report(String... sources) {
		for (String source : sources) {
			LogViewController.INSTANCE.reportEvent(source, "from " + source, LogLevel.Info);
		}
	}

	@Test
	public void recordWritesTheTickedTypesToANewFileThenAddsToIt() throws Exception {
		// These events come before Start, so none of them may reach the file.
		report("Device", "Script", "Cloud");
		File file = new File(tmp.getRoot(), "events.txt");
		EventDialog dialog = open("Record...", EventDialog.class);
		onEdt(() -> {
			// a press under the last row ticks nothing
			Rectangle last = dialog.typesList.getCellBounds(dialog.typesModel.size() - 1, dialog.typesModel.size() - 1);
			dialog.typesList.dispatchEvent(new MouseEvent(dialog.typesList, MouseEvent.MOUSE_PRESSED, 0, 0, last.x + 2, last.y + last.height + 5, 1, false));
			for (int i = 0; i < dialog.typesModel.size(); i++) {
				String type = dialog.typesModel.get(i).getText();
				// Only Device and Cloud are ticked, so Script events are left out of the file.
				if (type.equals("Device") || type.equals("Cloud")) {
					Rectangle cell = dialog.typesList.getCellBounds(i, i);
					dialog.typesList.dispatchEvent(new MouseEvent(dialog.typesList, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
				}
			}
			dialog.selectionPanel.newFileField.setText(file.getPath());
			dialog.startButton.doClick();
		});
		// Of these three events, Device and Cloud are written, giving the two lines checked below.
		report("Device", "Script", "Cloud");
		onEdt(dialog.stopButton::doClick);
		// This event comes after Stop, so it is not written and the file keeps two lines.
		report("Device");
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(2, lines.size());
		// A line is an HH:MM:SS time, then the level, the source and the message, separated by
		// tabs.
		assertTrue(lines.get(0), lines.get(0).matches("\\d\\d:\\d\\d:\\d\\d\tInfo\tDevice\tfrom Device"));
		assertTrue(lines.get(1).endsWith("\tCloud\tfrom Cloud"));

		onEdt(() -> {
			// Choosing add-to-existing disables the new-file field.
			dialog.selectionPanel.addToExistingRadio.doClick();
			assertFalse(dialog.selectionPanel.newFileField.isEnabled());
			dialog.selectionPanel.existingFileField.setText(file.getPath());
			dialog.startButton.doClick();
		});
		// The ticks carry over, so only Cloud is appended. Disposing ends the recording, so the
		// later Cloud event is not written, and the file has three lines.
		report("Script", "Cloud");
		onEdt(dialog::dispose);
		report("Cloud");
		lines = Files.readAllLines(file.toPath());
		assertEquals(3, lines.size());
		assertTrue(lines.get(2).endsWith("\tCloud\tfrom Cloud"));
	}

	@Test
	public void comunitStaysFlippedAfterARestart() throws Exception {
		// The starting value is read, not assumed, so the test holds whichever way the setting
		// starts.
		boolean before = StudioModel.getInstance().isComunitEnabled();
		onEdt(() -> item(frame.getJMenuBar(), "Enable Comunit").doClick());
		assertEquals(!before, StudioModel.getInstance().isComunitEnabled());
		// Settings are reloaded from storage, and then a new menu bar must show the flipped state.
		// This proves the value was saved, not only kept in memory.
		Settings.init("seetest");
		onEdt(() -> assertEquals(!before, item(new ApplicationMenuBar(null, null), "Enable Comunit").isSelected()));
	}

	/**
	 * The press lands just inside the relation's row, and each press toggles that relation for the
	 * selected rule.
	 */
	static void press(LayoutTestPanel panel, int relation) {
		Rectangle cell = panel.relationsList.getCellBounds(relation, relation);
		panel.relationsList.dispatchEvent(new MouseEvent(panel.relationsList, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
	}

	@Test
	public void layoutTestEditorKeepsItsTestInTheProject() throws Exception {
		LayoutTestPanel panel = open("Layout Test...", LayoutTestPanel.class);
		JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(panel);
		// Saving a layout with no elements is refused with a message.
		Gui.click(Gui.button(dialog, "Save"));
		answer("There are no elements in the layout", "OK");

		onEdt(() -> {
			Gui.button(panel, "Add Element").doClick();
			Gui.button(panel, "Add Element").doClick();
			// The second element's column 1 is set to WEB, and the reopened row shows it below.
			panel.elementModel.setValueAt("WEB", 1, 1);
			Gui.button(panel, "Add Rule").doClick();
			panel.rulesTable.setRowSelectionInterval(0, 0);
			// Both elements are chosen for the first rule.
			panel.ruleElementsList.setSelectionInterval(0, 1);
			press(panel, 0);
			press(panel, 2);
			press(panel, 4);
			// Relation 4 is pressed twice, so it ends off and the rule keeps two relations, shown
			// as LEFT_OF ABOVE below.
			press(panel, 4);
			panel.elementsTable.setRowSelectionInterval(0, 0);
		});
		assertEquals("test1 test1 element1 element2 LEFT_OF ABOVE", String.join(" ", panel.ruleModel.getRuleData(0)));
		Gui.click(Gui.button(panel, "Delete Element"));
		// Deleting element1 asks first because a rule uses it. Answering No keeps both rows.
		answer("A rule uses element1", "No");
		assertEquals(2, panel.elementModel.getRowCount());
		onEdt(() -> Gui.button(dialog, "Save").doClick());
		onEdt(dialog::dispose);

		// Reopening reads the saved test back, so the element type, the rule and its relation ids
		// must have survived the save.
		LayoutTestPanel reopened = open("Layout Test...", LayoutTestPanel.class);
		assertEquals("element2 WEB ", String.join(" ", reopened.elementModel.getDataForRow(1)));
		assertEquals("test1 test1 element1 element2 LEFT_OF ABOVE", String.join(" ", reopened.ruleModel.getRuleData(0)));
		onEdt(() -> reopened.rulesTable.setRowSelectionInterval(0, 0));
		// Selecting the rule loads its relation ids into the list model.
		assertEquals("LEFT_OF ABOVE", reopened.relationsListModel.getIDArray());
		onEdt(() -> SwingUtilities.getWindowAncestor(reopened).dispose());
	}

	@Test
	public void ruleElementsComeLastInTheRuleOrderAndDeletingOneDropsItFromTheRule() throws Exception {
		File file = tmp.newFile("layout.properties");
		// Three elements are created, and a new test then names element3 and element1, in that
		// order, as its elements.
		LayoutTestData data = new LayoutTestData();
		for (int i = 0; i < 3; i++) {
			data.addNewElement();
		}
		data.setTestsData(data.addNewTest(), "elements", "element3 element1");
		data.save(file);
		LayoutTestPanel[] panel = new LayoutTestPanel[1];
		onEdt(() -> {
			try {
				panel[0] = new LayoutTestPanel(file);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			assertEquals("[element1, element2, element3]", panel[0].ruleElementsModel.toString());
			panel[0].rulesTable.setRowSelectionInterval(0, 0);
			// Once the rule is selected, the unused element comes first and the rule's own follow
			// in its order: element2, then element3, element1.
			assertEquals("[element2, element3, element1]", panel[0].ruleElementsModel.toString());
			assertEquals("[element3, element1]", panel[0].ruleElementsList.getSelectedValuesList().toString());
			// Of rows 0 to 2, only the two the rule names are returned, here as element3,
			// element1.
			assertEquals("[element3, element1]", panel[0].elementModel.getReferenced(new int[] { 0, 1, 2 }).toString());
			int[] deleted = { 0 };
			// Each DELETE event adds last row minus first row plus one. For example, one event
			// covering rows 0 to 1 adds 2.
			panel[0].elementModel.addTableModelListener(e -> deleted[0] += e.getType() == TableModelEvent.DELETE ? e.getLastRow() - e.getFirstRow() + 1 : 0);
			// Rows 0 and 2 hold element1 and element3. Removing them leaves element2 first and
			// must report two rows deleted in total, however the events are split.
			panel[0].elementModel.deleteRows(new int[] { 0, 2 });
			assertEquals("element2", panel[0].elementModel.getDataForRow(0)[0]);
			assertEquals(2, deleted[0]);
			// After a refresh, the rule's element column reads empty because its elements are
			// gone.
			panel[0].ruleModel.fireTableStructureChanged();
			assertEquals("", panel[0].ruleModel.getRuleData(0)[2]);
		});
	}
}
