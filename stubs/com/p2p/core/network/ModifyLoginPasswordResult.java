// Stand-in for the account server SDK's ModifyLoginPasswordResult (the server cannot be reached here). Not the real SDK.
package com.p2p.core.network;

/**
 * Stand-in for the account server SDK's change-password result (the vendor HTTP server cannot be
 * reached here). Filled by {@link NetManager#createModifyLoginPasswordResult}.
 */
public class ModifyLoginPasswordResult {
    public String error_code;
    public String sessionId;
}
