/* Stand-in for the Chartboost SDK (not the real library): the stand-in never fails a load. */
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError {
    }
}
