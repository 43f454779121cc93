/*
 * Holds named integer constants, both mode numbers and four-digit codes, as public static fields
 * so other classes can compare values against them without an instance.
 */
package com.galrenex.business.smart.config.device.model;

public class DeviceCodes {
    public static int MODE_DEFAULT      = 0;

    /**
     * The constants are not in numeric order, so the field name, not its position, identifies each
     * value.
     */
    public static int MODE_ONE          = 1;
    public static int MODE_TWO          = 2;
    public static int MODE_THREE        = 3;
    public static int MODE_NINE         = 9;
    public static int CODE_5460         = 5460;

    public static int MODE_FOUR         = 4;
    public static int CODE_5461         = 5461;
    public static int MODE_ELEVEN       = 11;
    public static int CODE_5299         = 5299;
    public static int MODE_FIVE         = 5;
    public static int MODE_TWELVE       = 12;
    public static int MODE_THIRTEEN     = 13;
    public static int MODE_SIX          = 6;
    public static int CODE_5618         = 5618;
    public static int CODE_5462         = 5462;

}
