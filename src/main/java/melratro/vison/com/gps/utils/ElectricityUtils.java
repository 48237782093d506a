/*
 * Turns raw battery bytes into volts and volts into battery levels up to 4. toFloat reads the byte
 * as unsigned tenths, and control maps a voltage to a level. The two-argument control and newPlane
 * only lower a previous level, and newPlane chooses its thresholds by voltage range.
 */
package melratro.vison.com.gps.utils;

public class ElectricityUtils {


  /**
   * byte按无符号数转成十分之一倍的float
   */
  public static float toFloat(byte value) {
    // For byte 0xEA the unsigned value 234 gives 23.4f.
    return byteToInt(value) / 10.0f;
  }

  /**
   * byte转unsigned byte(即byte转化成int<0-255>)
   */
  private static int byteToInt(byte value) {
    return value & 0xFF;
  }


  public static int control(float voltage) {
    // Starts at 1, so any voltage below 3.5 gives level 1, while 3.9 gives 3.
    int level = 1;
    if (voltage >= 4.0f) {
      level = 4;
    } else if (voltage >= 3.8f) {
      level = 3;
    } else if (voltage >= 3.5f) {
      level = 2;
    }
    return level;
  }

  public static int control(float voltage, int level) {

    // Caps the given level by the same thresholds without raising it: (3.9, 4) gives 3, and (3.9,
    // 2) stays 2.
    if (voltage >= 4.0f) {
      level = level <= 4 ? level : 4;
    } else if (voltage >= 3.8f) {
      level = level <= 3 ? level : 3;
    } else if (voltage >= 3.5f) {
      level = level <= 2 ? level : 2;
    } else {
      level = level <= 1 ? level : 1;
    }

    return level;

  }

  public static int newPlane(float voltage, int prev) {

    // Three voltage bands use their own thresholds: up to 4.5, above 4.5 up to 9.0, and above 9.0.
    // Inside each band a gap leaves prev untouched: 3.3 with prev 4 returns 4, while 7.4 with prev
    // 4 returns 3.
    if (voltage <= 4.5f) {
      if (voltage >= 3.9f) {
        // 满电
        prev = (prev >= 4) ? 4 : prev;
      } else if (voltage >= 3.5f) {
        prev = (prev >= 3) ? 3 : prev;
      } else if (voltage >= 3.4f) {
        // 未满电
        prev = (prev >= 2) ? 2 : prev;
      } else if (voltage < 3.2f) {
        // 低电量
        prev = (prev >= 1) ? 1 : prev;
      }
    } else if (voltage <= 9.0f) {
      if (voltage >= 7.57f) {
        // 满电
        prev = (prev >= 4) ? 4 : prev;
      } else if (voltage >= 7.34f) {
        prev = (prev >= 3) ? 3 : prev;
      } else if (voltage >= 7.18f) {
        // 未满电
        prev = (prev >= 2) ? 2 : prev;
      } else if (voltage < 7.14f) {
        // 低电量
        prev = (prev >= 1) ? 1 : prev;
      }
    } else {
      if (voltage >= 12.0f) {
        // 满电
        prev = (prev >= 4) ? 4 : prev;
      } else if (voltage >= 11.2f) {
        prev = (prev >= 3) ? 3 : prev;
      } else if (voltage >= 10.9f) {

        // 未满电
        prev = (prev >= 2) ? 2 : prev;
      } else if (voltage < 10.2f) {
        // 低电量
        prev = (prev >= 1) ? 1 : prev;
      }
    }
    return prev;
  }
}
