/*
 * Builds a one-column Swing panel of radio buttons for choosing how to set up iOS signing:
 * register a developer account, import an exported developer profile, give a separate key and
 * provisioning profile, or import a DEF file. The restricted-environment check decides which
 * options are grouped and laid out. In restricted mode only the register and DEF options appear.
 * Callers read the choice through the is…Selected getters after the panel is shown.
 */
package talberen.panels.ios.account;

import com.experitest.utils.Environment;
import com.experitest.utils.Messages;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

public class ImportTypePanel {
    private static Logger log = Logger.getLogger(ImportTypePanel.class);
    private JRadioButton registerRadio;
    private JRadioButton importAppleRadio;
    private JRadioButton separateKeyRadio;
    private JRadioButton defRadio;
    /**
     * Makes the grouped radios mutually exclusive; register is preselected in both modes.
     */
    private ButtonGroup buttonGroup;
    private JPanel panel;

    public ImportTypePanel(boolean showIntro) {
        buttonGroup = new ButtonGroup();

        // In the unrestricted case all four radios are created, grouped and shown.
        if (!Environment.isRestricted()) {
            registerRadio = new JRadioButton("Register Your iOS Developer Account");
            importAppleRadio = new JRadioButton("Import from Apple developer account.");
            separateKeyRadio = new JRadioButton("Specify separate key and mobile provision profile.");
            defRadio = new JRadioButton("Import device enablement file (DEF).");

            buttonGroup.add(registerRadio);
            buttonGroup.add(importAppleRadio);
            buttonGroup.add(separateKeyRadio);
            buttonGroup.add(defRadio);

            registerRadio.setSelected(true);
        } else {
            // All four radios are still created, so the getters never see null, but only register
            // and DEF are grouped and laid out.
            registerRadio = new JRadioButton("Register Your iOS Developer Account");
            importAppleRadio = new JRadioButton("Continue to import from Apple developer account.");
            separateKeyRadio = new JRadioButton("Specify separate key and mobile provision profile.");
            defRadio = new JRadioButton("Import device enablement file (DEF).");

            buttonGroup.add(registerRadio);
            buttonGroup.add(defRadio);

            registerRadio.setSelected(true);
        }

        // A single left-aligned column 330 dialog units wide that can grow, so each append lands
        // on its own row.
        FormLayout layout = new FormLayout(
            "left:330dlu:grow" // columns
        );

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);

        String intro = "";
        if (showIntro) {
            // The intro text is inserted into the message only when it is requested and the
            // environment is not restricted; otherwise an empty string is passed.
            intro = !Environment.isRestricted() ? Messages.getString("chooseIosImportType.Intro.message", new Object[0]) : "";
        }

        if (!Environment.isRestricted()) {
            builder.append(new JLabel("<html><br /></html>"));
            builder.append(Messages.getString("chooseIosImportType.message", new Object[]{intro}));
            builder.append(registerRadio);
            // Each radio is followed by an indented label describing what that option expects.
            builder.append(new JLabel("         Create / load profiles from your iOS Developer Account"));
            builder.append(importAppleRadio);
            builder.append(new JLabel("         Exported Apple Developer Account file(.developerprofile)"));
            builder.append(separateKeyRadio);
            builder.append(new JLabel("         Certificate file (.p12) and Apple Provision Profile file (.mobileprovision)"));
            builder.append(defRadio);
            builder.append(new JLabel("         If you have DEF please browse for it now."));
        } else {
            builder.append(new JLabel("<html><br /></html>"));
            builder.append(Messages.getString("chooseIosImportType.message", new Object[]{intro}));
            builder.append(registerRadio);
            builder.append(new JLabel("         Create / load profiles from your iOS Developer Account"));
            builder.append(defRadio);
            builder.append(new JLabel("         If you have DEF please browse for it now."));
        }

        intro = "";
        if (showIntro) {
            intro = Messages.getString("chooseIosImportType.Intro.message", new Object[0]);
        }
        // A separator closes the form before the panel is taken from the builder.
        builder.appendSeparator();
        panel = builder.getPanel();
    }

    public JPanel getPanel() {
        return panel;
    }

    public boolean isRegisterSelected() {
        return registerRadio.isSelected();
    }

    public boolean isImportAppleSelected() {
        // In restricted mode this radio is never laid out and is not preselected, so it reports
        // false.
        return importAppleRadio.isSelected();
    }

    public boolean isSeparateKeySelected() {
        return separateKeyRadio.isSelected();
    }

    ImportTypeListener listener = null;

    public void setListener(ImportTypeListener listener) {
        this.listener = listener;
    }
}
