/* Stand-in for the AppLovin SDK (not the real library). */
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
}
