// Stand-in for a pending Play services result: here every result is known at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
	final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await() {
		return result;
	}
}
