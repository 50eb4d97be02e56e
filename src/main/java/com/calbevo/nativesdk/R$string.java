/*
 * Generated integer resource identifier for the application name string.
 */
package com.calbevo.nativesdk;

public final class R$string {
  public static final int app_name = 2131886130;
  
  private R$string() {}
}
