// Stand-in for the Google Play in-app billing helper's result: a response code and its message.
package com.bt.buffersms.iabutil;

public class IabResult {

	static final int OK = 0;

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
