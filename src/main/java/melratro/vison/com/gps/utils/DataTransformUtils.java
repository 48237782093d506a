/*
 * Sends a command carrying a caller-given type byte as a burst of UDP packets on a background
 * thread, and formats byte arrays as hex text. commandReturn stores the type in a static field and
 * starts a thread. That thread builds the same 5-byte packet eight times and hands each copy to
 * MyApplication.writeUDPCmd. The packet holds two header bytes, a command byte, the type and an
 * XOR checksum.
 */
package melratro.vison.com.gps.utils;

import melratro.vison.com.gps.application.MyApplication;

public class DataTransformUtils {
  private DataTransformUtils() {
  }

  /**
   * The class loader creates the single instance when getInstance first touches this holder.
   */
  static private class SingletonHolder {
    static private DataTransformUtils instance = new DataTransformUtils();
  }

  static public DataTransformUtils getInstance() {
    return DataTransformUtils.SingletonHolder.instance;
  }

  /**
   * The type goes through a shared static field, so each thread sends whatever value the field
   * holds when it reads it.
   */
  public void commandReturn(int type) {
    DataTransformUtils.type = type;
    new Thread(returnThread).start();
  }

  private static int type;

  static Runnable returnThread = new Runnable() {
    @Override
    public void run() {
      int times = 0;
      // Pre-increment with <= 8 runs the body for times 1 through 8, so eight packets are sent.
      while (++times <= 8) {
        byte[] packet = new byte[5];
        packet[0] = (byte) 0xff;
        packet[1] = (byte) 0xfd;
        packet[2] = 0x11;
        packet[3] = (byte) type;

        // The checksum XORs bytes 2 and 3: for type 1, 0x11 ^ 0x01 = 0x10, giving FF FD 11 01 10.
        byte checksum = 0;
        for (int i = 2; i < packet.length; i++) {
          checksum ^= (packet[i] & 0xFF);
        }

        packet[4] = checksum;
        MyApplication.getInstance().writeUDPCmd(packet);
      }
    }
  };

  /**
   * Reads at most count bytes and returns an empty string for null or empty input; {0x0A, 0xFF}
   * with count 1 gives 0a.
   */
  public static String BytesToHexString(byte[] src, int count) {
    StringBuilder stringBuilder = new StringBuilder();
    if (src == null || src.length <= 0) {
      return "";
    }

    for (int i = 0; i < src.length; i++) {
      if (i >= count) break;
      int v = src[i] & 0xFF;
      String hv = Integer.toHexString(v);
      if (hv.length() < 2) {
        stringBuilder.append(0);
      }
      stringBuilder.append(hv);
    }
    return stringBuilder.toString();
  }

  /**
   * Writes uppercase two-digit pairs separated by spaces, and trim drops the last space: {0x0A,
   * 0xFF} gives 0A FF.
   */
  public static String byte2HexStr(byte[] b) {
    StringBuilder sb = new StringBuilder();
    for (int n = 0; n < b.length; n++) {
      String hex = Integer.toHexString(b[n] & 0xFF);
      sb.append((hex.length() == 1) ? "0" + hex : hex);
      sb.append(" ");
    }
    return sb.toString().toUpperCase().trim();
  }
}
