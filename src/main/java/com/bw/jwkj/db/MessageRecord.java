/*
 * One message row with every column, the time and flags included, kept as a public String.
 */
package com.bw.jwkj.db;

/**
 * Description:表message映射实体
 */

public class MessageRecord
{
    public String activeUser;
    public String fromId;
    public String toId;
    public String msg;
    public String msgTime;
    public String msgFlag;
    public String msgState;
}
