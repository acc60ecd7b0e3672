package talberen;

import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.talberen.CloudServerData;
import com.experitest.utils.EncryptUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Finds the windows and components of a running GUI for the tests.
 */
public class Gui {

	/**
	 * Waits for a visible component of the type in a showing window, and for the events its showing
	 * posted (an option pane resets its value when shown, which would undo a click made before).
	 */
	public static <T extends Component> T await(Class<T> type, Predicate<T> test) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				T found = window.isShowing() ? find(window, type, test) : null;
				if (found != null) {
					synchronized (window.getTreeLock()) {
					}
					settle();
					return found;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No " + type.getSimpleName() + " shown");
	}

	/** The first visible component of the type under c. */
	public static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
		if (!c.isVisible() && !(c instanceof Window)) {
			return null;
		}
		if (type.isInstance(c) && test.test(type.cast(c))) {
			return type.cast(c);
		}
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
			T found = find(child, type, test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static <T extends AbstractButton> T button(Component c, String text) {
		return (T) find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	public static List<JTextField> fields(Container c) {
		List<JTextField> fields = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) {
				fields.add((JTextField) child);
			} else if (child instanceof Container) {
				fields.addAll(fields((Container) child));
			}
		}
		return fields;
	}

	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("Timed out");
		}
		settle();
	}

	/** Lets the event thread finish its task (which may have met the condition) and what is queued. */
	static void settle() throws InterruptedException {
		try {
			SwingUtilities.invokeAndWait(() -> {
			});
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clicks on the event thread without waiting, as a click that opens a modal dialog needs. */
	public static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Types into the text field held in the named field of o. */
	public static void type(Object o, String field, String text) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		((JTextComponent) f.get(o)).setText(text);
	}

	/** Logs in to the stand-in cloud server as admin, in its first project. */
	public static boolean connectToCloud() throws Exception {
		return CloudServerManager.getInstance().connect(adminLogin(), true).isConnected();
	}

	/** The stand-in cloud server's admin, in its first project. */
	public static CloudServerData adminLogin() throws Exception {
		CloudServerData login = new CloudServerData();
		login.setHost("localhost");
		login.setPort(8090);
		login.setUserName("admin");
		login.setAuth(EncryptUtils.encrypt("admin123", "<encryption-key>"));
		login.setLoginProjectId("1");
		return login;
	}
}
