/*
 * Implements the JavaPOS signature capture service on top of an FPE terminal. open reads the
 * resolution, pen-up timeout and global prompt settings from configuration properties.
 * beginCapture clears the previous results and asks the terminal to start capturing with those
 * settings. Signature events from the terminal are queued only while capturing; each one stores
 * the raw bytes, decodes them into points and yields a DataEvent, after which clients read
 * getRawData and getPointArray while the device is enabled. endCapture sends nothing to the
 * terminal and only clears the capturing flag, and directIO forwards a string built from int codes
 * to the terminal.
 */
package com.evrarex.fpe.jpos.sigcap;

import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.SigDecoder;
import com.evrarex.fpe.consts.GlobalPromptNumber;
import com.evrarex.fpe.consts.PenUpTimeout;
import com.evrarex.fpe.consts.SigCapResolution;
import com.evrarex.fpe.event.EvtSigCapData;
import com.evrarex.fpe.jpos.DeviceType;
import com.evrarex.fpe.jpos.FPEPosService;

import java.awt.Point;
import java.util.EventObject;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.DataEvent;
import jpos.services.EventCallbacks;
import jpos.services.SignatureCaptureService17;

public class SignatureCaptureService extends FPEPosService implements SignatureCaptureService17 {
    String formName;
    SigCapResolution resolution;
    PenUpTimeout penUpTimeout;
    GlobalPromptNumber globalPromptNumber;
    String globalPromptString;
    String waitFormName;
    /**
     * Becomes true only after the terminal accepts beginSignatureCapture, and isEnqueueEvent reads
     * it to decide whether signature events are kept.
     */
    boolean isCapturing = false;
    SigDecoder decoder = new SigDecoder();

    /**
     * Both arrays start empty, not null, so the getters return an empty result before any
     * signature arrives.
     */
    Point[] pointArray = new Point[0];
    byte[] rawData = new byte[0];

     /*
      * (non-Javadoc)
      *
      * @see com.evrarex.fpe.jpos.FPEPosService#getDeviceType()
      */
     public DeviceType getDeviceType() {
          return DeviceType.SIGNATURE_CAPTURE;
     }

     /*
      * (non-Javadoc)
      *
      * @see com.evrarex.fpe.jpos.FPEPosService#getDeviceServiceDescription()
      */
     public String getDeviceServiceDescription() {
          return "SignatureCapture. Sample Corp.";
     }

     /*
      * (non-Javadoc)
      *
      * @see jpos.services.SignatureCaptureService17#getCapDisplay()
      */
     public boolean getCapDisplay() throws JposException {
          return true;
     }

     /*
      * (non-Javadoc)
      *
      * @see jpos.services.SignatureCaptureService17#getCapRealTimeData()
      */
     public boolean getCapRealTimeData() throws JposException {
          return false;
     }

     /*
      * (non-Javadoc)
      *
      * @see jpos.services.SignatureCaptureService17#getCapUserTerminated()
      */
     public boolean getCapUserTerminated() throws JposException {
          return true;
     }

     /*
      * (non-Javadoc)
      *
      * @see jpos.services.SignatureCaptureService17#getMaximumX()
      */
     public int getMaximumX() throws JposException {
          // resolution is assigned in open, so this getter and getMaximumY depend on open having
          // run.
          return resolution.getXResolution();
     }

     /*
      * (non-Javadoc)
      *
      * @see jpos.services.SignatureCaptureService17#getMaximumY()
      */
     public int getMaximumY() throws JposException {
          return resolution.getYResolution();
     }

     /*
      * (non-Javadoc)
      *
      * @see jpos.services.SignatureCaptureService17#getPointArray()
      */
     public Point[] getPointArray() throws JposException {
          checkEnabled("getPointArray");
          return pointArray;
     }

     /*
      * (non-Javadoc)
      *
      * @see jpos.services.SignatureCaptureService17#getRawData()
      */
     public byte[] getRawData() throws JposException {
          checkEnabled("getRawData");
          return rawData;
     }

     /*
      * (non-Javadoc)
      *
      * @see jpos.services.SignatureCaptureService17#getRealTimeDataEnabled()
      */
     public boolean getRealTimeDataEnabled() throws JposException {
          // Real time data is not supported by this device
          return false;
     }

