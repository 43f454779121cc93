/*
 * Holds a table of named int constants, one per field, that other code can use as identifiers.
 * Every field is public, static, final and set from an int literal, so each is a compile-time
 * constant that the Java compiler copies into the code that reads it. As a result, changing a
 * value here has no effect on already-compiled callers until they are recompiled too. The class
 * has no state beyond these constants and no methods, so nothing has to be called in any
 * particular order before using them.
 */
package com.galrenex.ioe;

/**
 * Final with a private constructor, so the class can be neither subclassed nor instantiated, and
 * its members are reached only through the class name. The dollar sign is part of this top-level
 * class's own name, so code refers to it as R$id and not as a nested R.id.
 */
public final class R$id {
    /**
     * Each constant named resId followed by digits holds exactly the number in its name: here the
     * name ends in 2131361816 and so does the value. A reader can find a constant by its value
     * this way, and a changed value must come with a matching rename or the two stop agreeing. The
     * values run in ascending order down the file, and no two fields share one.
     */
    public static final int resId2131361816 = 2131361816;

    public static final int resId2131361817 = 2131361817;

    /**
     * The values are not contiguous. This one jumps from 2131361817 in the previous field to
     * 2131361886, a gap of 69, so code that steps through a numeric range cannot assume every
     * number in between has a field here.
     */
    public static final int resId2131361886 = 2131361886;

    public static final int resId2131361887 = 2131361887;

    public static final int resId2131361888 = 2131361888;

    public static final int resId2131361889 = 2131361889;

    public static final int resId2131361890 = 2131361890;

    public static final int resId2131361891 = 2131361891;

    public static final int resId2131361892 = 2131361892;

    public static final int resId2131361893 = 2131361893;

    public static final int resId2131361902 = 2131361902;

    public static final int resId2131361903 = 2131361903;

    public static final int resId2131361908 = 2131361908;

    public static final int resId2131361911 = 2131361911;

    public static final int resId2131361920 = 2131361920;

    public static final int resId2131361921 = 2131361921;

    public static final int resId2131361923 = 2131361923;

    public static final int resId2131361924 = 2131361924;

    public static final int resId2131361930 = 2131361930;

    public static final int resId2131361931 = 2131361931;

    public static final int resId2131361932 = 2131361932;

    public static final int resId2131361933 = 2131361933;

    public static final int resId2131361937 = 2131361937;

    public static final int resId2131361938 = 2131361938;

    public static final int resId2131361942 = 2131361942;

    public static final int resId2131361943 = 2131361943;

    public static final int resId2131361948 = 2131361948;

    public static final int resId2131361951 = 2131361951;

    public static final int resId2131361953 = 2131361953;

    public static final int resId2131361961 = 2131361961;

    public static final int resId2131361962 = 2131361962;

    public static final int resId2131361965 = 2131361965;

    public static final int resId2131361966 = 2131361966;

    public static final int resId2131361967 = 2131361967;

    public static final int resId2131361986 = 2131361986;

    public static final int resId2131361988 = 2131361988;

    public static final int resId2131361990 = 2131361990;

    public static final int resId2131361991 = 2131361991;

    public static final int resId2131361992 = 2131361992;

    public static final int resId2131361993 = 2131361993;

    public static final int resId2131361994 = 2131361994;

    public static final int resId2131361995 = 2131361995;

    public static final int resId2131361996 = 2131361996;

    public static final int resId2131361997 = 2131361997;

    public static final int resId2131361998 = 2131361998;

    public static final int resId2131362006 = 2131362006;

    public static final int resId2131362015 = 2131362015;

    public static final int resId2131362016 = 2131362016;

    public static final int resId2131362017 = 2131362017;

    public static final int resId2131362018 = 2131362018;

    public static final int resId2131362019 = 2131362019;

    public static final int resId2131362020 = 2131362020;

    public static final int resId2131362021 = 2131362021;

    public static final int resId2131362022 = 2131362022;

    /**
     * One of the few constants with a descriptive name rather than a resId name. Its value,
     * 2131362026, falls between 2131362022 and 2131362029, which keeps the file's ascending order.
     * It does not follow the resId naming, so searching for resId2131362026 will not find it.
     */
    public static final int centerText = 2131362026;

    public static final int resId2131362029 = 2131362029;

    public static final int resId2131362030 = 2131362030;

    public static final int resId2131362042 = 2131362042;

    public static final int resId2131362043 = 2131362043;

    public static final int resId2131362044 = 2131362044;

    public static final int resId2131362047 = 2131362047;

    public static final int resId2131362048 = 2131362048;

    public static final int resId2131362049 = 2131362049;

    public static final int resId2131362050 = 2131362050;

    public static final int resId2131362051 = 2131362051;

