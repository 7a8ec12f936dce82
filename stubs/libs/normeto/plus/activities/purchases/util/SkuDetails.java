// Stand-in for Google Play in-app billing (a store service that is not rebuilt; see README): every
// purchase answers unpaid, and only a test's own call (IabHelper.markPaid) sets the next one paid.
package normeto.plus.activities.purchases.util;

/**
 * A store product's details: its id, title, description and price text.
 */
public class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;

    public SkuDetails(String sku, String title, String description, String price) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + sku;
    }
}
