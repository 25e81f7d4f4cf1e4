/*
 * Serializable holder of the account fields that AccountManager stores; every field starts as "",
 * not null.
 */
package com.bw.jwkj.model;

import java.io.Serializable;

/**
 * Description:登录账号信息。new AccountInfo()保存后表示已退出登录
 */

public class AccountInfo implements Serializable
{
    public String userId = "";      // 用户号
    public String email = "";
    public String phone = "";
    public String countryCode = "";
    public String sessionId = "";
    public String port1 = "";
    public String port2 = "";

    public AccountInfo()
    {
    }
}
