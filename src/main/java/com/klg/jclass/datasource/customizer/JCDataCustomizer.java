package com.klg.jclass.datasource.customizer;

import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.datasource.beans.JCData;
import com.klg.jclass.datasource.beans.NodeProperties;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.beans.Beans;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

import javax.swing.JPanel;

/**
 * Customizer for <b>JCData</b> bean.
 */
public class JCDataCustomizer extends JPanel implements Customizer, PropertyChangeListener {
	/**
	 * Listeners receive events with this customizer as the source.
	 */
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);

	protected JCData target = null;

	protected NodePropertiesEditor nodePropertiesEditor;

	/**
	 * Creates a new <b>JCDataCustomizer</b> instance.
	 */
	public JCDataCustomizer() {
		init();
	}

	/**
	 * Adds a PropertyChangeListener to this customizer.
	 * 
	 * @param pcl
	 *            PropertyChangeListener.
	 */
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		support.addPropertyChangeListener(pcl);
	}

	/**
	 * Initializes the customizer's layout and editor.
	 */
	public void init() {
		setLayout(new GridLayout(1, 1));
		setFont(new Font("Dialog", Font.PLAIN, 9));
		add(nodePropertiesEditor = new NodePropertiesEditor());
		// This runs after the editor is added, so the editor is already a child of this panel when
		// the font is applied.
		CustomizerLauncher.setDefaultFont(this, new Font("Dialog", Font.PLAIN, 9));
	}

	/**
	 * Standard main for running without application manager.
	 */
	public static void main(String args[]) {
		// Design-time mode is set before the bean and launcher are created.
		Beans.setDesignTime(true);
		Window f = new CustomizerLauncher(LocaleBundle.string("JCData"), new JCDataCustomizer(), new JCData(), null);
		f.pack();
		f.show();
	}

	/**
	 * Handles property change events fired by editor.
	 * 
	 * @param pce
	 *            PropertyChangeEvent from editor.
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		String propertyName = null;
		// Only a NodePropertiesEditor updates the target. Other sources fire nothing.
		if (pce.getSource() instanceof PropertyEditor) {
			PropertyEditor ed = (PropertyEditor) pce.getSource();
			if (ed instanceof NodePropertiesEditor) {
				propertyName = "NodeProperties";
				try {
					// A failure is printed, but listeners are still notified.
					target.setNodeProperties((NodeProperties) ed.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Notify any listeners of change to bean's properties.
			if (propertyName != null)
				support.firePropertyChange(propertyName, null, null);
		}

	}

	/**
	 * Removes a PropertyChangeListener from this customizer.
	 * 
	 * @param pcl
	 *            PropertyChangeListener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		support.removePropertyChangeListener(pcl);
	}

	/**
	 * Initializes bean to be customized at design time.
	 * 
	 * @param obj
	 *            JCData bean.
	 */
	public void setObject(Object obj) {
		// Objects that are not JCData are ignored, and the previous target is kept.
		if (obj instanceof JCData) {
			target = (JCData) obj;
			nodePropertiesEditor.setBean(target);
			nodePropertiesEditor.addPropertyChangeListener(this);
		}
	}
}
