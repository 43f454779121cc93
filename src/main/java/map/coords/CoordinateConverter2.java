/*
 * Converts longitude/latitude pairs between WGS-84, GCJ-02 and BD-09. wgs84ToGcj02 adds a
 * position-dependent offset, gcj02Encrypt maps GCJ-02 to BD-09, gcj02Decrypt reverses that, and
 * gcj02ToBd09 approximately removes the GCJ-02 offset by reflecting through offsetMap. An instance
 * normalises one input point to GCJ-02 in its constructor and computes the other systems on demand
 * from the two stored fields. The static methods take longitude first; the constructor takes
 * latitude first.
 */
package map.coords;

import java.util.HashMap;
import java.util.Map;

import geo.LatLng2;

/**
 * <p>
 *     地图坐标系转换 : 国标GCJ-02坐标为中国大陆测绘标准。坐标系偏移与地球坐标系WGS-84不同，如果直接用GPS设备获取的经纬度将无法正常显示在地图上。
                    坐标系转换，百度地图由于使用了自定义投影，所以GCJ-02坐标必须经过二次加密转换为百度坐标系(BD09)，转换顺序为 原始GPS （WGS- 84） →国标(GCJ-02)→ 百度(BD09) 。逆向剥码是加密的逆向操作。
 * </p>
 */
public class CoordinateConverter2 {
  /** 圆周率 */
  public static double pi = 3.14159265358979324;
  /** 椭圆正扁率 */
  public static double eccentricitySq = 6.6934216229659432 * 1e-3;
  /** 地球长半径 */
  public static double earthRadius = 6378245.0;

  /**
   * <p>将BD-09坐标转换成WGS-84坐标 </p>
   * 逆向剥码是加密的逆向操作
   */
  public static LatLng2 bd09Decrypt(double bd_lon, double bd_lat) {
    // Takes two steps: BD-09 to GCJ-02, then gcj02ToBd09, whose body strips the GCJ-02 offset, so
    // the result is an approximate WGS-84 point.
    LatLng2 latLng2 = gcj02Decrypt(bd_lon, bd_lat);
    return gcj02ToBd09(latLng2.getLongitude(), latLng2.getLatitude());
  }

  /**
   * <p> 将 GCJ-02 坐标转换成 BD-09 坐标</p>
   * 加密 （偏移系数变化）
   */
  public static LatLng2 gcj02Encrypt(double gg_lng, double gg_lat) {
    LatLng2 latLng2 = new LatLng2();
    double x = gg_lng, y = gg_lat;
    // Works in polar form: the radius is nudged by 0.00002·sin(lat·pi) and the angle by
    // 0.000003·cos(lon·pi), then the result goes back to Cartesian and the fixed 0.0065/0.006
    // shift is added.
    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
    double bd_lng = z * Math.cos(theta) + 0.0065;
    double bd_lat = z * Math.sin(theta) + 0.006;

    latLng2.setLatitude(bd_lat);
    latLng2.setLongitude(bd_lng);

    return latLng2;
  }

  /**
   * <p>将BD-09坐标转换成GCJ-02坐标 ；</p>
   * 解密 （偏移系数变化）
   */
  public static LatLng2 gcj02Decrypt(double bd_lon, double bd_lat) {
    Map<String, Double> tempMap = new HashMap<>();
    // Runs gcj02Encrypt's steps in reverse: the fixed shift comes off first, then the nudges are
    // subtracted. The nudges are evaluated on the shifted values rather than the true GCJ-02
    // point, so a round trip is close but not exact.
    double x = bd_lon - 0.0065;
    double y = bd_lat - 0.006;
    double z = Math.sqrt(x*x + y*y) - 0.00002 * Math.sin(y * pi);
    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);
    double gg_lng = z * Math.cos(theta);
    double gg_lat = z * Math.sin(theta);

    LatLng2 latLng2 = new LatLng2();
    latLng2.setLatitude(gg_lat);
    latLng2.setLongitude(gg_lng);

