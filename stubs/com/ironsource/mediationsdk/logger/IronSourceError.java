// Stand-in for an ironSource error; none is reported here.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
