/*
 * Callbacks that the billing layer uses to report back to the host when item details load, a
 * purchase completes, a consumable is bought or a subscription succeeds.
 */
package billing;

public interface BillingListener2 {

    /**
     * 查询商品信息回调。
     */
    void onBillingQueryItemDetailsFinished();

    /**
     * 购买商品回调。
     */
    void onBillingPurchasesResult(int purchaseResult);

  /** 充值消耗品回调 */
  void onBillingIapPurchased(String developerPayload, String productToken);

  /** 订阅商品回调 */
  void onBillingSubscribePurchased(String signature);

}
