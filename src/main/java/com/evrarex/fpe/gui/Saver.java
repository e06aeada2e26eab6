/*
 * Keeps GUI field values as key/value Property objects in a Hashtable and reads or writes them as
 * XML with Castor. load builds a Saver from a file or falls back to an empty one, and records the
 * file name. The updateState overloads copy values between Swing components and the table in
 * either direction. save then writes the table back to the recorded file.
 */
package com.evrarex.fpe.gui;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

public class Saver {
  String fileName;
  /**
   * Keyed by Property.key, so each key holds at most one property.
   */
  Hashtable props = new Hashtable();

  /**
   * Replaces the whole table; when keys repeat, the later entry wins.
   */
  public void setProperties(Property[] array) {
    props.clear();
    for (int i = 0; i < array.length; i++)
      props.put(array[i].key, array[i]);
  }

  /**
   * The array follows Hashtable enumeration order, not insertion order.
   */
  public Property[] getProperties() {
    int i = 0;
    Property[] array = new Property[props.size()];
    Enumeration enumeration = props.elements();
    while (enumeration.hasMoreElements())
      array[i++] = (Property) enumeration.nextElement();

    return array;
  }

  public static Saver load(String fileName) {
    Saver saver = null;
    try {
      Reader reader = new FileReader(fileName);
      try {
        saver = (Saver) Unmarshaller.unmarshal(Saver.class, reader);
      } finally {
        reader.close();
      }
    } catch (Exception ex) {
      // Any failure, including a missing file, gives an empty Saver, so callers always get a
      // non-null instance.
      ex.printStackTrace();
      saver = new Saver();
    }

    // Set even after a failure, so save() writes back to the same file.
    saver.fileName = fileName;
    return saver;
  }

  public static void save(Saver saver, String fileName)
    throws IOException {
    FileWriter writer = new FileWriter(fileName);
    try {

      Marshaller.marshal(saver, writer);
    } catch (Exception ex) {
      ex.printStackTrace();
      // The original exception is only printed; callers see an IOException with a fixed message.
      throw new IOException("Error marshalling parameters");
    } finally {
      writer.close();
    }

  }

  public void save()
    throws IOException {
    Saver.save(this, this.fileName);
  }

  /**
   * When isSave is true, the component's value is copied into the table. When false, the value is
   * restored, and the component is left as is if the key or its value is missing.
   */
  public void updateState(JTextComponent txt, String propName, boolean isSave) {
    if (isSave) {
      Property p = new Property(propName, txt.getText());
      this.props.put(p.key, p);
    } else {
      Property p = (Property) this.props.get(propName);
      if (p == null)
        return;
      if (p.value != null)
        txt.setText(p.value.toString());
    }
  }

  public void updateState(JComboBox cmb, String propName, boolean isSave) {
    if (!isSave) {
      Property p = (Property) this.props.get(propName);
      if (p == null || p.value == null)
        return;
      for (int i = 0; i < cmb.getItemCount(); i++) {
        Object item = cmb.getItemAt(i);
        String strItem = item.toString();
        // Items match when their toString equals the stored value's toString; if none matches, the
        // selection stays unchanged.
        if (strItem.equals(p.value.toString())) {
          cmb.setSelectedIndex(i);
          return;
        }
      }
    } else {
      Object item = cmb.getSelectedItem();
      // When nothing is selected, the key is removed instead of storing null.
      if (item != null) {
        Property p = new Property(propName, item.toString());
        this.props.put(p.key, p);
      } else
        this.props.remove(propName);
    }
  }

  public void updateState(JCheckBox chb, String propName, boolean isSave) {
    if (isSave) {
      Property p = new Property(propName, new Boolean(chb.isSelected()));
      this.props.put(p.key, p);
    } else {
      Property p = (Property) this.props.get(propName);
      if (p == null)
        return;
      // Only a Boolean value is applied; any other value leaves the box unchanged.
      if (p.value instanceof Boolean)
        chb.setSelected(((Boolean) p.value).booleanValue());
    }
  }

  /**
   * The public fields and the no-argument constructor let Castor create and fill instances while
   * unmarshalling.
   */
  public static class Property {
    public Object value;
    public Object key;

    public Property() {
    }

    public Property(Object keyP, Object valueP) {
      this.key = keyP;
      this.value = valueP;
    }
  }
}
