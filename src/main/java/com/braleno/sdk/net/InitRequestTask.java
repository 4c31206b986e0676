/*
 * Sends the init request, whose body is only the app key JSON. With no app ID set, getBody returns
 * null, and that null is what HttpConnector.post receives.
 */
package com.braleno.sdk.net;

import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.reflect.TypeToken;

public class InitRequestTask extends HttpRequestTask<InitResponse> {

	public InitRequestTask() {
		super((Class) new TypeToken<InitResponse>() {
		}.getType());
	}

	@Override
	public void setCallback(final ResponseCallback<InitResponse> callback) {
		super.setCallback(callback);
	}

	@Override
	protected String getBody() {
		return RequestBuilder.buildAppKeyJson();
	}
}
