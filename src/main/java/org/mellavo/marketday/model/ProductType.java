/*
 * Lists the product categories, each pairing a numeric code used in JSON with an icon resource and
 * a label resource. A static map is filled once from values() when the enum loads. fromCode uses
 * that map to turn a serialized code back into its constant.
 */
package org.mellavo.marketday.model;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

import org.mellavo.marketday.R;

public enum ProductType {

    //code, icon resource id, label resource id
    FRUIT(0, R.drawable.product_type_fruit, R.string.product_type_fruit),
    VEGETABLES(1, R.drawable.product_type_veggies, R.string.product_type_veggies),
    DAIRY(2, R.drawable.product_type_dairy, R.string.product_type_dairy),
    BAKED(3, R.drawable.product_type_bread, R.string.product_type_bread),
    MEAT(4, R.drawable.product_type_meat, R.string.product_type_meat),
    FISH(5, R.drawable.product_type_fish, R.string.product_type_fish),
    HONEY(6, R.drawable.product_type_honey, R.string.product_type_honey),
    WINE(7, R.drawable.product_type_wine, R.string.product_type_wine),
    PLANTS(8, R.drawable.product_type_plants, R.string.product_type_plants);

    /**
     * Keys are boxed Integer codes; the lint suppression lets a plain HashMap stand where the lint
     * check suggests a sparse array.
     */
    @SuppressLint("UseSparseArrays")
    private final static Map typesByCode = new HashMap();

    static {
        //initialize static structures
        final ProductType[] values = values();
        for (ProductType type : values) {
            // Codes must stay unique, because a repeated code would replace the earlier constant
            // in the map.
            typesByCode.put(type.code, type);
        }
    }

    private final int code;                     //used in serialization
    private final int iconRes;                  //icon resource id
    private final int labelRes;                 //localizable resource id

    ProductType(final int code, final int iconRes, final int labelRes) {
        this.code = code;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public final int getCode() {
        return this.code;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }

    public static ProductType fromCode(final int code) {
        // Returns null for a code with no matching constant, for example 9.
        return (ProductType) typesByCode.get(code);
    }

}
