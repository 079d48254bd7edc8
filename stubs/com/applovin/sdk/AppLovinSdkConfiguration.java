// Stand-in for the AppLovin SDK configuration handed on initialization.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