    public static final int resId2131362099 = 2131362099;

    public static final int resId2131362103 = 2131362103;

    public static final int resId2131362104 = 2131362104;

    public static final int resId2131362124 = 2131362124;

    public static final int resId2131362125 = 2131362125;

    public static final int resId2131362126 = 2131362126;

    public static final int resId2131362127 = 2131362127;

    public static final int resId2131362128 = 2131362128;

    public static final int resId2131362129 = 2131362129;

    public static final int resId2131362130 = 2131362130;

    public static final int resId2131362131 = 2131362131;

    public static final int resId2131362132 = 2131362132;

    public static final int resId2131362133 = 2131362133;

    public static final int resId2131362134 = 2131362134;

    public static final int resId2131362135 = 2131362135;

    public static final int resId2131362136 = 2131362136;

    public static final int resId2131362142 = 2131362142;

    public static final int resId2131362143 = 2131362143;

    public static final int resId2131362144 = 2131362144;

    public static final int resId2131362145 = 2131362145;

    public static final int resId2131362146 = 2131362146;

    public static final int resId2131362147 = 2131362147;

    public static final int resId2131362148 = 2131362148;

    public static final int resId2131362149 = 2131362149;

    public static final int resId2131362150 = 2131362150;

    public static final int resId2131362151 = 2131362151;

    public static final int resId2131362153 = 2131362153;

    public static final int resId2131362157 = 2131362157;

    public static final int resId2131362158 = 2131362158;

    public static final int resId2131362159 = 2131362159;

    public static final int resId2131362176 = 2131362176;

    public static final int resId2131362177 = 2131362177;

    public static final int resId2131362182 = 2131362182;

    public static final int resId2131362183 = 2131362183;

    public static final int resId2131362192 = 2131362192;

    public static final int resId2131362193 = 2131362193;

    public static final int resId2131362194 = 2131362194;

    public static final int resId2131362195 = 2131362195;

    public static final int resId2131362196 = 2131362196;

    public static final int resId2131362197 = 2131362197;

    public static final int resId2131362198 = 2131362198;

    public static final int resId2131362199 = 2131362199;

    public static final int resId2131362200 = 2131362200;

    public static final int resId2131362201 = 2131362201;

    public static final int resId2131362202 = 2131362202;

    public static final int resId2131362214 = 2131362214;

    public static final int resId2131362215 = 2131362215;

    public static final int resId2131362216 = 2131362216;

    public static final int resId2131362217 = 2131362217;

    public static final int resId2131362218 = 2131362218;

    public static final int resId2131362219 = 2131362219;

    public static final int resId2131362220 = 2131362220;

    public static final int resId2131362221 = 2131362221;

    public static final int resId2131362222 = 2131362222;

    public static final int resId2131362227 = 2131362227;

    public static final int resId2131362228 = 2131362228;

    public static final int resId2131362241 = 2131362241;

    public static final int resId2131362242 = 2131362242;

    public static final int resId2131362243 = 2131362243;

    public static final int resId2131362244 = 2131362244;

    public static final int resId2131362245 = 2131362245;

    public static final int resId2131362246 = 2131362246;

    public static final int resId2131362247 = 2131362247;

    public static final int resId2131362248 = 2131362248;

    public static final int resId2131362256 = 2131362256;

    public static final int resId2131362258 = 2131362258;

    public static final int resId2131362259 = 2131362259;

    public static final int resId2131362272 = 2131362272;

    public static final int resId2131362326 = 2131362326;

    public static final int resId2131362327 = 2131362327;

    public static final int resId2131362328 = 2131362328;

    public static final int resId2131362330 = 2131362330;

    public static final int resId2131362331 = 2131362331;

    public static final int resId2131362332 = 2131362332;

    public static final int resId2131362333 = 2131362333;

    public static final int resId2131362334 = 2131362334;

    public static final int resId2131362335 = 2131362335;

    public static final int resId2131362336 = 2131362336;

    public static final int resId2131362337 = 2131362337;

    public static final int resId2131362338 = 2131362338;

    public static final int resId2131362339 = 2131362339;

    public static final int resId2131362340 = 2131362340;

    public static final int resId2131362359 = 2131362359;

    public static final int resId2131362360 = 2131362360;

    public static final int resId2131362361 = 2131362361;

    public static final int resId2131362362 = 2131362362;

    public static final int resId2131362363 = 2131362363;

    public static final int resId2131362371 = 2131362371;

    public static final int resId2131362373 = 2131362373;

    public static final int resId2131362375 = 2131362375;

    public static final int resId2131362376 = 2131362376;

    public static final int resId2131362378 = 2131362378;

    public static final int resId2131362384 = 2131362384;

    public static final int resId2131362385 = 2131362385;

