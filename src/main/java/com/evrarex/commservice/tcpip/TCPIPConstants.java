/*
 * Byte codes for the terminal link. TCPIPACK and TCPIPKeepAlive are single bytes the terminal may
 * send between framed messages. The other constants are first bytes of outgoing messages that must
 * wait for a TCPIPACK.
 */
package com.evrarex.commservice.tcpip;

public interface TCPIPConstants
{
   final static int TCPIPACK         = 0x5A;
   final static int TCPIPKeepAlive   = 0x59;
   
   /**
    * messageTypeNeedsTcpIpAck compares a payload's first byte against every constant from here
    * down.
    */
   final static int ReturnToIdle     = 0x41;
   final static int PortCommand      = 0x42;
   final static int ConfigureTender  = 0x45;
   final static int FormRequest      = 0x56;
   final static int GlobalParms      = 0x47;
   final static int InitiateDownload = 0x49;
   final static int KeyboardToggle   = 0x4B;
   final static int FileDelete       = 0x4C;
   final static int UpdateDisplay    = 0x4D;
   final static int ClearDisplayLines= 0x4E;
   final static int KeyboardLock     = 0x5F;
   final static int HardReset        = 0x40;
   final static int FileLoad         = 0x50;
}
