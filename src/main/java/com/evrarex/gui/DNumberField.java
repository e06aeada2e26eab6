/*
 * Provides a numeric text field whose NumberDocument checks every insertion against the allowed
 * characters, a single decimal separator, a leading minus only when negatives are in range, and
 * the scale and precision limits. After each insert or removal the document calls checkValue, then
 * commitEdit when auto-commit is on, then fireEditorStateChanged. commitEdit parses the whole
 * trimmed text with the locale NumberFormat, checks it against minValue and maxValue, and stores
 * it as the value. setValue goes the other way, formatting a Number into the field.
 */
package com.evrarex.gui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 *   1) Задание точности и масштаба делается через специальные методы.
 *   Дефаултные значения масштаба = 0 (целые числа), точность = 8;
 *   2) масштаб и точность проверяются в документе поля ввода
 */
public class DNumberField extends AbstractValueEditor
{

   /**
    * Значение, введенное в поле ввода
    */
   private Object value = null;

   /**
    * Объект, форматирующий строку представления
    */
   NumberFormat numberFormat = null;

   /**
    * Случайные символы вводить нельзя
    */
   String allowedSymbols;

   /**
    * Locale decimal separator and minus sign, read once in the constructor; the document allows at
    * most one separator and a minus only at index 0.
    */
   char commaChar;
   char signChar;

   // Может ли поле быть пустым
   boolean isAllowEmptyText = true;

   public DNumberField()
   {
      // Both these symbols and numberFormat come from the default locale, so the typing rules and
      // parsing agree.
      DecimalFormatSymbols decSymbols = new DecimalFormatSymbols();      
      commaChar = decSymbols.getDecimalSeparator();
      signChar = decSymbols.getMinusSign();
      StringBuffer buff = new StringBuffer();
            
      buff.append(decSymbols.getDigit());
      buff.append(commaChar);
      buff.append(decSymbols.getDigit());
      buff.append( decSymbols.getPatternSeparator() );
      buff.append( signChar );      
      buff.append( decSymbols.getDigit() );
      buff.append( commaChar );
      buff.append( decSymbols.getDigit() );      
      
      DecimalFormat decimalFormat = new DecimalFormat(buff.toString());
      decimalFormat.setGroupingUsed(false);

      StringBuffer str = new StringBuffer("0123456789");
      str.append(commaChar);
      str.append(signChar);
      // Digits, the separator and the minus sign only; anything else, including a space inside the
      // text, is refused.
      allowedSymbols = str.toString();


      numberFormat = NumberFormat.getNumberInstance();
      // Grouping is off, so formatted values contain no grouping separator, which the document
      // would refuse.
      numberFormat.setGroupingUsed(false);      
      // scale already holds DEFAULT_SCALE here because field initializers run before the
      // constructor body; only setPrecision sets an integer-digit limit.
      numberFormat.setMaximumFractionDigits(scale);

      // Installing the document last means every later setText passes through its checks.
      setDocument(new NumberDocument(this));
   }

   /**
    * По умолчанию числа целые. Масштаб = 0
    */   
   public static int DEFAULT_SCALE = 0;
   /**
    * These are mutable statics read when each field is created, so changing them affects only
    * fields built afterwards.
    */
   public static int DEFAULT_PRECISION = 8;

   private int scale = DEFAULT_SCALE;
   private int precision = DEFAULT_PRECISION;
   /**
    * Inclusive bounds, unlimited by default. They are checked at parse time, and minValue also
    * decides whether a minus may be typed.
    */
   private double minValue = Double.NEGATIVE_INFINITY;
   private double maxValue = Double.POSITIVE_INFINITY;
   
   
   public int getScale()
   {
      return scale;
   }

   public void setScale(int newScale)
   {
      // numberFormat follows the scale so setValue rounds to it, e.g. scale 2 formats 3.14159 as
      // 3.14; the current text is not rechecked.
      scale = newScale;
      numberFormat.setMaximumFractionDigits(newScale);
   }

   public void setPrecision(int newPrecision)
   {
      // Only setValue's formatting and later insertions see the new limit; the current text stays
      // as it is.
      precision = newPrecision;
      numberFormat.setMaximumIntegerDigits(newPrecision);
   }