    public static final int resId2131362386 = 2131362386;

    public static final int resId2131362388 = 2131362388;

    public static final int resId2131362389 = 2131362389;

    public static final int resId2131362390 = 2131362390;

    public static final int resId2131362391 = 2131362391;

    public static final int resId2131362392 = 2131362392;

    public static final int resId2131362393 = 2131362393;

    public static final int resId2131362394 = 2131362394;

    public static final int resId2131362395 = 2131362395;

    public static final int resId2131362396 = 2131362396;

    public static final int resId2131362398 = 2131362398;

    public static final int resId2131362399 = 2131362399;

    public static final int resId2131362400 = 2131362400;

    public static final int resId2131362401 = 2131362401;

    public static final int resId2131362402 = 2131362402;

    public static final int resId2131362403 = 2131362403;

    public static final int resId2131362404 = 2131362404;

    public static final int resId2131362407 = 2131362407;

    public static final int resId2131362408 = 2131362408;

    public static final int resId2131362409 = 2131362409;

    public static final int resId2131362411 = 2131362411;

    public static final int resId2131362413 = 2131362413;

    public static final int resId2131362415 = 2131362415;

    public static final int resId2131362416 = 2131362416;

    public static final int resId2131362417 = 2131362417;

    public static final int resId2131362418 = 2131362418;

    public static final int resId2131362419 = 2131362419;

    public static final int resId2131362424 = 2131362424;

    public static final int resId2131362428 = 2131362428;

    public static final int resId2131362429 = 2131362429;

    public static final int resId2131362430 = 2131362430;

    public static final int resId2131362432 = 2131362432;

    public static final int resId2131362433 = 2131362433;

    public static final int resId2131362434 = 2131362434;

    public static final int resId2131362435 = 2131362435;

    public static final int resId2131362436 = 2131362436;

    public static final int resId2131362437 = 2131362437;

    public static final int resId2131362438 = 2131362438;

    public static final int resId2131362439 = 2131362439;

    public static final int resId2131362440 = 2131362440;

    public static final int resId2131362442 = 2131362442;

    public static final int resId2131362443 = 2131362443;

    public static final int resId2131362444 = 2131362444;

    public static final int resId2131362445 = 2131362445;

    public static final int resId2131362447 = 2131362447;

    public static final int resId2131362448 = 2131362448;

    public static final int resId2131362451 = 2131362451;

    public static final int resId2131362452 = 2131362452;

    public static final int resId2131362453 = 2131362453;

    public static final int resId2131362454 = 2131362454;

    public static final int resId2131362455 = 2131362455;

    public static final int resId2131362467 = 2131362467;

    public static final int resId2131362468 = 2131362468;

    public static final int resId2131362469 = 2131362469;

    public static final int resId2131362470 = 2131362470;

    public static final int resId2131362471 = 2131362471;

    public static final int resId2131362472 = 2131362472;

    public static final int resId2131362473 = 2131362473;

    public static final int resId2131362474 = 2131362474;

    public static final int resId2131362475 = 2131362475;

    public static final int resId2131362476 = 2131362476;

    public static final int resId2131362477 = 2131362477;

    public static final int resId2131362478 = 2131362478;

    public static final int resId2131362479 = 2131362479;

    public static final int resId2131362480 = 2131362480;

    public static final int resId2131362481 = 2131362481;

    public static final int resId2131362482 = 2131362482;

    public static final int resId2131362486 = 2131362486;

    public static final int resId2131362490 = 2131362490;

    public static final int resId2131362491 = 2131362491;

    public static final int resId2131362492 = 2131362492;

    public static final int resId2131362494 = 2131362494;

    public static final int resId2131362495 = 2131362495;

    public static final int resId2131362498 = 2131362498;

    public static final int resId2131362499 = 2131362499;

    public static final int resId2131362500 = 2131362500;

    public static final int resId2131362501 = 2131362501;

    public static final int resId2131362528 = 2131362528;

    public static final int resId2131362529 = 2131362529;

    public static final int resId2131362530 = 2131362530;

    public static final int resId2131362531 = 2131362531;

    public static final int resId2131362532 = 2131362532;

    public static final int resId2131362533 = 2131362533;

    public static final int resId2131362534 = 2131362534;

    public static final int resId2131362535 = 2131362535;

    public static final int resId2131362536 = 2131362536;

    public static final int resId2131362537 = 2131362537;

    public static final int resId2131362540 = 2131362540;

    public static final int resId2131362541 = 2131362541;

    public static final int resId2131362542 = 2131362542;

    /**
     * With a descriptive name, the value 2131362620 keeps the ascending order: it lies after
     * 2131362542 and before 2131362724. The jump of 78 on one side and 104 on the other means no
     * resId constants exist for the numbers in those ranges.
     */
    public static final int ivIcon1 = 2131362620;

