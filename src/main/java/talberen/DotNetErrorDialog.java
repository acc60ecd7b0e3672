/*
 * Shows an error message with a link button, a Retry button and a Cancel button, which is the
 * default button. The constructor creates the widgets, lays them out and packs, then attaches a
 * listener to each button, passing this dialog. The public cancel and retry flags both start
 * false. main opens the dialog on the event dispatch thread through DotNetErrorDialogLauncher.
 */
package talberen;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class DotNetErrorDialog extends BaseDialog {
	
	public boolean cancel = false ;
	public boolean retry = false ;	
	private JButton cancelButton;
	private JTextArea messagePane;
	private JButton linkButton;
	private JButton retryButton;
	
	static final String DOT_NET_DOWNLOAD_URL = "http://www.microsoft.com/en-us/download/details.aspx?id=17851";
	
	public DotNetErrorDialog(Frame owner, boolean modal){
		super(owner, modal);
		initComponents();
		buildLayout();
		initEventHandling();
	}
	
	private void initComponents(){
		setTitle(com.experitest.utils.Messages.getString("dotNetError.Dialog.title"));
		// Two rows by 32 columns set the preferred size, and the wrap settings below break the
		// message at word boundaries inside that width.
		messagePane = new JTextArea(2, 32);
		messagePane.setText(com.experitest.utils.Messages.getString("dotNetError.MessagePane.text"));
		// Without opacity, border or editing, the text area looks like a wrapped label on the
		// content background.
		messagePane.setOpaque(false);
		messagePane.setBorder(BorderFactory.createEmptyBorder());
		messagePane.setWrapStyleWord(true);
		messagePane.setLineWrap(true);
		messagePane.setEditable(false);
		
		linkButton = new LinkButton(com.experitest.utils.Messages.getString("dotNetError.LinkButton.text"));
	
		retryButton = new JButton(com.experitest.utils.Messages.getString("dotNetError.RetryButton.text"));
		cancelButton = new JButton(com.experitest.utils.Messages.getString("cancel.Action.text"));

	}
	
	private void buildLayout() {
		FormLayout layout;
		
	    JPanel contentPane = (JPanel)getContentPane();
	    contentPane.setBorder(DIALOG_BORDER);

		// Use a border layout for the content pane
	    contentPane.setLayout(new BorderLayout());
		   
	    // Create the content panel, which contains all panels with components
	    // contentMainPane
	    //   > messagePane
	    //   > linkButton
	    layout = new FormLayout("default","default, $lgap, default");
	    JPanel contentMainPane = new JPanel(layout);
	    contentMainPane.setBorder(CONTENT_BORDER);
	    contentMainPane.setBackground(CONTENT_BACKGROUND);
	    contentMainPane.add(messagePane, CC.xy(1, 1));

	    linkButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    contentMainPane.add(linkButton, CC.xy(1, 3, CC.RIGHT, CC.DEFAULT));
	    contentPane.add(contentMainPane, BorderLayout.CENTER);
	    
	    // Create the button's panel
	    // buttonPane
	    //   > retryButton
	    //   > cancelButton
	    layout = new FormLayout("$glue, $button, $rgap, $button", "pref");
		// Retry and Cancel get equal widths, and $glue pushes them to the right.
		layout.setColumnGroups(new int[][] { { 2, 4 } });
		JPanel buttonPane = new JPanel(layout);
		buttonPane.setBorder(BUTTONS_BORDER);
		buttonPane.add(retryButton, CC.xy(2, 1));
		buttonPane.add(cancelButton, CC.xy(4,1));
	    contentPane.add(buttonPane, BorderLayout.SOUTH);
	    
	    // Size Column according to font size
	    pack();
	    setResizable(false);
	    setLocationRelativeTo(getOwner());
	}
	
	private void initEventHandling(){
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Enter triggers Retry.
		getRootPane().setDefaultButton(retryButton);
		
		linkButton.addActionListener( new LinkActionListener(this) );
		
		cancelButton.addActionListener( new CancelActionListener(this) );
		retryButton.addActionListener( new RetryActionListener(this) );
		
	}

	public static void main(String... args) {
		SwingUtilities.invokeLater(new DotNetErrorDialogLauncher());
	}
   
}
