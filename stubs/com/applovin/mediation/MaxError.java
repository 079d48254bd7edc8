// Stand-in for an AppLovin MAX error; none is reported here.
package com.applovin.mediation;

public interface MaxError {
}