    public static final int resId2131362724 = 2131362724;

    public static final int resId2131362725 = 2131362725;

    public static final int resId2131362726 = 2131362726;

    public static final int resId2131362727 = 2131362727;

    public static final int resId2131362728 = 2131362728;

    public static final int resId2131362729 = 2131362729;

    public static final int resId2131362730 = 2131362730;

    public static final int resId2131362731 = 2131362731;

    public static final int resId2131362732 = 2131362732;

    public static final int resId2131362733 = 2131362733;

    public static final int resId2131362734 = 2131362734;

    public static final int resId2131362735 = 2131362735;

    public static final int resId2131362736 = 2131362736;

    public static final int resId2131362737 = 2131362737;

    public static final int resId2131362738 = 2131362738;

    public static final int resId2131362739 = 2131362739;

    public static final int resId2131362740 = 2131362740;

    public static final int resId2131362741 = 2131362741;

    public static final int resId2131362742 = 2131362742;

    public static final int resId2131362743 = 2131362743;

    public static final int resId2131362744 = 2131362744;

    public static final int resId2131362745 = 2131362745;

    public static final int resId2131362746 = 2131362746;

    public static final int resId2131362747 = 2131362747;

    public static final int resId2131362748 = 2131362748;

    public static final int resId2131362749 = 2131362749;

    public static final int resId2131362750 = 2131362750;

    public static final int resId2131362753 = 2131362753;

    public static final int resId2131362754 = 2131362754;

    public static final int resId2131362755 = 2131362755;

    public static final int resId2131362756 = 2131362756;

    public static final int resId2131362757 = 2131362757;

    public static final int resId2131362758 = 2131362758;

    public static final int resId2131362759 = 2131362759;

    public static final int resId2131362760 = 2131362760;

    public static final int resId2131362761 = 2131362761;

    public static final int resId2131362762 = 2131362762;

    public static final int resId2131362763 = 2131362763;

    public static final int resId2131362764 = 2131362764;

    public static final int resId2131362765 = 2131362765;

    public static final int resId2131362766 = 2131362766;

    public static final int resId2131362767 = 2131362767;

    public static final int resId2131362768 = 2131362768;

    public static final int resId2131362769 = 2131362769;

    public static final int resId2131362770 = 2131362770;

    public static final int resId2131362771 = 2131362771;

    public static final int resId2131362772 = 2131362772;

    public static final int resId2131362773 = 2131362773;

    public static final int resId2131362774 = 2131362774;

    public static final int resId2131362775 = 2131362775;

    public static final int resId2131362776 = 2131362776;

    public static final int resId2131362777 = 2131362777;

    public static final int resId2131362779 = 2131362779;

    public static final int resId2131362830 = 2131362830;

    public static final int resId2131362831 = 2131362831;

    public static final int resId2131362832 = 2131362832;

    public static final int resId2131362833 = 2131362833;

    public static final int resId2131362834 = 2131362834;

    public static final int resId2131362835 = 2131362835;

    public static final int resId2131362836 = 2131362836;

    /**
     * Pairs with leftText: their values are 2131362838 and 2131362839, next to each other, while
     * the surrounding resId constants stop at 2131362836 and resume at 2131362842.
     */
    public static final int leftIcon = 2131362838;

    /**
     * One more than leftIcon (2131362839 against 2131362838). Because both are compile-time
     * constants with distinct values, both may appear as case labels in one switch statement
     * without a duplicate-label compile error.
     */
    public static final int leftText = 2131362839;

    public static final int resId2131362842 = 2131362842;

    public static final int resId2131362843 = 2131362843;

    public static final int resId2131362844 = 2131362844;

    public static final int resId2131362845 = 2131362845;

    public static final int resId2131362846 = 2131362846;

    public static final int resId2131362847 = 2131362847;

    public static final int resId2131362848 = 2131362848;

    public static final int resId2131362849 = 2131362849;

    public static final int resId2131362850 = 2131362850;

    public static final int resId2131362851 = 2131362851;

    public static final int resId2131362865 = 2131362865;

    public static final int resId2131362866 = 2131362866;

    public static final int resId2131362867 = 2131362867;

    public static final int resId2131362919 = 2131362919;

    public static final int resId2131362920 = 2131362920;

    public static final int resId2131362921 = 2131362921;

    public static final int resId2131362930 = 2131362930;

    public static final int resId2131362931 = 2131362931;

    public static final int resId2131362932 = 2131362932;

    public static final int resId2131362933 = 2131362933;

    public static final int resId2131362934 = 2131362934;

    public static final int resId2131362935 = 2131362935;

    public static final int resId2131362936 = 2131362936;

    public static final int resId2131362937 = 2131362937;

