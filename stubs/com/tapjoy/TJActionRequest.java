// Stand-in for the Tapjoy SDK's TJActionRequest: only its type is used here.
package com.tapjoy;

public interface TJActionRequest {
}
