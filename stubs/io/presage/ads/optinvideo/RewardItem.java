/* Stand-in for the Ogury (Presage) SDK (not the real library). */
package io.presage.ads.optinvideo;

public class RewardItem {
}