    public static final int resId2131362938 = 2131362938;

    public static final int resId2131362939 = 2131362939;

    public static final int resId2131362940 = 2131362940;

    public static final int resId2131362967 = 2131362967;

    public static final int resId2131362968 = 2131362968;

    public static final int resId2131362969 = 2131362969;

    public static final int resId2131362970 = 2131362970;

    public static final int resId2131362971 = 2131362971;

    public static final int resId2131362972 = 2131362972;

    public static final int resId2131362973 = 2131362973;

    public static final int resId2131362974 = 2131362974;

    public static final int resId2131362977 = 2131362977;

    public static final int resId2131362978 = 2131362978;

    public static final int resId2131362981 = 2131362981;

    public static final int resId2131362982 = 2131362982;

    public static final int resId2131362983 = 2131362983;

    public static final int resId2131362984 = 2131362984;

    public static final int resId2131362988 = 2131362988;

    public static final int resId2131362989 = 2131362989;

    public static final int resId2131363000 = 2131363000;

    public static final int resId2131363001 = 2131363001;

    public static final int resId2131363002 = 2131363002;

    public static final int resId2131363027 = 2131363027;

    public static final int resId2131363029 = 2131363029;

    public static final int resId2131363030 = 2131363030;

    public static final int resId2131363031 = 2131363031;

    public static final int resId2131363032 = 2131363032;

    public static final int resId2131363040 = 2131363040;

    public static final int resId2131363041 = 2131363041;

    public static final int resId2131363042 = 2131363042;

    public static final int resId2131363043 = 2131363043;

    public static final int resId2131363049 = 2131363049;

    public static final int resId2131363050 = 2131363050;

    public static final int resId2131363051 = 2131363051;

    public static final int resId2131363052 = 2131363052;

    public static final int resId2131363057 = 2131363057;

    public static final int resId2131363060 = 2131363060;

    public static final int resId2131363064 = 2131363064;

    public static final int resId2131363065 = 2131363065;

    public static final int resId2131363066 = 2131363066;

    public static final int resId2131363067 = 2131363067;

    public static final int resId2131363068 = 2131363068;

    public static final int resId2131363069 = 2131363069;

    public static final int resId2131363071 = 2131363071;

    public static final int resId2131363072 = 2131363072;

    public static final int resId2131363073 = 2131363073;

    public static final int resId2131363074 = 2131363074;

    public static final int resId2131363075 = 2131363075;

    public static final int resId2131363076 = 2131363076;

    public static final int resId2131363077 = 2131363077;

    public static final int resId2131363078 = 2131363078;

    public static final int resId2131363079 = 2131363079;

    public static final int resId2131363080 = 2131363080;

    public static final int resId2131363081 = 2131363081;

    public static final int resId2131363082 = 2131363082;

    public static final int resId2131363083 = 2131363083;

    public static final int resId2131363084 = 2131363084;

    public static final int resId2131363086 = 2131363086;

    public static final int resId2131363087 = 2131363087;

    public static final int resId2131363088 = 2131363088;

    public static final int resId2131363094 = 2131363094;

    public static final int resId2131363095 = 2131363095;

    public static final int resId2131363100 = 2131363100;

    public static final int resId2131363101 = 2131363101;

    public static final int resId2131363102 = 2131363102;

    public static final int resId2131363103 = 2131363103;

    public static final int resId2131363104 = 2131363104;

    public static final int resId2131363108 = 2131363108;

    public static final int resId2131363110 = 2131363110;

    public static final int resId2131363112 = 2131363112;

    public static final int resId2131363113 = 2131363113;

    public static final int resId2131363114 = 2131363114;

    public static final int resId2131363115 = 2131363115;

    public static final int resId2131363126 = 2131363126;

    public static final int resId2131363127 = 2131363127;

    public static final int resId2131363128 = 2131363128;

    public static final int resId2131363130 = 2131363130;

    public static final int resId2131363138 = 2131363138;

    public static final int resId2131363139 = 2131363139;

    public static final int resId2131363140 = 2131363140;

    public static final int resId2131363142 = 2131363142;

    public static final int resId2131363143 = 2131363143;

    public static final int resId2131363144 = 2131363144;

    public static final int resId2131363145 = 2131363145;

    public static final int resId2131363146 = 2131363146;

    public static final int resId2131363147 = 2131363147;

    public static final int resId2131363152 = 2131363152;

    public static final int resId2131363155 = 2131363155;

    public static final int resId2131363161 = 2131363161;

    public static final int resId2131363178 = 2131363178;

    public static final int resId2131363179 = 2131363179;

    public static final int resId2131363180 = 2131363180;

    public static final int resId2131363195 = 2131363195;

    public static final int resId2131363196 = 2131363196;

