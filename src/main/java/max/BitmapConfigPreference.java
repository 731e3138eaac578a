/*
 * Names two choices between the ARGB_8888 and RGB_565 bitmap configurations.
 */
package max;

public enum BitmapConfigPreference {
    PREFER_ARGB_8888,
    PREFER_RGB_565
}
