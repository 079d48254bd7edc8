// Stand-in for a signed-in Google account; none exists here, as nobody signs in.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

public interface GoogleSignInAccount {
	String getId();

	String getIdToken();

	String getEmail();

	Account getAccount();

	String getDisplayName();

	String getGivenName();

	String getFamilyName();

	Uri getPhotoUrl();
}
