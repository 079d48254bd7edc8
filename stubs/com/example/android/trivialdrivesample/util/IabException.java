// Stand-in for the in-app billing sample exception.
package com.example.android.trivialdrivesample.util;

public class IabException extends Exception {
}
