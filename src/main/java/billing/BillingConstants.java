/*
 * Supplies string constants that are decoded once when the class loads, plus a check on whether
 * the running app's package is one of two decoded names.
 */
package billing;

import android.content.Context;
import android.text.TextUtils;

import codec.StringDecoder;

public final class BillingConstants {
  public static final String testPackNameA = StringDecoder.decode(new byte[]{}, "");
  public static final String testPackNameB = StringDecoder.decode(new byte[]{}, "");
  public static final String billingConfigA = StringDecoder.decode(new byte[]{}, "");
  public static final String billingConfigB = StringDecoder.decode(new byte[]{}, "");

  /**
   * True if the context's package name equals either decoded value; each value is decoded again on
   * every call rather than read from the static fields.
   */
  public static boolean isBillingTestPackName(Context context) {
    if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), context.getPackageName())) {
      return true;
    }
    return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), context.getPackageName());
  }
}
