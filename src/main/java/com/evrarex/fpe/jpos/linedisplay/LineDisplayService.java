/*
 * Implements the JavaPOS line display over the terminal by keeping a local character buffer,
 * lineBuf, of rows by columns. open resets the cursor and several properties, reads colors and
 * font size from configuration, and sizes the buffer from the terminal type, so it must run before
 * any clear or display call. displayLine and displayTextAt write characters into one buffer row
 * and resend that whole row through updateRow. When cursorUpdate is set, they then move the cursor
 * past the written text with wrap-around. displayText splits longer text into row-sized pieces for
 * displayLine. Bitmaps, windows, glyphs, descriptors, scrolling and marquee types are reported
 * absent or rejected with JPOS_E_ILLEGAL.
 */
package com.evrarex.fpe.jpos.linedisplay;

import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.consts.LineDisplayFontSize;
import com.evrarex.fpe.consts.LineDisplayStyle;
import com.evrarex.fpe.consts.TerminalType;
import com.evrarex.fpe.jpos.DeviceType;
import com.evrarex.fpe.jpos.FPEPosService;

import java.text.MessageFormat;
import java.util.EventObject;

import jpos.JposException;
import jpos.events.DataEvent;
import jpos.services.EventCallbacks;
import jpos.services.LineDisplayService17;

