// Stand-in for the account server SDK's LoginResult (the server cannot be reached here). Not the real SDK.
package com.p2p.core.network;

/**
 * Stand-in for the account server SDK's log-in result (the vendor HTTP server cannot be reached
 * here). Filled by {@link NetManager#createLoginResult}. port1/port2 are the P2P connection
 * parameters the app hands to P2PHandler.p2pConnect.
 */
public class LoginResult {
    public String error_code;
    public String userId;
    public String sessionId;
    public String email;
    public String phone;
    public String countryCode;
    public String port1;
    public String port2;
}
