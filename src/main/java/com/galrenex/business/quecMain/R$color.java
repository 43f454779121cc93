/*
 * Integer resource IDs for the colors this module declares; the class holds only static constants,
 * and its private constructor prevents instances.
 */
package com.galrenex.business.quecMain;

public final class R$color {
  public static final int black = 2131099710;

  public static final int purple_200 = 2131100379;

  public static final int purple_500 = 2131100380;

  public static final int purple_700 = 2131100381;

  public static final int teal_200 = 2131100473;

  public static final int teal_700 = 2131100474;

  public static final int white = 2131100488;

  private R$color() {}
}
