// Stand-in for a Tapjoy action request; none is made here.
package com.tapjoy;

public interface TJActionRequest {
}
