// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token. There is none until a login
// completes through CallbackManager.onActivityResult.
package com.facebook;

import java.util.Date;

public final class AccessToken {

    /**
     * Kept only in memory, unlike the SDK, which caches the token across app restarts.
     */
    private static AccessToken current;

    private final String token;

    private final String userId;

    private final Date expires;

    AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** Test hook: the token a past login left (userId null: none), valid until expires. */
    public static void setCurrentAccessTokenForTest(String userId, Date expires) {
        current = userId == null ? null : new AccessToken("test-token", userId, expires);
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
