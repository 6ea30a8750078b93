// Stand-in for Google Play's in-app billing helper (IabResult): the outcome of a billing call.
package com.android.vending.billing.util;

public class IabResult {
	public static final int OK = 0;
	int _response;
	String _message;

	public IabResult(int response, String message) {
		_response = response;
		_message = message;
	}

	public boolean isSuccess() {
		return _response == OK;
	}

	public String getMessage() {
		return _message;
	}

	@Override
	public String toString() {
		return "IabResult: " + _message + " (response: " + _response + ")";
	}
}
