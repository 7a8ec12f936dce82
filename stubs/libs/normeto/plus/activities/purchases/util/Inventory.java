// Stand-in for Google Play in-app billing (a store service that is not rebuilt; see README): every
// purchase answers unpaid, and only a test's own call (IabHelper.markPaid) sets the next one paid.
package normeto.plus.activities.purchases.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What a store query answers: product details and the purchases the user owns, by product id.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    @Override
    public String toString() {
        return "Inventory" + skuMap.keySet() + " owned" + purchaseMap.keySet();
    }
}
