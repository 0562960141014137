/*
 * One static list shared app-wide: setAds stores the caller's list object itself, and getAds hands
 * back that same object.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The ad list from the last fetched ad config; empty until a fetch stores one.
 */
public class AdsRepository {
    public static ArrayList<AdItem> ads = new ArrayList<>();

    public static void setAds(ArrayList<AdItem> list) {
        ads = list;
    }

    public static ArrayList<AdItem> getAds() {
        return ads;
    }
}
