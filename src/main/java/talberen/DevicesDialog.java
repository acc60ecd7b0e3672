/*
 * Builds the devices window: a toolbar of action buttons above the device table, with a Close
 * button at the bottom. getInstance always returns the instance from DevicesDialogHolder; the
 * two-argument form first stores the parent, the modality and a true dialog flag in static fields.
 * The owner/modal constructor creates, styles and lays out the widgets and wires their actions.
 * The no-argument constructor only creates the widgets and wires them, so it performs no styling
 * or layout. main performs the startup steps and opens the UI through MainLauncher.
 */
package talberen;

import com.experitest.Headless;
import com.experitest.config.AppFlags;
import com.experitest.utils.StartupCheck;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.actions.AddDeviceAction;
import talberen.actions.EditDeviceAction;
import talberen.actions.OpenDeviceAction;
import talberen.actions.RemoteDevicesManagerAction;
import talberen.actions.RemoveDeviceAction;
import talberen.app.widget.infra.CustomTable;
import talberen.app.widget.infra.DeviceToolBar;
import talberen.app.widget.infra.ProfileButton;
import talberen.lnf.LookAndFeelSetup;
import talberen.panels.DeviceTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

import org.apache.log4j.Logger;

public class DevicesDialog extends BaseDialog {
	
	private static final Logger log = Logger.getLogger(DevicesDialog.class);
	/**
	 * These static fields are written only by getInstance(Frame, boolean).
	 */
	static Frame _parent = null ;
	static boolean _modal = false ;
	static boolean _dialog = false ;
	
	private static final long serialVersionUID = 1801684177196494032L;
	public JScrollPane devicesTableScroll;
	public DeviceToolBar devicesToolsbar;
	private ProfileButton openDeviceButton;
	private ProfileButton addDeviceButton;
	private ProfileButton removeDeviceButton;
	private ProfileButton editDeviceButton;
	private ProfileButton remoteDevicesManagerButton;
	private CustomTable devicesTable;
	private JButton m_CloseButton;
	
	public static DevicesDialog getInstance(){
		return DevicesDialogHolder.instance;
	}
	
	/**
	 * The stored parent and modality do not change the returned object; it is the same instance
	 * the no-argument form gives.
	 */
	public static DevicesDialog getInstance(Frame p_Parent, boolean p_Modal){
		_parent= p_Parent ;
		_modal= p_Modal ;
		_dialog= true ;
		return getInstance() ;
	}
	 
	
	DevicesDialog(Frame owner, boolean modal) {
		super(owner, modal);
		initComponents();
		styleForDialogView();
		buildLayout();
		initEventHandling();
	}
	
	/**
	 * There is no owner, the dialog is non-modal, and no title, layout or styling is applied.
	 */
	DevicesDialog() {
		super(null, false);
		initComponents();
		initEventHandling();
	
	}
	
	/**
	 * Runs the startup check, registers the application class, sets up the look and feel, and
	 * starts StartupTask with the current time before the UI is launched on the event dispatch
	 * thread.
	 */
	public static void main(String[] args) {
		StartupCheck.check();
		Headless.setApplicationClass(TalbeRenApp.class);
		new LookAndFeelSetup();
		Headless.startTask(new StartupTask(), System.currentTimeMillis());
		SwingUtilities.invokeLater(new MainLauncher(args));
	}
	
	public void dispose(){
		super.dispose();
	}

	private void initComponents() {

		// create the toolbar buttons
		openDeviceButton = new ProfileButton();
		addDeviceButton = new ProfileButton();
		removeDeviceButton = new ProfileButton();
		editDeviceButton = new ProfileButton();
		remoteDevicesManagerButton = new ProfileButton();

		// initialize the components
		devicesToolsbar = new DeviceToolBar();
		devicesToolsbar.setFloatable(false);
		devicesToolsbar.setRollover(true);
		devicesToolsbar.add(openDeviceButton);
		devicesToolsbar.add(addDeviceButton);
		devicesToolsbar.add(removeDeviceButton);
		devicesToolsbar.add(editDeviceButton);
		
		// The remote manager button is left off the toolbar when the flag is set, although
		// initEventHandling still assigns its action.
		if (! AppFlags.remoteDevicesDisabled) {
		  devicesToolsbar.add(remoteDevicesManagerButton);
        }
		
		// The glue takes the leftover width so the buttons stay on the left.
		devicesToolsbar.add(Box.createHorizontalGlue());
		    
	    // The table comes from DeviceTable.getInstance rather than being created here.
	    devicesTable = DeviceTable.getInstance();

		// Configure the scroll panel
		devicesTableScroll = new JScrollPane();
		devicesTableScroll.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
		// This preferred size applies until the minimum dialog size set in buildLayout enlarges
		// it.
		devicesTableScroll.setPreferredSize(new Dimension(300, 89));
		devicesTableScroll.setOpaque(false);
		devicesTableScroll.setViewportView(devicesTable);
		m_CloseButton = new JButton(com.experitest.utils.Messages.getString("close.Action.text"));
	}
	
