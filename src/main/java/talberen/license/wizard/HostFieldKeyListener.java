/*
 * Key listener for the floating host field that re-evaluates the panel's OK button after every key
 * release, so the button follows whether the field is empty.
 */
package talberen.license.wizard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class HostFieldKeyListener extends KeyAdapter {

    final FloatingPanel panel;

    HostFieldKeyListener(FloatingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        this.panel.updateOkButton();
    }
}
