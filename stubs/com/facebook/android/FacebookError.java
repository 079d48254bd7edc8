// Stand-in for the old Facebook SDK's server error.
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