	/**
	 * Configures the appearance of the components for this dialog.
	 */
	private void styleForDialogView() {
		
		// --- Dialog ---
		// Customize the title of this dialog
		setTitle(com.experitest.utils.Messages.getString("devices.Dialog.title"));

		// --- Toolbar ---
		// Show a border at the bottom to separate toolbar and table
		devicesToolsbar.setOpaque(false);
		devicesToolsbar.setBorderPainted(true);
		// The one-pixel bottom line uses the dialog's standard line color to separate the toolbar
		// from the table.
		MatteBorder line = new MatteBorder(0, 0, 1, 0, LINE_BORDER.getLineColor());
		devicesToolsbar.setBorder(line);
				
		// --- Devices table ---
		// Set style
		devicesTable.setFillsViewportHeight(true);
		devicesTable.getTableHeader().setBackground(CONTENT_BACKGROUND);
		devicesTable.setBackground(CONTENT_BACKGROUND);
		
	}
	
	private void buildLayout() {
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setBorder(DIALOG_BORDER);
        contentPane.setLayout(new BorderLayout());
  
        
        // Create the content section, which shows the toolbar and table
        //
        // content section
        //   > toolbar
        //   > table
        JPanel contentDevicesPane = new JPanel(new BorderLayout());
        contentDevicesPane.setBorder(LINE_BORDER);
        contentDevicesPane.setBackground(CONTENT_BACKGROUND);
        contentDevicesPane.add(devicesToolsbar, BorderLayout.NORTH);
        contentDevicesPane.add(devicesTableScroll, BorderLayout.CENTER);
		contentPane.add(contentDevicesPane, BorderLayout.CENTER);
        
        // Create the buttons section
		FormLayout buttonPaneLayout = new FormLayout(
				"$glue, $button",
				"pref");   
		JPanel buttonPane = new JPanel(buttonPaneLayout);
		buttonPane.setBorder(BUTTONS_BORDER);
		
		buttonPane.add(m_CloseButton, CC.xy(2, 1));
        contentPane.add(buttonPane, BorderLayout.SOUTH);
		
        // Set the size of this dialog
		setResizable(false);;
		// The dialog is not resizable but is at least 500 by 400. Swing centers it relative to the
		// owner, or on the screen when the owner is null.
		setMinimumSize(new Dimension(500, 400));
		setLocationRelativeTo(getOwner());

	}
	
	private void initEventHandling() {

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        // Define the action to handle the Open Device button
        openDeviceButton.setAction(OpenDeviceAction.getInstance());
		
		// Define the action to handle the Add Device button
        AddDeviceAction addDeviceAction = AddDeviceAction.getInstance();
		addDeviceButton.setAction(addDeviceAction);
		// The add action also receives the button itself, not only the binding.
		addDeviceAction.setAddButton(addDeviceButton);
		
		// Define the action to handle the Remove Device button
		removeDeviceButton.setAction(RemoveDeviceAction.getInstance());
		
		// Define the action to handle the Edit Device button
		editDeviceButton.setAction(EditDeviceAction.getInstance());
		
		// Define the action to handle the Remote Devices Manager button
		remoteDevicesManagerButton.setAction(RemoteDevicesManagerAction.getInstance());
        
		// Enter activates Close.
		this.getRootPane().setDefaultButton(m_CloseButton);
		
        m_CloseButton.addActionListener(new DevicesDialogCloseListener(this));
	}

}