    public static final int resId2131363197 = 2131363197;

    public static final int resId2131363198 = 2131363198;

    public static final int resId2131363199 = 2131363199;

    public static final int resId2131363200 = 2131363200;

    public static final int resId2131363201 = 2131363201;

    public static final int resId2131363202 = 2131363202;

    public static final int resId2131363203 = 2131363203;

    public static final int resId2131363204 = 2131363204;

    public static final int resId2131363205 = 2131363205;

    public static final int resId2131363206 = 2131363206;

    public static final int resId2131363207 = 2131363207;

    public static final int resId2131363208 = 2131363208;

    public static final int resId2131363209 = 2131363209;

    public static final int resId2131363210 = 2131363210;

    public static final int resId2131363211 = 2131363211;

    public static final int resId2131363212 = 2131363212;

    public static final int resId2131363213 = 2131363213;

    public static final int resId2131363214 = 2131363214;

    public static final int resId2131363215 = 2131363215;

    public static final int resId2131363216 = 2131363216;

    public static final int resId2131363217 = 2131363217;

    public static final int resId2131363218 = 2131363218;

    public static final int resId2131363219 = 2131363219;

    public static final int resId2131363220 = 2131363220;

    public static final int resId2131363223 = 2131363223;

    public static final int resId2131363227 = 2131363227;

    public static final int resId2131363228 = 2131363228;

    public static final int resId2131363229 = 2131363229;

    public static final int resId2131363230 = 2131363230;

    public static final int resId2131363231 = 2131363231;

    public static final int resId2131363232 = 2131363232;

    public static final int resId2131363233 = 2131363233;

    public static final int resId2131363234 = 2131363234;

    public static final int resId2131363235 = 2131363235;

    public static final int resId2131363236 = 2131363236;

    public static final int resId2131363240 = 2131363240;

    public static final int resId2131363241 = 2131363241;

    public static final int resId2131363242 = 2131363242;

    public static final int resId2131363243 = 2131363243;

    public static final int resId2131363255 = 2131363255;

    public static final int resId2131363259 = 2131363259;

    public static final int resId2131363260 = 2131363260;

    public static final int resId2131363261 = 2131363261;

    /**
     * Starts a run of four consecutive values with descriptive names: rightIcon1 at 2131363263,
     * rightIcon2 at 2131363264, rightIcon3 at 2131363265 and rightText at 2131363266. The run sits
     * after resId2131363261 and before resId2131363271.
     */
    public static final int rightIcon1 = 2131363263;

    /**
     * One above rightIcon1 (2131363264 against 2131363263). Code that tells these fields apart
     * relies only on their values being distinct, which holds across the whole class.
     */
    public static final int rightIcon2 = 2131363264;

    /**
     * Completes the numbered icon set at 2131363265, two above rightIcon1.
     */
    public static final int rightIcon3 = 2131363265;

    /**
     * The last of the four consecutive values, 2131363266, three above rightIcon1. The next
     * constant, resId2131363271, is five higher.
     */
    public static final int rightText = 2131363266;

    public static final int resId2131363271 = 2131363271;

    public static final int resId2131363338 = 2131363338;

    public static final int resId2131363339 = 2131363339;

    public static final int resId2131363349 = 2131363349;

    public static final int resId2131363350 = 2131363350;

    public static final int resId2131363357 = 2131363357;

    public static final int resId2131363358 = 2131363358;

    public static final int resId2131363359 = 2131363359;

    public static final int resId2131363360 = 2131363360;

    public static final int resId2131363361 = 2131363361;

    public static final int resId2131363362 = 2131363362;

    public static final int resId2131363363 = 2131363363;

    public static final int resId2131363364 = 2131363364;

    public static final int resId2131363374 = 2131363374;

    public static final int resId2131363375 = 2131363375;

    public static final int resId2131363378 = 2131363378;

    public static final int resId2131363383 = 2131363383;

    public static final int resId2131363410 = 2131363410;

    public static final int resId2131363411 = 2131363411;

    public static final int resId2131363415 = 2131363415;

    public static final int resId2131363421 = 2131363421;

    public static final int resId2131363423 = 2131363423;

    public static final int resId2131363426 = 2131363426;

    public static final int resId2131363427 = 2131363427;

    public static final int resId2131363429 = 2131363429;

    public static final int resId2131363435 = 2131363435;

    public static final int resId2131363436 = 2131363436;

    public static final int resId2131363443 = 2131363443;

    public static final int resId2131363474 = 2131363474;

    public static final int resId2131363478 = 2131363478;

    public static final int resId2131363480 = 2131363480;

    public static final int resId2131363487 = 2131363487;

    public static final int resId2131363488 = 2131363488;

    public static final int resId2131363489 = 2131363489;

