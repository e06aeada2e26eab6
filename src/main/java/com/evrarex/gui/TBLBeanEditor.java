/*
 * Shows the properties of one JavaBean in a three-column table: access (R/W or R/O), display name
 * and current value. setBean introspects the bean, sorts its descriptors by display name and
 * creates any declared property editors. The model then reads each value through its getter and
 * writes edits through its setter. Every value read is compared with the previous one, and a
 * countdown in valueChanged drives a fading highlight in the first column. refresh and repaints
 * advance that countdown.
 */
package com.evrarex.gui;

import com.evrarex.util.ConvertUtils;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class TBLBeanEditor extends JTable
 {
 Object bean=null;
 BeanInfo beanInfo=null;
 PropertyDescriptor[] propDescriptors=null;
 PropertyEditor[] editors=null;
 private BorderLayout borderLayout1 = new BorderLayout();
 private DefaultTableColumnModel mdlTableColumns = new DefaultTableColumnModel();
 /**
  * Each helper class gets this table, because the model, renderers and cell editor all read the
  * shared arrays below by row index.
  */
 private PropertyTableModel mdlTableValues = new PropertyTableModel(this);
 /**
  * Parallel to propDescriptors: the last value read per row, and how many reads remain before that
  * row's change highlight fades out.
  */
 Object[]  lastResult;
 int[]     valueChanged;
 final static int CHANGED_TICS=7;

 public TBLBeanEditor()
  {
  try
   {
   TableColumn col=new TableColumn(0,30);
   col.setCellRenderer(new FirstColumnCellRenderer(this));
   col.setHeaderValue("Attr.");
   col.setResizable(false);
   col.setPreferredWidth(30);
   col.setMaxWidth(30);
   mdlTableColumns.addColumn(col);

   col=new TableColumn(1,80);
   col.setHeaderValue("Property");
   mdlTableColumns.addColumn(col);

   col=new TableColumn(2,80);
   col.setCellRenderer(new ValueColumnCellRenderer(this));
   col.setHeaderValue("Value");
   col.setCellEditor(new PropertyValueCellEditor(this));
   mdlTableColumns.addColumn(col);
   // Runs after the columns are built, because setColumnModel replaces whatever columns JTable
   // created from the model.
   jbInit();
   }
  catch(Exception ex)
   {
   ex.printStackTrace();
   }
  }

 /**
  * beanToEdit must be non-null, since getClass is called on it.
  */
 public void setBean(Object beanToEdit)  throws IntrospectionException
  {
  bean=beanToEdit;
  beanInfo=Introspector.getBeanInfo(bean.getClass());
  propDescriptors=beanInfo.getPropertyDescriptors();
  // compareTo is case-sensitive, so "Zoom" sorts before "alpha".
  Arrays.sort(propDescriptors,new Comparator()
   {
   public int compare(Object o1,Object o2)
    {
    String strName1=((PropertyDescriptor)o1).getDisplayName();
    String strName2=((PropertyDescriptor)o2).getDisplayName();
    return(strName1.compareTo(strName2));
    }

   });
  editors=new PropertyEditor[propDescriptors.length];
  for(int i=0;i<propDescriptors.length;++i)
   {
   Class editorClass=propDescriptors[i].getPropertyEditorClass();
   editors[i]=null;
   // Only descriptors naming an editor class get one here; an instantiation failure leaves null,
   // and the renderer then shows the raw value.
   if(editorClass!=null)try
    {
    editors[i]=(PropertyEditor)editorClass.newInstance();
    } catch(InstantiationException ex){}
    catch(IllegalAccessException ex){}
   }
  // These must be sized for the new bean before refresh, because getValueAt indexes them by row
  // whenever lastResult is non-null.
  lastResult=new Object[propDescriptors.length];
  valueChanged=new int[propDescriptors.length];
  refresh();
  for(int i=0;i<valueChanged.length;++i) valueChanged[i]=0;
  }

 public void refresh()
  {
  TableModel mdl=getModel();
  // The values are discarded; the reads only update lastResult and valueChanged. setBean must have
  // run first, or lastResult is null.
  for(int i=0;i<lastResult.length;++i) mdl.getValueAt(i,2);
  // Repainting calls getValueAt again for each visible value cell, so a repaint also moves the
  // highlight one step toward fading.
  mdlTableValues.fireTableDataChanged();
  }

 public Object getBean(){return bean;}

 private void jbInit() throws Exception
  {
  setModel(mdlTableValues);
  setBackground(UIManager.getColor("Panel.background"));
  setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  setColumnModel(mdlTableColumns);
  }
 
 static public void main(String[] args)
  {
  TBLBeanEditor editor=new TBLBeanEditor();
  GuiUtils.showDemoPanel(new JScrollPane(editor));
  try{editor.setBean(new JPanel());}
  catch(IntrospectionException ex){ex.printStackTrace();}
  }
 
 static class ValueColumnCellRenderer extends DefaultTableCellRenderer
  {
  private final TBLBeanEditor editor;
  ValueColumnCellRenderer(TBLBeanEditor editor)
   {
   this.editor=editor;
   }
  public Component getTableCellRendererComponent(JTable table,Object value,
   boolean isSelected,boolean hasFocus,int row,int column)
   {
   // The row is used directly as an index into editors, so view rows must match model rows, and
   // one editor instance is reused for every paint.
   PropertyEditor propEditor=editor.editors[row];
   if(propEditor!=null)
    {
    propEditor.setValue(value);
    value=propEditor.getAsText();
    }
   return super.getTableCellRendererComponent(table,value,
    isSelected,hasFocus,row,column);
   }
  }

 static class FirstColumnCellRenderer extends DefaultTableCellRenderer
  {
  private final TBLBeanEditor editor;
  FirstColumnCellRenderer(TBLBeanEditor editor)
   {
   this.editor=editor;
   }
  public Component getTableCellRendererComponent(JTable table,Object value,
   boolean isSelected,boolean hasFocus,int row,int column)
   {
   if(table!=null)
    {
    JTableHeader header=table.getTableHeader();
    if(header!=null)
     {
     setForeground(header.getForeground());
     setBackground(header.getBackground());
     setFont(header.getFont());
     }
    if(editor.valueChanged!=null&&editor.valueChanged[row]>0)
     {
     Color backC=header.getBackground();
     // With CHANGED_TICS 7, 255/7 is 36. At a count of 7 the colour is (252,0,0). At 1 with a
     // header green of 238, green becomes 6*(238/7) = 6*34 = 204, close to the header colour.
     setBackground(new Color(
      editor.valueChanged[row]*(255/CHANGED_TICS),
      (CHANGED_TICS-editor.valueChanged[row])*(backC.getGreen()/CHANGED_TICS),
      (CHANGED_TICS-editor.valueChanged[row])*(backC.getBlue()/CHANGED_TICS)));
     }
    }
   setText((value==null)?"":value.toString());
   setBorder(UIManager.getBorder("TableHeader.cellBorder"));
   return this;
   }
  }

 static class PropertyTableModel extends AbstractTableModel
  {
   private final TBLBeanEditor editor;
  PropertyTableModel(TBLBeanEditor editor)
   {
   this.editor=editor;
   }
  public int getRowCount()
   {
   if(editor.propDescriptors!=null)
    return editor.propDescriptors.length;
   return 0;
   }

  public int getColumnCount(){return 3;}

  /**
   * Concatenates the points with no separator, e.g. {(1,2),(3,4)} gives "(1,2)(3,4)"; an empty
   * array gives "".
   */
  String createPointString(Point[] points)
   {
   StringBuffer buf=new StringBuffer();
   for(int i=0;i<points.length;++i)
    {
    buf.append("(");
    buf.append(points[i].x);
    buf.append(",");
    buf.append(points[i].y);
    buf.append(")");
    }
   return buf.toString();
   }

  public Object getValueAt(int row,int col)
   {
   if(editor.propDescriptors!=null)
    {
    if(col==0)
     {
     if(editor.propDescriptors[row].getWriteMethod()!=null)
      return "R/W";
     else return "R/O";
     }
    else if(col==1)return editor.propDescriptors[row].getDisplayName();
        else if(col==2)
          {
          // Stays "Not Accessible" when there is no getter, and also when the getter throws,
          // because the assignment below never happens.
          Object result="Not Accessible";
          Method method=editor.propDescriptors[row].getReadMethod();
          if(method!=null)
           try
            {
            result=method.invoke(editor.bean);
            // Byte arrays become hex text only when no custom editor exists; Point arrays become
            // text in every case.
            if((result instanceof byte[])&&editor.editors[row]==null)
              result=ConvertUtils.toHex((byte[])result);
            else if((result instanceof Point[]))
              result=createPointString((Point[])result);
            } catch(Exception ex){}
            // A value that differs from the previous read, to or from null, restarts the highlight;
            // arrays compare by their elements. setBean clears the highlight of the first read.
            if(editor.lastResult!=null)
             {
             // A changed value resets the count to 7; each unchanged read then steps it down 7, 6,
             // … 0.
             if(editor.valueChanged[row]>0)
               editor.valueChanged[row]=editor.valueChanged[row]-1;
             if(!java.util.Objects.deepEquals(editor.lastResult[row], result))
              editor.valueChanged[row]=CHANGED_TICS;
             editor.lastResult[row]=result;
             }
           return result;
           }
    }
   return null;
   }

  /**
   * Before setBean, the value column reports itself editable even though there is nothing to edit.
   */
  public boolean isCellEditable(int rowIndex,int columnIndex)
   {
   if(editor.propDescriptors!=null&&columnIndex==2)
    return(editor.propDescriptors[rowIndex].getWriteMethod()!=null);
   return columnIndex==2;
   }

  /**
   * The column is ignored; the value comes from PropertyValueCellEditor. A setter failure, or a
   * missing setter, is caught and reported through Logger.
   */
  public void setValueAt(Object value,int row,int col)
   {
   if(editor.propDescriptors!=null)
   {
   Method method=editor.propDescriptors[row].getWriteMethod();
   try
    {
    method.invoke(editor.bean,new Object[]{value});
    }catch(Exception ex)
    {Logger.report(editor,"Error","Error setting value!",ex);}
   }
   }
  }

 /**
  * A label showing the value next to a "..." button that opens editorComponent in a dialog.
  */
 static class PNLCustomCellEditor extends JPanel
  {
  JButton btnEdit;
  JLabel  lblValue;
  Component editorComponent;
  private final TBLBeanEditor editor;

  public PNLCustomCellEditor(TBLBeanEditor editor, Component editorComponentP,String textValue)
   {
   this.editor=editor;
   btnEdit=new JButton();
   lblValue=new JLabel();
   editorComponent=editorComponentP;
   setLayout(new BorderLayout());
   btnEdit.setText("...");
   add(btnEdit,BorderLayout.EAST);
   add(lblValue,BorderLayout.CENTER);
   lblValue.setText(textValue);

   btnEdit.addActionListener(new ActionListener()
    {
     public void actionPerformed(ActionEvent evt)
      {
      btnEdit_Pressed();
      }
    });
   }

   void btnEdit_Pressed()
    {
    // The dialog is parented to the table and centred over it before it is shown.
    JDialog dialog=(JDialog)GuiUtils.createDialogInstance(JDialog.class,editor);
    dialog.getContentPane().add(editorComponent);
    dialog.pack();
    GuiUtils.center(editor,dialog);
    dialog.setVisible(true);
    }
   }

 /**
  * One instance serves every row; each call to getTableCellEditorComponent rebuilds propEditor,
  * mode and cellComponent for the cell now being edited.
  */
 static class PropertyValueCellEditor
  extends AbstractCellEditor implements TableCellEditor,ActionListener
  {
  /**
   * The value the cell held when editing began; it is returned when the input cannot be converted.
   */
  Object            value;
  PropertyEditor    propEditor;
  final int         MODE_PAINT=1;
  final int         MODE_TAGS=2;
  final int         MODE_TEXT=3;
  int               mode;
  Component         cellComponent;
  private final TBLBeanEditor editor;

  PropertyValueCellEditor(TBLBeanEditor editor)
   {
   this.editor=editor;
   }

  /**
   * return the component we use to edit the value
   */
  public Component getTableCellEditorComponent(JTable table,Object valueP,
   boolean isSelected,int row,int column)
   {
   value=valueP;
   // Uses the declared editor class and falls back to the editor registered for the property type
   // when there is none or it cannot be created.
   Class editorClass=editor.propDescriptors[row].getPropertyEditorClass();
   if(editorClass!=null)
    {
    try
     {
     propEditor=(PropertyEditor)editorClass.newInstance();
     } catch(Exception ex)
      {
      propEditor=PropertyEditorManager.findEditor(
      editor.propDescriptors[row].getPropertyType());
      }
    }
   else propEditor=PropertyEditorManager.findEditor(
     editor.propDescriptors[row].getPropertyType());
   if(propEditor!=null)
    {
    propEditor.setValue(valueP);
    // For paintable editors the returned field is not kept, so getCellEditorValue hands back the
    // original value unchanged.
    if(propEditor.isPaintable())
     {
     mode=MODE_PAINT;
     if(propEditor.getTags()!=null)
      {
      }
     if(propEditor.supportsCustomEditor())
      {
      }
     return new JTextField();
     }
    else
      {
      String[] tags=propEditor.getTags();
      if(tags!=null)
       {
       // The combo box is editable, so free text can be typed; picking an item fires
       // actionPerformed, which ends editing.
       JComboBox cmb=new JComboBox();
       cmb.addActionListener(this);
       cmb.setEditable(true);
       for(int i=0;i<tags.length;++i)  cmb.addItem(tags[i]);
       mode=MODE_TAGS;
       cellComponent=cmb;
       cmb.setSelectedItem(propEditor.getAsText());
       return cmb;
       }
      else
        {
        mode=MODE_TEXT;
        cellComponent=new JTextField(propEditor.getAsText());
        return cellComponent;
        }
      }
    }
   // Reached when no property editor exists for the type.
   return new JTextField();
   }

  /**
   * return the new value
   */
  public Object getCellEditorValue()
   {
   // The text is converted through the property editor. If setAsText rejects it, the exception is
   // swallowed and the original value is returned, so setValueAt writes the old value back.
   try
    {
    switch(mode)
     {
     case MODE_PAINT:
      return value;
     case MODE_TAGS:
       {
       JComboBox cmb=(JComboBox)cellComponent;
       propEditor.setAsText((String)cmb.getSelectedItem());
       return propEditor.getValue();
       }
     case MODE_TEXT:
       {
       JTextField txt=(JTextField)cellComponent;
       propEditor.setAsText(txt.getText());
       Object value=propEditor.getValue();
       return value;
       }
     }
    }catch(Exception ex){}
   return value;
   }

  /**
   * if the stop event is from our combo box then stop
   */
  public void actionPerformed(ActionEvent evt)
   {
   // Only the tag combo box ends editing on an action; text fields wait for the table to stop
   // editing.
   switch(mode)
    {
    case MODE_TAGS: stopCellEditing(); break;
    }
   }
  }
 }
