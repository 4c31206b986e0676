/*
 * AdListener callback that receives an AMError saying why loading failed.
 */
package com.braleno.sdk.listeners;

import com.braleno.sdk.models.AMError;

public interface OnFailedToLoad extends AdListener {
    void onFailed(AMError error);
}