   public int getPrecision()
   {
      return precision;
   }
   
   

   /** ***************************************************************
    * Реализация документа, в который вводится число вещественное
    * Весь контроль за правильностью ввода или удаления здесь
    * *************************************************************** */
   
   static class NumberDocument extends PlainDocument
   {
      /**
       * The owning field, read for its symbols and limits and called back after each change.
       */
      private final DNumberField numberField;
      
      NumberDocument(DNumberField numberField)
      {
         super();
         this.numberField = numberField;
      }      

      
      public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
      {
         int commaPos = -1;
         boolean signed = false;

         // Inserted text is trimmed, so leading or trailing spaces in pasted text are dropped
         // instead of refused.
         if(str == null)
            str = "";
         else
            str = str.trim();         
         
         String currentText = getText(0, getLength());

         // Получаем текущий текст, вставляем в заданную позицию добавляемую
         // строку s
         StringBuffer newText = new StringBuffer(currentText);
         // Checks run on the whole text as it would be after the insertion, so a rule can fail
         // because of characters already present, not only new ones.
         newText.insert(offs, str);

         String strNewText = newText.toString();

         //Проверяем, чтобы все символы были допустимыми
         for(int i = 0; i < strNewText.length(); i++)
         {
            char curChar = strNewText.charAt(i);

            if(numberField.allowedSymbols.indexOf(curChar) == (-1))
               throw new BadLocationException("Attempt to insert invalid symbol", i);

            // Проверяем на допустимость запятой
            if(curChar == numberField.commaChar)
            {
               if(commaPos != -1)
                  throw new BadLocationException("Two commas not allowed in number",i);
               commaPos = i;
               
            }
            
            // Проверяем расположение минуса.
            // Он может быть только в первой позиции.
            if ( curChar == numberField.signChar )
            {
                if ( i != 0 )
                   throw new BadLocationException("Minus must be only the first symbol symbol",i);               
                // A minus is refused when the lower bound is zero or higher, since no negative
                // value could pass the range check.
                if ( numberField.getMinValue() >= 0 )
                   throw new BadLocationException("Number must not be negative",i);               
                signed = true;
            }
         }

         //Определяем длину целой части
         int textPrecision = 0;
         
         // Example with scale 2 and precision 4: in "-12.34" the separator sits at 3, so textScale
         // is 6-3-1 = 2 and the integer part is 3 characters, 2 after the sign is discounted; both
         // fit. Typing another digit after the 4 gives textScale 3 and is refused.
         if(commaPos != -1)
         {
            // With scale 0 the field takes integers only, so any separator is refused.
            if(numberField.getScale() == 0)
               throw new BadLocationException("Comma not allowed",offs);

            int textScale = strNewText.length() - commaPos - 1;
            if(textScale > numberField.getScale())
               throw new BadLocationException("Such scale is bigger than allowed",offs);

            textPrecision = commaPos;
            
         }else
         {
            // Without a separator the whole text counts as integer digits.
            textPrecision = strNewText.length();
         }
         // Если число отрицательное, учитываем знак.
         if ( signed )
            textPrecision--;

         if(textPrecision > numberField.getPrecision())
            throw new BadLocationException("Such precision is bigger than allowed",offs);
         
         super.insertString(offs, str, a);
         
         numberField.checkValue();

         // Commit runs before the state-change event, so listeners reading getValue see the new
         // value. A failed commit leaves the error state set and keeps the last good value.
         if ( numberField.isAutoCommitValueOnChange() )
         {
            try {
               numberField.commitEdit();
            } catch (Exception ex) {
               // none
            }
         }

         numberField.fireEditorStateChanged();         
      }


      public void remove(int offs, int len) throws BadLocationException
      { 
         // Removal runs none of the insertion checks; the remaining text is judged only when it is
         // parsed.
         super.remove(offs, len);
         
         numberField.checkValue();

         if ( numberField.isAutoCommitValueOnChange() )
         {
            try {
               numberField.commitEdit();
            } catch (Exception ex) {
               // none
            }
         }

         numberField.fireEditorStateChanged();
      }
      
   }

