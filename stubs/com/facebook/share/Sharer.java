// Stand-in for the Facebook SDK's Sharer: holds the type a successful share hands to FacebookCallback.onSuccess.
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
