/*
 * Lists the drone models the app tells apart, from SP_500 to SP_650_PRO.
 */
package melratro.vison.com.gps.utils;

public enum DroneTypeEnum {

  SP_500,
  SP_500_PLUS,
  SP_510,//510
  SP_550,//550
  SP_650,//650
  SP_650_PRO
}
