package com.evrarex.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

/**
 * BaseClass for ValueEditor components.
 * See {@link com.evrarex.gui.ValueEditor} description.
 *
 */
public abstract class AbstractValueEditor extends JTextField implements ValueEditor {
    /**
     * Created on the first fire and reused for every later notification, because its only state is
     * the source.
     */
    ChangeEvent changeEvent = null;

    /** errorState */
    private boolean errorState = false;
    /**
     * The normal colors are captured when error state is entered and restored when it is left.
     * They are null until the first error.
     */
    private Color normalBackgroundColor = null;
    private Color normalForegroundColor = null;
    private Color errorBackgroundColor = GuiUtils.EDITOR_ERROR_COLOR;
    private Color errorForegroundColor = Color.black;
    

     /**
      * Constructor for AbstractValueEditor.
      */
     public AbstractValueEditor(){
          super();
     }

     /**
      * Constructor for AbstractValueEditor.
      * @param text Editor text
      */
     public AbstractValueEditor(java.lang.String text){
          super(text);
     }

     /**
      * Constructor for AbstractValueEditor.
      * @param columns columns count
      */
     public AbstractValueEditor(int columns){
          super(columns);
     }

     /**
      * Constructor for AbstractValueEditor.
      * @param text Editor text
      * @param columns columns count
      */
     public AbstractValueEditor(java.lang.String text, int columns){
          super(text, columns);
     }

     /**
      * Constructor for AbstractValueEditor.
      * @param doc Editor document
      * @param text Editor text
      * @param columns  columns count
      */
     public AbstractValueEditor(Document doc, java.lang.String text, int columns){
          super(doc, text, columns);
     }

     /**
       * Returns the component itself
       * @return the component itself
       * @see ValueEditor#getComponent
       */
     public Component getComponent() {
          return this;
     }

 //------------------ Events -------------------------------------------------------

     /**
      * Dispatch change event to all change listeners
      */
     protected void fireEditorStateChanged() {
          // Swing's listener list is a flat array of (type, listener) pairs, which is why the loop
          // steps by 2 and reads the listener at i+1. Walking from the end notifies the most
          // recently added listener first.
          Object[] listeners = listenerList.getListenerList();

          for (int i = listeners.length-2; i>=0; i-=2) {
               // Types are compared by identity with the ChangeListener class, so other listener
               // types in the list are skipped.
               if (listeners[i]==ChangeListener.class) {
                    if (changeEvent == null)
                         changeEvent = new ChangeEvent(this);
                    ((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
               }
          }
     }

     /**
      * @see ValueEditor#addChangeListener
      */
     public void addChangeListener(ChangeListener l) {
          listenerList.add(ChangeListener.class, l);
     }

     /** See ValueEditor */
     public void removeChangeListener(ChangeListener l) {
          listenerList.remove(ChangeListener.class, l);
     }


//------------------ ValueEditor implementation ---------------------------------------------------------

     /**
      * See {@link ValueEditor}
      */
     public void setErrorState(boolean isErrorP) {
          // Without this early return, a second call entering error would save the error colors as
          // the normal ones. The editor could then never get its own colors back.
          if (isErrorP == errorState) return;
          if (isErrorP) {
               normalBackgroundColor = getBackground();
               normalForegroundColor = getForeground();
               setBackground(errorBackgroundColor);
               setForeground(errorForegroundColor);
          } else {
               setBackground(normalBackgroundColor);
               setForeground(normalForegroundColor);
          }

          errorState = isErrorP;
     }

     /**
      * See {@link ValueEditor}
      */
     public boolean isErrorState() {
          return errorState;
     }

     public void setErrorBackgroundColor(Color newErrorBackgroundColor)
     {
          // A new error color shows only the next time error state is entered; an editor already
          // in error keeps the old one.
          errorBackgroundColor = newErrorBackgroundColor;
     }
     public Color getErrorBackgroundColor()
     {
          return errorBackgroundColor;
     }

     public void setErrorForegroundColor(Color newErrorForegroundColor)
     {
          errorForegroundColor = newErrorForegroundColor;
     }
     public Color getErrorForegroundColor()
     {
          return errorForegroundColor;
     }

     /**
      * See {@link ValueEditor#commitEdit}.
      */
     public abstract void commitEdit() throws CommitException;


     /** Called each time when any of the control properties was changed. */
     protected void checkValue() {
          // Error state is always the negation of isValueCorrect.
          setErrorState(!isValueCorrect());
     }


     public abstract boolean isValueCorrect();

     /**
      * See {@link ValueEditor}
      * @param value New value
      * @see ValueEditor#setValue
      */
     public abstract void setValue(java.lang.Object value);

      /**
       * See ValueEditor.
       * @return Object
       * @see ValueEditor#getValue
       */
     public abstract java.lang.Object getValue();

}
