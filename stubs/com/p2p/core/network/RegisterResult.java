// Stand-in for the account server SDK's RegisterResult (the server cannot be reached here). Not the real SDK.
package com.p2p.core.network;

/**
 * Stand-in for the account server SDK's register result (the vendor HTTP server cannot be reached
 * here). Filled by {@link NetManager#createRegisterResult}.
 */
public class RegisterResult {
    public String error_code;
}
