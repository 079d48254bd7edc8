// Stand-in for a Tapjoy placement: never has content; a content request reports failure.
package com.tapjoy;

public class TJPlacement {
	final TJPlacementListener listener;

	TJPlacement(TJPlacementListener listener) {
		this.listener = listener;
	}

	public void requestContent() {
		listener.onRequestFailure(this, new TJError());
	}

	public boolean isContentReady() {
		return false;
	}

	public boolean isContentAvailable() {
		return false;
	}

	public void showContent() {
	}
}