     /*
      * (non-Javadoc)
      *
      * @see jpos.services.SignatureCaptureService17#setRealTimeDataEnabled(boolean)
      */
     public void setRealTimeDataEnabled(boolean realTimeDataEnabled) throws JposException {
          // Real time data is not supported by this device
          if (realTimeDataEnabled) {
               throw new JposException(JposConst.JPOS_E_ILLEGAL, "Real time data is not supported by this device");
          }
     }

     /*
      * (non-Javadoc)
      *
      * @see jpos.services.SignatureCaptureService17#beginCapture(java.lang.String)
      */
     public void beginCapture(String formName) throws JposException {
          checkEnabled("beginCapture");
          try {
               // The old signature is cleared before the terminal call, so a failed begin still
               // leaves both getters returning empty arrays.
               pointArray = new Point[0];
               rawData = new byte[0];
            terminal.beginSignatureCapture(formName, resolution, penUpTimeout, globalPromptNumber, globalPromptString);
            // Set after the terminal call, so an FPETerminalException skips this and leaves the
            // flag unchanged.
            isCapturing = true;
          } catch (FPETerminalException ex) {
               throw new JposException(JposConst.JPOS_E_FAILURE, "Error begining signature capture", ex);
          }
     }

     /*
      * (non-Javadoc)
      *
      * @see jpos.services.SignatureCaptureService17#endCapture()
      */
     public void endCapture() throws JposException {
          checkEnabled("endCapture");
          // Calling endCapture without a successful beginCapture is rejected with JPOS_E_ILLEGAL.
          if (!isCapturing) {
               throw new JposException(JposConst.JPOS_E_ILLEGAL, "Signature capture was not in progress");
          }
          isCapturing = false;
     }

     public void open(String logicalName, EventCallbacks cb) throws JposException {
          super.open(logicalName, cb);
          pointArray = new Point[0];
          rawData = new byte[0];

          // Upper-cased before lookup, so a configured "high" or the default "High" both look up
          // "HIGH".
          String strResolution = (String) getProperty("resolution", "High");
          resolution = SigCapResolution.getInstance(strResolution.toUpperCase());

          int nTimeout = getIntProperty("penUpTimeout", 9);
          // The number becomes one decimal digit character, for example 9 becomes '9'; forDigit
          // returns the null character for values outside 0 to 9.
          penUpTimeout = PenUpTimeout.getInstance(Character.forDigit(nTimeout, 10));

          int nPromptNo = getIntProperty("globalPromptNumber", -1);
          // -1 means no global prompt, and the null is passed as is to beginSignatureCapture.
          if (nPromptNo == -1) globalPromptNumber = null;
          else globalPromptNumber = GlobalPromptNumber.getInstance(Character.forDigit(nPromptNo, 10));

          globalPromptString = (String) getProperty("globalPromptString", null);

          waitFormName = (String) getProperty("waitFormName", "WAITFRM");

     }

     protected void onDeviceEnabledChange(boolean isEnabled) throws JposException {
          super.onDeviceEnabledChange(isEnabled);
     }

     protected DataEvent processEvent(EventObject eventP) {
          EvtSigCapData event = (EvtSigCapData) eventP;
          // Each accepted event replaces the stored raw data and point array rather than appending
          // to them.
          rawData = event.getSignatureData();
          pointArray = decoder.createPointArray(rawData);
          int status = 1;
          return new DataEvent(this, status);
     }

     protected boolean isEnqueueEvent(EventObject event) {
          // Drops anything that is not EvtSigCapData or arrives outside a capture, which is what
          // the cast in processEvent expects.
          return isCapturing && (event instanceof EvtSigCapData);
     }

    public void directIO(int command, int[] data, Object object) throws JposException {
        // Only command 0 is sent without expecting a response from the terminal.
        if (command != 0) isDirectIOResponseExpected = true;
        else isDirectIOResponseExpected = false;     

        StringBuffer strCommand = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Each int is narrowed to a char, so data {65, 66} builds "AB".
            strCommand.append((char)data[i]);
        }
        try {
            terminal.SendData(strCommand.substring(0, strCommand.length()));
        } catch (FPETerminalException ex) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Error directIO ", ex);
        }
    }            
}
