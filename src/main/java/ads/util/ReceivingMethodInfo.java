/*
 * Holds a receiving method name, which is set by the constructor, and returns a fixed log tag.
 */
package ads.util;

public class ReceivingMethodInfo {
  private static final String LOG_TAG = "UnityAds";
  private String _receivingMethodName = null;
  
  public String getLogTag() {
    return "UnityAds";
  }

  public ReceivingMethodInfo(String receivingMethodName) {
    _receivingMethodName = receivingMethodName;
  }
  
  public String getReceivingMethodName() {
    return _receivingMethodName;
  }
}
