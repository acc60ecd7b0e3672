/*
 * Groups the widgets of one agent row so a dialog can create, lay out and enable them together.
 */
package talberen;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;

class AgentRowUI {
    public JLabel label = null;
    public JSpinner spinner = null;
    public JButton playButton = null;
    public JButton stopButton = null;
    public JLabel statusLabel = null;
    public JLabel licenseLabel = null;
    
    /**
     * Needs spinner and both buttons assigned first, or a NullPointerException follows; all three
     * labels stay visible.
     */
    public void hideExtraControls() {
        spinner.setVisible(false);
        playButton.setVisible(false);
        stopButton.setVisible(false);
    }
}
