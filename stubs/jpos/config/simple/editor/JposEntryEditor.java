// Stand-in for the JavaPOS JCL editor (jpos.config.simple.editor.JposEntryEditor), served by no
// registry here: the two members FRMJPosDemo calls. It shows the loaded JCL entries with their
// properties, lets a person change a property value, and saves the registry back to its file.
package jpos.config.simple.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceLoader;

/**
 * Builds the frame on the first call that shows it and applies the stored close operation; later
 * changes go straight to the frame. The table has one row per property of every registry entry,
 * held in parallel entry and property lists. An edit is turned into the property's type through
 * its String constructor, or shows an error dialog if that fails.
 */
public class JposEntryEditor {
	static int closeOperation = JFrame.DISPOSE_ON_CLOSE;
	static JFrame frame;

	public static void setDefaultFrameCloseOperation(int operation) {
		closeOperation = operation;
		if (frame != null) {
			frame.setDefaultCloseOperation(operation);
		}
	}

	public static void setFrameVisible(boolean visible) {
		if (frame == null && visible) {
			frame = createFrame();
		}
		if (frame != null) {
			frame.setVisible(visible);
		}
	}

	static JFrame createFrame() {
		final JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		final PropertyModel model = new PropertyModel(registry);
		final JFrame result = new JFrame("JCL Editor");
		result.setDefaultCloseOperation(closeOperation);
		JButton save = new JButton("Save");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					registry.save();
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(result, "Error saving the JCL: " + ex, "JCL Editor", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		result.getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		result.getContentPane().add(save, BorderLayout.SOUTH);
		result.setSize(600, 400);
		return result;
	}

	/** One row a property: entry, property name, value (editable), type. */
	static class PropertyModel extends AbstractTableModel {
		final List<JposEntry.Prop> props = new ArrayList<JposEntry.Prop>();
		final List<JposEntry> entries = new ArrayList<JposEntry>();

		PropertyModel(JposEntryRegistry registry) {
			for (Enumeration e = registry.getEntries(); e.hasMoreElements();) {
				JposEntry entry = (JposEntry) e.nextElement();
				for (Iterator i = entry.getProps(); i.hasNext();) {
					entries.add(entry);
					props.add((JposEntry.Prop) i.next());
				}
			}
		}

		public int getRowCount() {
			return props.size();
		}

		public int getColumnCount() {
			return 4;
		}

		public String getColumnName(int column) {
			return new String[] { "Entry", "Property", "Value", "Type" }[column];
		}

		public Object getValueAt(int row, int column) {
			JposEntry.Prop prop = props.get(row);
			switch (column) {
			case 0:
				return entries.get(row).getLogicalName();
			case 1:
				return prop.getName();
			case 2:
				return prop.getValueAsString();
			default:
				return prop.getType().getSimpleName();
			}
		}

		public boolean isCellEditable(int row, int column) {
			return column == 2;
		}

		/** The text becomes a value of the property's type, through its (String) constructor. */
		public void setValueAt(Object value, int row, int column) {
			JposEntry.Prop prop = props.get(row);
			try {
				Object typed = prop.getType().getConstructor(String.class).newInstance(value.toString());
				entries.get(row).modifyPropertyValue(prop.getName(), typed);
				props.set(row, entries.get(row).getProp(prop.getName()));
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, "\"" + value + "\" is no " + prop.getType().getSimpleName(),
					"JCL Editor", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