   /** ***************************************************************
    * Фиксация введенного значения
    * *************************************************************** */
   public void commitEdit() throws CommitException
   {
      try
      {
         // Empty text with isAllowEmptyText set yields null as the value.
         value = isValueCorrectImpl();
      }
      catch(ParseException ex)
      {
         // The error state is set before the exception leaves, so a caller that swallows it, as
         // NumberDocument does, still leaves the field flagged.
         setErrorState( true );
         throw new CommitException( ex.getMessage(), ex );
      }
      setErrorState( false );
   }

   public boolean isValueCorrect()
   {
      try
      {
         // Parses without storing the value or touching the error state.
         isValueCorrectImpl();
         return true;
      }
      catch(Exception ex)
      {
         return false;
      }
   }

   public void setAllowEmptyText( boolean allowP )
   {
      isAllowEmptyText = allowP;
      // Rechecks at once, since the current text may be empty.
      checkValue();
   }
   public boolean isAllowEmptyText()
   {
      return isAllowEmptyText;
   }

   private Object isValueCorrectImpl() throws ParseException
   {
      String text = getText();
      text = text.trim();
      if ( text.equals("") )
      {
         if ( isAllowEmptyText() )
         {
            return null;
         }
         else
         {
            throw new ParseException("Empty value is not allowed!",0);            
         }
      }
      
      ParsePosition pos = new ParsePosition(0);

      // Парсим текст, весь текст должен быть разобран
      Object newValue = numberFormat.parse(text, pos);

      // NumberFormat.parse returns null on failure and leaves the index at 0, and on partial
      // success it stops early. Requiring the index to reach the end rejects both cases, so the
      // cast below never sees null. "12" gives a Long, "4.5" a Double in a locale using '.'.
      if (pos.getIndex() < text.length())
         throw new ParseException("Invalid number!",pos.getIndex());
      
      // проверяем диапазон
      Number numValue = (Number) newValue;
      double dblValue = numValue.doubleValue();            
      // Bounds are inclusive: with min 0 and max 100, "100" passes and "150" fails.
      if ( dblValue < getMinValue() || dblValue > getMaxValue() )
         throw new ParseException("Value exceeds of bounds!",pos.getIndex());
      
      return newValue;

   }

   /** ***************************************************************
    * Методы AbstractEditor
    * *************************************************************** */
   public void setValue(Object valueP) throws IllegalArgumentException
   {
      // Null clears the field only when empty text is allowed; otherwise null fails the Number
      // check below.
      if ( valueP == null && isAllowEmptyText )
      {
         setText("");
      }
      else
      {
         if(!(valueP instanceof Number))
            throw new IllegalArgumentException("Value must be instance of Number class.");
         // Example: a field with minValue 0 given -5 formats "-5", the document refuses the minus,
         // and the mismatch raises IllegalArgumentException.
         String numberText = numberFormat.format(valueP);
         setText( numberText );
         // The document refuses text past the scale or precision and leaves the field empty.
         if ( !numberText.equals(getText()) )
            throw new IllegalArgumentException("Value does not fit the scale and precision of the field.");
      }
      // Stored after setText, so the caller's object replaces whatever auto-commit parsed during
      // setText; an Integer stays an Integer rather than becoming the parsed Long.
      value = valueP;
   }

   public Object getValue()
   {
      return value;
   }

   /** **************************************************************
    * Min/Max значения проверяются в isValueCorrectImpl()
    * **************************************************************/
   public void setMinValue( double min )
   {
      // New bounds do not touch the current text until the next commit or isValueCorrect.
      minValue = min;
   }
   public double getMinValue()
   {
      return minValue;
   }

   public void setMaxValue( double max )
   {
      maxValue = max;
   }
   public double getMaxValue()
   {
      return maxValue;
   }
   
   private boolean autoCommitValueOnChange = true;

   // Позволяет выставить автоматическую фиксацию текущего значения при каждом его
   // изменении. По-умолчанию - true (т.е. фиксация при каждом изменении)   
   public void setAutoCommitValueOnChange( boolean newAutoCommitValueOnChange )
   {
      // When false, the value changes only through commitEdit or setValue.
      autoCommitValueOnChange = newAutoCommitValueOnChange;
   }
   public boolean isAutoCommitValueOnChange()
   {
      return autoCommitValueOnChange;
   }
}
