/*
 * Renders a SectionDetails as a Swing panel. view() attaches the section's buttons when it has any
 * and then adds itself to the section's container at the section's placement. The field-map update
 * rebuilds one labelled row per entry, in map order. The button update rebuilds the button row,
 * and each button hands its operation to an OperationListener, so clicks run off the event thread.
 */
package talberen.panels.ios.account;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.ArrayUtils;

import com.experitest.lcmt.ui.form.FieldValueType;
import com.experitest.lcmt.ui.form.ButtonState;
import com.experitest.lcmt.ui.form.FieldValue;
import com.experitest.lcmt.ui.form.FormEventType;
import com.experitest.lcmt.ui.form.FormField;
import com.experitest.lcmt.ui.form.FormListener;
import com.experitest.lcmt.ui.form.FormResult;
import com.experitest.lcmt.form.ui.fields.FieldComponentFactory;
import com.experitest.lcmt.form.ui.util.PanelFactory;
import com.experitest.lcmt.form.ui.view.FormPanel;
import com.experitest.lcmt.form.ui.view.SectionDetails;

import talberen.app.gui.style.theme.Colors;

/**
 * Shows a section's fields as stacked labelled rows with its operations as buttons below.
 * valueChanged ignores every event and returns null.
 */
class FormView extends FormPanel implements FormListener
{
	final DeveloperAccountPanel _owner;
	
	public FormView(DeveloperAccountPanel owner)
	{
		_owner = owner;
		
		setLayout(new BorderLayout());
		
		// Rows stack top to bottom; createLabeledComponent caps each row's height so BoxLayout
		// does not stretch the rows.
		fieldsPanel = new JPanel();
		fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
		add(fieldsPanel, BorderLayout.CENTER);

		// The button panel joins the view only in view(), and only when the section has
		// operations.
		bPanel = PanelFactory.createButtonPanel();
        bPanel.setOpaque(false);
	}
	
	public void view(Object details)
	{
		SectionDetails section = (SectionDetails)details;
		
		// A null or empty operations array leaves the button panel unattached. HeaderSection
		// returns one Login button, so its panel is added.
		if (ArrayUtils.isNotEmpty(section.getFormOperations()))
		{
	        update(section.getFormOperations());
			add(bPanel, BorderLayout.SOUTH);
		}
		
		section.getContainer().add(this, section.getPlacement());
		section.getContainer().revalidate();
	}
	
	public void update(LinkedHashMap<FormField, FieldValue> data)
	{
		// Old rows are cleared first so that repeated updates replace the rows rather than append
		// to them.
		fieldsPanel.removeAll();
		
		// A null map leaves the panel empty and disabled, while an empty map leaves it empty but
		// enabled.
		if (data != null)
			for (Map.Entry<FormField, FieldValue> f : data.entrySet())
			{
				JComponent field = FieldComponentFactory.create(
						f.getKey(),
						f.getValue()
				).getField();
				
				// Every field is given the same 300 by 20 preferred size, whatever its type.
				field.setPreferredSize(new Dimension(300, 20));
				
				JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				panel.setOpaque(false);
				field.setOpaque(true);
				panel.add(field);
		    	
				// check boxes carry their own text, so they get no label
        		fieldsPanel.add(
						createLabeledComponent(
		        				f.getKey().fieldType == FieldValueType.CHECKBOX ? "" : f.getKey().fieldName,
		        				panel
						),
						BorderLayout.WEST
		        );
			}
		
		fieldsPanel.setEnabled(data != null);
		fieldsPanel.revalidate();
	}
	
	public void update(ButtonState[] data)
    {
    	// The array must not be null, since the loop below iterates it directly.
    	bPanel.removeAll();
    	
        for (ButtonState f : data)
        {
            JButton btn = new JButton(f.title);
            btn.setEnabled(f.enabled);
            // Each button gets its own listener holding this view and its ButtonState.
            btn.addActionListener(new OperationListener(this, f));
            
            bPanel.add(btn);
        }
        
        bPanel.revalidate();
    }
    
    private JComponent createLabeledComponent(String name, JComponent component)
    {
        JLabel label = new JLabel(name);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setBackground(Colors.PANEL_BACKGROUND);
        label.setPreferredSize(new Dimension(100, 20));
        panel.add(label, BorderLayout.WEST);
        panel.add(component, BorderLayout.CENTER);
        
		// Width may grow freely, but height stays at 42 pixels: a 20-pixel label plus the 5-pixel
		// borders fits within it.
		panel.setMaximumSize(new Dimension(
				Integer.MAX_VALUE,
				42
		));
        panel.setOpaque(false);
        
        return panel;
    }
    
    public FormResult valueChanged(FormEventType eventType, FormField field, FieldValue value, Object source)
    {
    	return null;
    }
    
    private JPanel bPanel;
    private JPanel fieldsPanel;
}
