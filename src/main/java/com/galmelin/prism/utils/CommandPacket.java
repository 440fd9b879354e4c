/*
 * Holds its own copy of a command frame's first length bytes plus a timeout, which is -1 when none
 * is given; CommandSenderThread reads it back through the getters.
 */
package com.galmelin.prism.utils;

public class CommandPacket {

  private byte[] data;
  private int dataLength;
  private int timeout;

  public CommandPacket(APPContext appContext, byte[] data, int length) {
    this.setPayload(data, length, -1);
  }

  public CommandPacket(APPContext appContext, byte[] data, int length, int timeout) {
    this.setPayload(data, length, timeout);
  }

  private void setPayload(byte[] value, int length, int timeout) {
    this.data = new byte[length];
    // A length above value.length throws here, and a negative length already fails at the
    // allocation.
    System.arraycopy(value, 0, this.data, 0, length);
    this.dataLength = length;
    this.timeout = timeout;
  }

  public byte[] getData() {
    return this.data;
  }

  public int getLength() {
    return this.dataLength;
  }

  public int getTimeout() {
    return this.timeout;
  }

}