    public static final int resId2131363490 = 2131363490;

    public static final int resId2131363507 = 2131363507;

    public static final int resId2131363508 = 2131363508;

    public static final int resId2131363509 = 2131363509;

    public static final int resId2131363510 = 2131363510;

    public static final int resId2131363511 = 2131363511;

    public static final int resId2131363512 = 2131363512;

    public static final int resId2131363537 = 2131363537;

    public static final int resId2131363540 = 2131363540;

    public static final int resId2131363554 = 2131363554;

    public static final int resId2131363555 = 2131363555;

    public static final int resId2131363558 = 2131363558;

    public static final int resId2131363559 = 2131363559;

    public static final int resId2131363560 = 2131363560;

    public static final int resId2131363561 = 2131363561;

    public static final int resId2131363562 = 2131363562;

    public static final int resId2131363563 = 2131363563;

    public static final int resId2131363571 = 2131363571;

    public static final int resId2131363581 = 2131363581;

    /**
     * A descriptive name whose value, 2131363635, fits the ascending order between 2131363581 and
     * 2131363872. Those neighbours leave gaps of 54 below and 237 above with no fields for the
     * numbers in between.
     */
    public static final int tvEdit = 2131363635;

    public static final int resId2131363872 = 2131363872;

    public static final int resId2131363873 = 2131363873;

    public static final int resId2131363895 = 2131363895;

    public static final int resId2131363896 = 2131363896;

    public static final int resId2131363897 = 2131363897;

    public static final int resId2131363898 = 2131363898;

    public static final int resId2131363899 = 2131363899;

    public static final int resId2131363900 = 2131363900;

    public static final int resId2131363901 = 2131363901;

    public static final int resId2131363902 = 2131363902;

    public static final int resId2131363903 = 2131363903;

    public static final int resId2131363904 = 2131363904;

    public static final int resId2131363905 = 2131363905;

    public static final int resId2131363906 = 2131363906;

    public static final int resId2131363907 = 2131363907;

    public static final int resId2131363908 = 2131363908;

    public static final int resId2131363909 = 2131363909;

    public static final int resId2131363910 = 2131363910;

    public static final int resId2131363911 = 2131363911;

    public static final int resId2131363912 = 2131363912;

    public static final int resId2131363913 = 2131363913;

    public static final int resId2131363914 = 2131363914;

    public static final int resId2131363918 = 2131363918;

    public static final int resId2131363919 = 2131363919;

    public static final int resId2131363921 = 2131363921;

    public static final int resId2131363922 = 2131363922;

    public static final int resId2131363923 = 2131363923;

    public static final int resId2131363924 = 2131363924;

    public static final int resId2131363925 = 2131363925;

    public static final int resId2131363927 = 2131363927;

    public static final int resId2131363928 = 2131363928;

    public static final int resId2131363929 = 2131363929;

    public static final int resId2131363930 = 2131363930;

    public static final int resId2131363931 = 2131363931;

    public static final int resId2131363932 = 2131363932;

    public static final int resId2131363933 = 2131363933;

    public static final int resId2131363934 = 2131363934;

    public static final int resId2131363938 = 2131363938;

    public static final int resId2131363939 = 2131363939;

    public static final int resId2131363940 = 2131363940;

    public static final int resId2131363945 = 2131363945;

    public static final int resId2131363946 = 2131363946;

    public static final int resId2131363983 = 2131363983;

    public static final int resId2131363984 = 2131363984;

    public static final int resId2131363985 = 2131363985;

    public static final int resId2131363986 = 2131363986;

    public static final int resId2131363987 = 2131363987;

    public static final int resId2131363988 = 2131363988;

    public static final int resId2131363989 = 2131363989;

    public static final int resId2131363990 = 2131363990;

    public static final int resId2131363991 = 2131363991;

    public static final int resId2131363992 = 2131363992;

    public static final int resId2131363993 = 2131363993;

    public static final int resId2131363994 = 2131363994;

    public static final int resId2131363995 = 2131363995;

    public static final int resId2131363996 = 2131363996;

    public static final int resId2131363997 = 2131363997;

    public static final int resId2131363998 = 2131363998;

    public static final int resId2131363999 = 2131363999;

    public static final int resId2131364000 = 2131364000;

    public static final int resId2131364002 = 2131364002;

    public static final int resId2131364004 = 2131364004;

    public static final int resId2131364005 = 2131364005;

    public static final int resId2131364043 = 2131364043;

    public static final int resId2131364048 = 2131364048;

    public static final int resId2131364049 = 2131364049;

    public static final int resId2131364050 = 2131364050;

    public static final int resId2131364051 = 2131364051;

    public static final int resId2131364052 = 2131364052;

    public static final int resId2131364053 = 2131364053;

