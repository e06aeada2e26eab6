/*
 * Control byte values that frame, acknowledge and poll messages on the serial link.
 */
package com.evrarex.commservice.serial;

public interface SerialConstants {
  int STX = 0x02;
  int ETX = 0x03;
  int EOT = 0x04;
  int ENQ = 0x05;
  int ACK = 0x06;
  int NACK = 0x15;
  int FS = 0x1C;
}
