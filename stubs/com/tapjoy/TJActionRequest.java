/* Stand-in for the Tapjoy SDK (not the real library). */
package com.tapjoy;

public interface TJActionRequest {
}