    return latLng2;
  }

  /**
   * <p>将 GCJ-02 坐标近似还原成 WGS-84 坐标 ；</p>
   * 用偏移量做反向偏移
   */
  public static LatLng2 gcj02ToBd09(double gg_lon, double gg_lat) {
    Map<String, Double> tempMap = new HashMap<>();
    double x = gg_lon, y = gg_lat;

    Map<String, Object> map = offsetMap(x, y);
    // x*2 - mgLon equals x - (mgLon - x), which subtracts the offset that wgs84ToGcj02 would add
    // at this GCJ-02 point. Because that offset is measured here rather than at the true WGS-84
    // point, the result is approximate. The map values are typed Object, so they are read back
    // through toString.
    x = x*2 - Double.parseDouble(map.get("mgLon").toString());
    y = y*2 - Double.parseDouble(map.get("mgLat").toString());


    LatLng2 latLng2 = new LatLng2();
    latLng2.setLatitude(y);
    latLng2.setLongitude(x);

    return latLng2;
  }

  public static double transformLat(double x, double y) {
    // The inputs are offsets from 105°E, 35°N. At x = y = 0 the square-root term and every sine
    // term vanish, giving exactly -100.
    double ret = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
    ret += (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3;
    ret += (20 * Math.sin(y * pi) + 40 * Math.sin(y / 3 * pi)) * 2 / 3;
    ret += (160 * Math.sin(y / 12 * pi) + 320 * Math.sin(y * pi / 30)) * 2 / 3;
    return ret;
  }

  public static double transformLon(double x, double y) {
    // This is the longitude counterpart of transformLat; at x = y = 0 it gives exactly 300.
    double ret = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
    ret += (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3;
    ret += (20 * Math.sin(x * pi) + 40 * Math.sin(x / 3 * pi)) * 2 / 3;
    ret += (150 * Math.sin(x / 12 * pi) + 300 * Math.sin(x / 30 * pi)) * 2 / 3;
    return ret;
  }

  /**
   * <p>将GPS设备采集的原始GPS坐标转换成百度坐标系；</p>
   * 百度地图由于使用了自定义投影，所以GCJ-02坐标必须经过二次加密转换为百度坐标系(BD09)，
   * 转换顺序为 原始GPS （WGS-84） →国标(GCJ-02)→ 百度(BD09) 。
   */
  public static LatLng2 wgs84ToBd09(double wgs_lon, double wgs_lat) {
    LatLng2 latLng2 = wgs84ToGcj02(wgs_lon, wgs_lat);
    return gcj02Encrypt(latLng2.getLongitude(),latLng2.getLatitude());
  }

  /**
   * <p>将GPS设备采集的原始GPS坐标转换成gcj-02；</p>
   *   国标GCJ-02坐标为中国大陆测绘标准。坐标系偏移与地球坐标系WGS-84不同，如果直接用GPS设备获取的经纬度将无法正常显示在地图上。
   */
  public static LatLng2 wgs84ToGcj02(double wgs_lon, double wgs_lat) {
    // Example: at (105, 35) both offsets are 0, so before scaling dLat = -100 and dLon = 300.
    double d_Lon = wgs_lon - 105.0;
    double d_Lat = wgs_lat - 35.0;

    double dLat = transformLat(d_Lon, d_Lat);
    double dLon = transformLon(d_Lon, d_Lat);
    double radLat = wgs_lat / 180.0 * pi;
    double magic = Math.sin(radLat);
    magic = 1 - eccentricitySq * magic * magic;
    double sqrtMagic = Math.sqrt(magic);
    // Converts the raw values to degrees using the ellipsoid's meridian radius (latitude) and
    // parallel radius (longitude) at this latitude. For the (105, 35) example this gives about
    // -0.0009° of latitude and +0.0033° of longitude.
    dLat = (dLat * 180.0) / ((earthRadius * (1 - eccentricitySq)) / (magic * sqrtMagic) * pi);
    dLon = (dLon * 180.0) / (earthRadius / sqrtMagic * Math.cos(radLat) * pi);

    LatLng2 latLng2 = new LatLng2();
    latLng2.setLatitude(wgs_lat + dLat);
    latLng2.setLongitude(wgs_lon + dLon);
    return latLng2;
  }

  /**
   *  偏移量
   * @param wgs_lon      投影坐标东向
   * @param wgs_lat      投影坐标北向
   */
  public static Map<String, Object> offsetMap(double wgs_lon, double wgs_lat) {
    // Repeats wgs84ToGcj02's arithmetic, but returns the shifted point as boxed Doubles under the
    // keys "mgLat" and "mgLon", which gcj02ToBd09 reads back.
    Map<String, Object> result = new HashMap<>();

    double d_Lon = wgs_lon - 105.0;
    double d_Lat = wgs_lat - 35.0;

    double dLat = transformLat(d_Lon, d_Lat);
    double dLon = transformLon(d_Lon, d_Lat);
    double radLat = wgs_lat / 180.0 * pi;
    double magic = Math.sin(radLat);
    magic = 1 - eccentricitySq * magic * magic;
    double sqrtMagic = Math.sqrt(magic);
    dLat = (dLat * 180.0) / ((earthRadius * (1 - eccentricitySq)) / (magic * sqrtMagic) * pi);
    dLon = (dLon * 180.0) / (earthRadius / sqrtMagic * Math.cos(radLat) * pi);

    result.put("mgLat", wgs_lat + dLat);
    result.put("mgLon", wgs_lon + dLon);

    return result;
  }

  // One point given in a coordinate type ("WGS84", "GCJ02" or "BD09") and read in another; the
  // point is kept in GCJ-02, the system of AMap. (gcj02Decrypt gives BD-09 -> GCJ-02, gcj02Encrypt
  // GCJ-02 -> BD-09 and gcj02ToBd09 GCJ-02 -> WGS-84, as their bodies do.)
  private double gcjLatitude;
  private double gcjLongitude;

  public CoordinateConverter2(double latitude, double longitude, String coordType) {
    LatLng2 gcj;
    // Any coordType other than exactly "GCJ02" or "BD09" is treated as WGS-84, including null and
    // lower-case values; equals is called on the literal, so a null type does not throw.
    if ("GCJ02".equals(coordType)) {
      gcj = new LatLng2();
      gcj.setLatitude(latitude);
      gcj.setLongitude(longitude);
    } else if ("BD09".equals(coordType)) {
      // The static helpers take longitude first, so the arguments are swapped relative to this
      // constructor.
      gcj = gcj02Decrypt(longitude, latitude);
    } else {
      gcj = wgs84ToGcj02(longitude, latitude);
    }
    // Only the GCJ-02 form is kept; the original coordinate system is not remembered.
    gcjLatitude = gcj.getLatitude();
    gcjLongitude = gcj.getLongitude();
  }

  public com.amap.api.maps.model.LatLng getAmapLatLng() {
    // Uses the stored GCJ-02 values directly, with no conversion.
    return new com.amap.api.maps.model.LatLng(gcjLatitude, gcjLongitude);
  }

  public double getLatitudeGcj02() {
    return gcjLatitude;
  }

  public double getLongitudeGcj02() {
    return gcjLongitude;
  }

  public double getLatitudeWsg84() {
    // Each getter reruns the full conversion, so reading latitude and longitude converts the point
    // twice.
    return gcj02ToBd09(gcjLongitude, gcjLatitude).getLatitude();
  }

  public double getLongitudeWsg84() {
    return gcj02ToBd09(gcjLongitude, gcjLatitude).getLongitude();
  }

  public double getLatitudeBd09() {
    // BD-09 is recomputed from the stored GCJ-02 point through gcj02Encrypt on every call.
    return gcj02Encrypt(gcjLongitude, gcjLatitude).getLatitude();
  }

  public double getLongitudeBd09() {
    return gcj02Encrypt(gcjLongitude, gcjLatitude).getLongitude();
  }
}
