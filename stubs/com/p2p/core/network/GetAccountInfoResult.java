// Stand-in for the account server SDK's GetAccountInfoResult (the server cannot be reached here). Not the real SDK.
package com.p2p.core.network;

/**
 * Stand-in for the account server SDK's account-info result (the vendor HTTP server cannot be
 * reached here). Filled by {@link NetManager#createGetAccountInfoResult}.
 */
public class GetAccountInfoResult {
    public String error_code;
    public String email;
    public String phone;
}
