// Stand-in for a Play games player; none exists here, as nobody signs in.
package com.google.android.gms.games;

public interface Player {
	String getPlayerId();

	String getDisplayName();

	String getHiResImageUrl();

	String getIconImageUrl();
}
