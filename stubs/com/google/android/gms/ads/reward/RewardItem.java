/* Stand-in for Google Play services ads (not the real library). */
package com.google.android.gms.ads.reward;

/**
 * Unlike the SDK, there is no getType or getAmount.
 */
public interface RewardItem {
}