public class LineDisplayService
	extends FPEPosService
	implements LineDisplayService17, jpos.JposConst, jpos.LineDisplayConst
{
	/**
	 * Only DISP_CS_ASCII or DISP_CS_ANSI can be stored here, because setCharacterSet rejects any
	 * other value.
	 */
	private	int	 characterSet =  DISP_CS_ANSI;
	/**
	 * The cursor position is kept within 0..columns-1 and 0..rows-1 by the setters; the display
	 * methods write from it and advance it.
	 */
	private int	 cursorColumn = 0;
	private int	 cursorRow    = 0;
	private boolean cursorUpdate = true;
	private int deviceBrightness = 100;
	private int interCharacterWait = 0;
	private int marqueeFormat = DISP_MF_WALK;
	private int marqueeRepeatWait = 0;
	private int marqueeUnitWait = 0;
	private boolean mapCharacterSet = false; //not used 
	
	/**
	 * Sent with every row in updateRow; open resets it to 990, and setBlinkRate stores any value
	 * without checks.
	 */
	private int			blinkRate = 990;
	/**
	 * Both colors are replaced in open by the foregroundColor and backgroundColor properties,
	 * which default to 0 and 255.
	 */
	private int 		foregroundColor = 0x00000000;
	private int 		backgroundColor = 0x000000FF;
	private LineDisplayFontSize fontSize = LineDisplayFontSize.SMALL;
	
	/**
	 * Holds one byte per character cell, indexed [row][column]; it is created and filled with
	 * spaces in open.
	 */
	byte[][] lineBuf;

	public DeviceType getDeviceType() {
		return DeviceType.LINE_DISPLAY;
	}
	
	public String getDeviceServiceDescription() {
		return "LineDisplay. Evrarex Corp.";
	}
	
	public boolean getCapBitmap() throws JposException {
		//not supported
		return false;
	}
	
	public boolean getCapScreenMode() throws JposException {
		//not supported
		return false;
	}
	
	public boolean getCapMapCharacterSet() throws JposException {
		return false; //not used 
	}
	
	public boolean getMapCharacterSet() throws JposException {
		return mapCharacterSet; //not used 
	}
	
	public void setMapCharacterSet(boolean mapCharacterSetP) throws JposException {
		mapCharacterSet = mapCharacterSetP; //not used 
	}
	
	public int getMaximumX() throws JposException {
		//not supported 
		return 0;
	}
	
	public int getMaximumY() throws JposException {
		//not supported 
		return 0;
	}
	
	public int getScreenMode() throws JposException {
		//not supported , so screen modeSize is always 15x42
		return 0;
	}
	
	public void setScreenMode(int screenMode) throws JposException {
		// Only mode 0 is accepted, and setting it changes nothing.
		if( 0 != screenMode ) {
			throw new JposException( JPOS_E_ILLEGAL, "Only 0 screen mode supported" );
		}
	}
	
	public String getScreenModeList() throws JposException {
		//15x42 is screen mode size
		return "15x42";
	}

	public void displayBitmap(final String fileName,
							  final int width,
							  final int alignmentX,
							  final int alignmentY) throws JposException {
		throw new JposException( JPOS_E_ILLEGAL, "Bitmaps are not supported in this implementation" );
	}

	public void setBitmap(final int bitmapNumber,
						  final String fileName,
						  final int width,
						  final int alignmentX,
						  final int alignmentY) throws JposException {
		throw new JposException( JPOS_E_ILLEGAL, "Bitmaps are not supported in this implementation" );
	}
	
	public boolean getCapBlinkRate() throws JposException {
		return true;
	}
	
	public int getCapCursorType() throws JposException {
		//not supported
		return DISP_CCT_NONE;
	}
	
	public boolean getCapCustomGlyph() throws JposException {
		//not supported
		return false;
	}
	
	public int getCapReadBack() throws JposException {
		//not supported
		return DISP_CRB_NONE;
	}
	
	public int getCapReverse() throws JposException {
		//not supported
		return DISP_CR_NONE;
	}
	
	public int getBlinkRate() throws JposException {
		return blinkRate;
	}
	
	public void setBlinkRate(final int blinkRateP) throws JposException {
		blinkRate = blinkRateP;
	}
	
	public int getCursorType() throws JposException {
		//not supported
		return DISP_CCT_NONE;
	}
	
	public void setCursorType(final int cursorType) throws JposException {
		//not supported
		if(cursorType != DISP_CCT_NONE) {
			throw new JposException( JPOS_E_ILLEGAL, "Only DISP_CT_NONE cursor type is supported" );
		}
	}
	
	public String getCustomGlyphList() throws JposException {
		return "";
	}
	
	public int getGlyphHeight() throws JposException {
		//not supported
		return 0;
	}
	
	public int getGlyphWidth() throws JposException {
		//not supported
		return 0;
	}
	
	public void defineGlyph(final int glyphCode, final byte[] glyph) throws JposException {
		//not supported
		throw new JposException( JPOS_E_ILLEGAL, "The device does not support glyph" );
	}
	
	public void readCharacterAtCursor(final int[] aChar) throws JposException {
		//not supported
		throw new JposException( JPOS_E_ILLEGAL, "The device does not support reading" );
	}
	
	public void deleteInstance() throws JposException {
		//not supported
	}
	
	public int getCapBlink() throws JposException {
		return DISP_CB_BLINKEACH;
	}

	public boolean getCapBrightness() throws JposException {
		//not supported
		return false;
	}

	public int getCapCharacterSet() throws JposException {
		return DISP_CCS_ASCII;
	}

	public boolean getCapDescriptors() throws JposException {
		//not supported
		return false;
	}

	public boolean getCapHMarquee() throws JposException {
		//not supported
		return false;
	}

	public boolean getCapICharWait() throws JposException {
		//not supported
		return false;
	}

	public boolean getCapVMarquee() throws JposException {
		//not supported
		return false;
	}

	public int getCharacterSet() throws JposException {
		return characterSet;
	}

	public void setCharacterSet(int characterSetP) throws JposException {
		if( DISP_CS_ASCII == characterSetP ||
				DISP_CS_ANSI == characterSetP ) {
			characterSet = characterSetP;
		} else {
			// An unsupported value leaves the current character set unchanged.
			throw new JposException( JPOS_E_ILLEGAL, "Unsupported character set specified" );
		}
	}

	public String getCharacterSetList() throws JposException {
		return "998,999";
	}

	/**
	 * Column and row counts are read from the terminal type on every call, so all bounds checks
	 * follow the connected model.
	 */
	public int getColumns() throws JposException {
		return getDeviceColumns();
	}

	public int getCurrentWindow() throws JposException {
		//not supported
		return 0;
	}

	public void setCurrentWindow(int currentWindow) throws JposException {
		//not supported
		if( 0 != currentWindow ) {
			throw new JposException( JPOS_E_ILLEGAL, "Current window can only be 0 in this device" );
		}
	}

	public int getCursorColumn() throws JposException {
		return cursorColumn;
	}

	//test if column is in bounds
	public void setCursorColumn(int cursorColumnP) throws JposException {
		// The accepted range is 0 through getColumns()-1, the valid buffer columns, which the
		// modulo cursor update keeps to as well.
		if( cursorColumnP < 0 || cursorColumnP >= getColumns() ) {
			// The message reports the valid range; for example, 50 on a 43-column model gives
			// "Specified cursor column "50" is out of bounds: "0-42"".
			String msg = MessageFormat.format("Specified cursor column \"{0}\" is out of bounds: \"{1}-{2}\"",
					new String[]{String.valueOf(cursorColumnP), "0", String.valueOf(getColumns()-1)});

			throw new JposException( JPOS_E_ILLEGAL, msg );
		} else {
			cursorColumn = cursorColumnP;
		}
	}

	public int getCursorRow() throws JposException {
		return cursorRow;
	}

	//test if row is in bounds
	public void setCursorRow(int cursorRowP) throws JposException {
		// The accepted range is 0 through getRows()-1, the valid buffer rows.
		if( cursorRowP < 0 || cursorRowP >= getRows() ) {
			String msg = MessageFormat.format("Specified cursor row \"{0}\" is out of bounds: \"{1}-{2}\"",
					new String[]{String.valueOf(cursorRowP), "0", String.valueOf(getRows()-1)});

			throw new JposException( JPOS_E_ILLEGAL, msg );
		} else {
			cursorRow = cursorRowP;
		}
	}

	public boolean getCursorUpdate() throws JposException {
		return cursorUpdate;
	}

	public void setCursorUpdate(boolean cursorUpdateP) throws JposException {
		cursorUpdate = cursorUpdateP;
	}

	public int getDeviceBrightness() throws JposException {
		return deviceBrightness;
	}

	public void setDeviceBrightness(int deviceBrightnessP) throws JposException {
		deviceBrightness = deviceBrightnessP;
	}

	//column count depends on the terminal model
	public int getDeviceColumns() throws JposException {
		
		// ICE_6000 and L4100 give 43 columns and ICE_5500 gives 22; any other type throws
		// JPOS_E_FAILURE, which also makes open fail.
		TerminalType type = getTerminalType();
		if( type.equals(TerminalType.ICE_6000) ||
				type.equals(TerminalType.L4100) ) {
			return 43;
		} else if( type.equals(TerminalType.ICE_5500) ) {
			return 22;
		} else {
			String msg = MessageFormat.format("Unknown terminal type {0}", new String[]{type.toString()});
			//Jpos Exception
			throw new JposException(JPOS_E_FAILURE, msg);
			
		}
	}

	public int getDeviceDescriptors() throws JposException {
		//not supported
		return 0;
	}

	//row count depends on the terminal model
	public int getDeviceRows() throws JposException {
		// ICE_6000 and L4100 give 16 rows and ICE_5500 gives 6, matching the widths chosen in
		// getDeviceColumns.
		TerminalType type = getTerminalType();
		if( type.equals(TerminalType.ICE_6000) ||
				type.equals(TerminalType.L4100) ) {
			return 16;
		} else if( type.equals(TerminalType.ICE_5500) ) {
			return 6;
		} else {
			String msg = MessageFormat.format("Unknown terminal type {0}", new String[]{type.toString()});
			//Jpos Exception
			throw new JposException(JPOS_E_FAILURE, msg );
			
		}
	}

	public int getDeviceWindows() throws JposException {
		//not supported
		return 0;
	}

	public int getInterCharacterWait() throws JposException {
		return interCharacterWait;
	}

	public void setInterCharacterWait(int interCharacterWaitP) throws JposException {
		interCharacterWait = interCharacterWaitP;
	}

	public int getMarqueeFormat() throws JposException {
		return marqueeFormat;
	}

	public void setMarqueeFormat(int marqueeFormatP) throws JposException {
		marqueeFormat = marqueeFormatP;
	}

	public int getMarqueeRepeatWait() throws JposException {
		return marqueeRepeatWait;
	}

	public void setMarqueeRepeatWait(int marqueeRepeatWaitP) throws JposException {
		marqueeRepeatWait = marqueeRepeatWaitP;
	}

	public int getMarqueeType() throws JposException {
		//not supported
		return DISP_MT_NONE;
	}

	public void setMarqueeType(int marqueeType) throws JposException {
		if( DISP_MT_NONE != marqueeType ) {
			throw new JposException( JPOS_E_ILLEGAL, "Only DISP_MT_NONE marquee type is supported" );
		}
	}

	public int getMarqueeUnitWait() throws JposException {
		return marqueeUnitWait;
	}

	public void setMarqueeUnitWait(int marqueeUnitWaitP) throws JposException {
		marqueeUnitWait = marqueeUnitWaitP;
	}

	public int getRows() throws JposException {
		return getDeviceRows();
	}

	public void clearDescriptors() throws JposException {
		//not supported
		throw new JposException( JPOS_E_ILLEGAL, "Descriptors are not supported in this implementation" );
	}

	//updates cursor row and column if cursorUpdate=true 
	public void clearText() throws JposException {
		try {
			// The terminal is cleared before the local buffer, so a terminal failure leaves both
			// the buffer and the cursor untouched.
			terminal.clearDisplayBuffers();
			clearBuffer();
			
			// When cursorUpdate is false, the cursor keeps its previous position after the clear.
			if( getCursorUpdate() ) {
				setCursorRow(0);
				setCursorColumn(0);
			}
		} catch (FPETerminalException ex) {
			throw new JposException(	JPOS_E_FAILURE,
										"Error clearing display buffers",
										ex);	
		}
	}

	//windows are not supported
	public void createWindow(int viewportRow,
							 int viewportColumn,
							 int viewportHeight,
							 int viewportWidth,
							 int windowHeight,
							 int windowWidth) throws JposException {
		//not supported
		throw new JposException( JPOS_E_ILLEGAL, "Windows are not supported in this implementation" );
	}

	//windows are not supported
	public void destroyWindow() throws JposException {
		//not supported
		throw new JposException( JPOS_E_ILLEGAL, "Windows are not supported in this implementation" );
	}
	
	private void clearBuffer() {
		// Every cell is set to a space (32), so each row sent by updateRow always has the full
		// column width.
		for( int i = 0; i < lineBuf.length; i++ ) {
			byte[] line = lineBuf[ i ];
			for( int j = 0; j < line.length; j++ ) { 
				line[ j ] = 32; //SPACE
			}
		}
	}
	
	private void updateRow( final int rowNo, final LineDisplayStyle displayStyle ) throws JposException {
		// The entire row is resent from column 0, so a change anywhere in a row redraws that whole
		// line; the bytes become text through the platform default charset.
		byte[] row = lineBuf[ rowNo ];
		try {
			terminal.displayLine(rowNo,
					0,
					new String(row),
					getBlinkRate(),
					displayStyle,
					foregroundColor,
					backgroundColor,
					fontSize);
		} catch (FPETerminalException ex) {
			throw new JposException(JPOS_E_FAILURE,
										"Error displaying text line",
										ex);	
		}
	}
	
	public void displayLine(final String text, final int attribute) throws JposException {
		//throws if device is not enabled 
		super.checkEnabled("displayText");
		// Only attribute 1 selects blinking, and any other value shows normal text; the style
		// applies to the whole resent row.
		LineDisplayStyle displayStyle = LineDisplayStyle.NORMAL;
		if( 1 == attribute ) {
			displayStyle = LineDisplayStyle.BLINKING;
		}
	
		// The cursor row indexes lineBuf directly; setCursorRow keeps it inside the buffer.
		byte[] row = lineBuf[getCursorRow()]; //active text line
		int curColumn = getCursorColumn(); //active column
		// Characters are narrowed to bytes, keeping the low 8 bits, and writing stops at the row
		// end. Text beyond the row is dropped from the buffer, yet its full length still counts
		// when the cursor advances below.
		for( int i = 0; i < text.length() && curColumn < row.length; i++, curColumn++ ) {
			row[ curColumn ] = (byte)text.charAt(i);
		}
		
		updateRow(getCursorRow(), displayStyle);
		
		if( getCursorUpdate() )
		{
			//cursor should be replace after at the end of the appended string 
			final int colCount = getColumns();
			int newRow = getCursorRow();
			// Example on a 43-column, 16-row model: with the cursor at row 15, column 40, a
			// 5-character text gives colAbsPos 45, new column 2, and row (15+1)%16 = 0. The row
			// moves by at most one, whatever the text length.
			int colAbsPos = getCursorColumn() + text.length();
			int newCol = colAbsPos % colCount; //may be tricky; think this way:
			//clock has 13 pos, so 13=0, 14=1, etc.
			
			if(colAbsPos >= colCount) {
				// past the last row the cursor goes back to the first
				newRow = (newRow + 1) % getRows();
			}
			
			//update cursor pos
			setCursorRow(newRow);
			// newCol is always below colCount, so this bounds check cannot fail here.
			setCursorColumn(newCol);
		}
	}
	
	//text is displayed starting from the cursor position
	public void displayText(final String text, final int attribute) throws JposException {
		
		//throws if device is not enabled 
		super.checkEnabled("displayText");
		// The text is cut into pieces that fit the rest of the current row; each piece is shown by
		// displayLine, which also moves the cursor when cursorUpdate is set.
		int nStringIndex = 0; //displays text from first char, not from the cursor pos.
		
		// An empty string still runs the loop once: nLen becomes 0, and displayLine resends the
		// current row unchanged.
		int nRemainingLength = text.length();
		do
		{
			// Example with 43 columns, cursor column 40 and 10 characters: the first piece has 3
			// characters, and displayLine moves the cursor to column 0 of the next row. The second
			// piece then has the remaining 7.
			int nLen = getDeviceColumns() - getCursorColumn();
			if(nLen > nRemainingLength) {
				nLen = nRemainingLength;
			}
			
			String strTxt = new String(text.toCharArray(), nStringIndex, nLen);
			displayLine(strTxt,attribute);
			
			nStringIndex += nLen;
			nRemainingLength -= nLen;
		} while (nRemainingLength!=0);
		
	}
	
	public void displayTextAt(final int row,
							  final int column,
							  final String text,
							  final int attribute) throws JposException {
		//throws if device is not enabled 
		super.checkEnabled("displayTextAt");
		
		// Both row and column are checked before the buffer is touched, so an out-of-range call
		// changes nothing.
		if( row >= getRows() || row < 0 ) {
			String msg = MessageFormat.format("Row value {0} is out of bounds {1}-{2}",
					new String[]{String.valueOf(row), "0", String.valueOf(getRows()-1)});
			
			throw new JposException(JPOS_E_ILLEGAL, msg);
		}
		
		if( column >= getColumns() || column < 0 ) {
			String msg = MessageFormat.format("Column value {0} is out of bounds {1}-{2}",
					new String[]{String.valueOf(column), "0", String.valueOf(getColumns()-1)});
			throw new JposException(JPOS_E_ILLEGAL, msg);
		}
		
		LineDisplayStyle displayStyle = LineDisplayStyle.NORMAL;
		// Blinking is chosen here by comparing with DISP_DT_BLINK, while displayLine compares with
		// the literal 1.
		if(attribute == DISP_DT_BLINK) {
			displayStyle =  LineDisplayStyle.BLINKING;
		}
		
		byte[] rowBuf = lineBuf[row];
		int curColumn = column;
		for( int i = 0; i < text.length() && curColumn < rowBuf.length; i++, curColumn++ ) {
			rowBuf[ curColumn ] = (byte)text.charAt(i);
		}
		
		updateRow( row, displayStyle );
		
		//text is displayed on the middle of line, not from the start -x
		if(getCursorUpdate()) {
			//cursor should be replace after at the end of the appended string
			final int colCount = getColumns();
			int newRow = row;
			// The cursor moves from the given column, not from the previous cursor. Example on a
			// 22-column, 6-row model: row 5, column 20 and text "ABC" give colAbsPos 23, new
			// column 1, and row (5+1)%6 = 0.
			int colAbsPos = column + text.length();
			int newCol = colAbsPos % colCount;
			//may be tricky; think this way: 
			//clock has 13 pos, so 13=0, 14=1, etc.
			
			if(colAbsPos >= colCount) {
				// past the last row the cursor goes back to the first
				newRow = (newRow + 1) % getRows();
			}
			
			//update cursor pos
			setCursorRow( newRow );
			setCursorColumn( newCol );
		}
	}
	
	//windows are not supported
	public void refreshWindow(int window) throws JposException {
		//not supported
		throw new JposException( JPOS_E_ILLEGAL, "Windows are not supported in this implementation" );
	}
	
	public void scrollText(int direction, int units) throws JposException {
		//not supported
		throw new JposException( JPOS_E_ILLEGAL, "Scroll is not supported in this implementation" );
	}
	
	public void setDescriptor(int descriptor, int attribute) throws JposException {
		//not supported
		throw new JposException( JPOS_E_ILLEGAL, "Descriptors are not supported in this implementation" );
	}
	
	//resets properties and creates the line buffers 
	public void open(final String logicalName, final EventCallbacks cb) throws JposException 
	{
		// super.open runs first; the cursor, brightness, wait and blink values below are then
		// reset on every open, so values set before a reopen do not survive it.
		super.open(logicalName, cb);
		cursorUpdate = true;
		cursorColumn = 0;
		cursorRow = 0;
		deviceBrightness = 100;
		interCharacterWait = 0;
		
		blinkRate = 990;
		
		// Colors and font size come from the service's integer properties, with 0, 255 and 0 as
		// defaults.
		foregroundColor = super.getIntProperty("foregroundColor", 0 );
		backgroundColor = super.getIntProperty("backgroundColor", 255 );
		int nFontSize = super.getIntProperty( "fontSize", 0 );
		// The number becomes one digit character, so 2 gives '2'; Character.forDigit returns '\0'
		// for values outside 0..9.
		fontSize = LineDisplayFontSize.getInstance( Character.forDigit( nFontSize, 10 ) );
		
		// The buffer is sized from the terminal type; an unknown type throws here, after
		// super.open has already run.
		lineBuf = new byte[getDeviceRows()][getDeviceColumns()];
		clearBuffer();
		
	}
	
	/**
	 * No event is accepted for queuing, and processEvent accordingly builds no DataEvent and
	 * returns null.
	 */
	protected boolean isEnqueueEvent(final EventObject event) {
		//unsupported
		return false;
	}
	
	protected DataEvent processEvent(final EventObject event) {
		//unsupported
		return null;
	}
	
	public void directIO(int command, int[] data, Object object) throws JposException {
		// Behaves as in the keyboard service: a nonzero command marks a response as expected, and
		// each int is narrowed to one char of the string sent to the terminal.
		if(command != 0) {
			isDirectIOResponseExpected = true;
		}
		else {
			isDirectIOResponseExpected = false;
		}		
		StringBuffer strCommand = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			strCommand.append((char)data[i]);
		}
		
		try {
			terminal.SendData(strCommand.substring(0, strCommand.length()));
		} catch (FPETerminalException ex) {
			throw new JposException(JPOS_E_FAILURE,
					"Error directIO ",
					ex);
		}
		
	}
	
	
}
