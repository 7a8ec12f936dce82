// Stand-in for Google Play in-app billing (a store service that is not rebuilt; see README): every
// purchase answers unpaid, and only a test's own call (IabHelper.markPaid) sets the next one paid.
package normeto.plus.activities.purchases.util;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * A store purchase as the store reports it: its JSON (orderId, packageName, productId,
 * purchaseTime, purchaseToken), which the backend confirms.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject json = (JSONObject) JSONValue.parse(jsonPurchaseInfo);
        this.sku = (String) json.get("productId");
        this.token = (String) json.get("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
