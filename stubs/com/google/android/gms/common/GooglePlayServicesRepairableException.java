// Stand-in for the Play services exception for a repairable installation; never thrown here.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