    public static final int resId2131364054 = 2131364054;

    public static final int resId2131364055 = 2131364055;

    public static final int resId2131364056 = 2131364056;

    public static final int resId2131364057 = 2131364057;

    public static final int resId2131364061 = 2131364061;

    public static final int resId2131364062 = 2131364062;

    public static final int resId2131364063 = 2131364063;

    public static final int resId2131364064 = 2131364064;

    public static final int resId2131364065 = 2131364065;

    public static final int resId2131364066 = 2131364066;

    public static final int resId2131364067 = 2131364067;

    public static final int resId2131364068 = 2131364068;

    public static final int resId2131364069 = 2131364069;

    public static final int resId2131364072 = 2131364072;

    public static final int resId2131364073 = 2131364073;

    public static final int resId2131364074 = 2131364074;

    public static final int resId2131364075 = 2131364075;

    public static final int resId2131364076 = 2131364076;

    public static final int resId2131364077 = 2131364077;

    public static final int resId2131364078 = 2131364078;

    public static final int resId2131364079 = 2131364079;

    public static final int resId2131364080 = 2131364080;

    public static final int resId2131364081 = 2131364081;

    public static final int resId2131364082 = 2131364082;

    public static final int resId2131364083 = 2131364083;

    public static final int resId2131364084 = 2131364084;

    public static final int resId2131364085 = 2131364085;

    public static final int resId2131364086 = 2131364086;

    public static final int resId2131364087 = 2131364087;

    public static final int resId2131364088 = 2131364088;

    public static final int resId2131364089 = 2131364089;

    public static final int resId2131364090 = 2131364090;

    public static final int resId2131364091 = 2131364091;

    public static final int resId2131364092 = 2131364092;

    public static final int resId2131364093 = 2131364093;

    public static final int resId2131364094 = 2131364094;

    public static final int resId2131364095 = 2131364095;

    public static final int resId2131364096 = 2131364096;

    public static final int resId2131364097 = 2131364097;

    public static final int resId2131364098 = 2131364098;

    public static final int resId2131364099 = 2131364099;

    public static final int resId2131364100 = 2131364100;

    public static final int resId2131364101 = 2131364101;

    public static final int resId2131364102 = 2131364102;

    public static final int resId2131364103 = 2131364103;

    public static final int resId2131364108 = 2131364108;

    public static final int resId2131364109 = 2131364109;

    public static final int resId2131364110 = 2131364110;

    public static final int resId2131364111 = 2131364111;

    public static final int resId2131364112 = 2131364112;

    public static final int resId2131364113 = 2131364113;

    public static final int resId2131364114 = 2131364114;

    public static final int resId2131364115 = 2131364115;

    public static final int resId2131364116 = 2131364116;

    public static final int resId2131364117 = 2131364117;

    public static final int resId2131364118 = 2131364118;

    public static final int resId2131364119 = 2131364119;

    public static final int resId2131364120 = 2131364120;

    public static final int resId2131364121 = 2131364121;

    public static final int resId2131364122 = 2131364122;

    public static final int resId2131364123 = 2131364123;

    public static final int resId2131364124 = 2131364124;

    public static final int resId2131364125 = 2131364125;

    public static final int resId2131364126 = 2131364126;

    public static final int resId2131364127 = 2131364127;

    public static final int resId2131364128 = 2131364128;

    public static final int resId2131364129 = 2131364129;

    public static final int resId2131364130 = 2131364130;

    public static final int resId2131364131 = 2131364131;

    public static final int resId2131364132 = 2131364132;

    public static final int resId2131364134 = 2131364134;

    public static final int resId2131364135 = 2131364135;

    public static final int resId2131364136 = 2131364136;

    public static final int resId2131364137 = 2131364137;

    public static final int resId2131364138 = 2131364138;

    public static final int resId2131364139 = 2131364139;

    public static final int resId2131364141 = 2131364141;

    public static final int resId2131364142 = 2131364142;

    public static final int resId2131364143 = 2131364143;

    public static final int resId2131364144 = 2131364144;

    public static final int resId2131364145 = 2131364145;

    public static final int resId2131364146 = 2131364146;

    public static final int resId2131364147 = 2131364147;

    public static final int resId2131364148 = 2131364148;

    public static final int resId2131364149 = 2131364149;

    public static final int resId2131364150 = 2131364150;

    public static final int resId2131364151 = 2131364151;

    /**
     * The largest value in the table, 2131364152, and still well under Integer.MAX_VALUE
     * (2147483647), so every constant here fits in a positive int.
     */
    public static final int resId2131364152 = 2131364152;

    /**
     * Empty and private, so code outside this class cannot create an instance. Everything in the
     * class is static, so an instance would hold nothing.
     */
    private R$id() {}
}
