/*
 * One system message row; the id, state and type are ints, while the millisecond time stays a
 * String.
 */
package com.bw.jwkj.db;

/**
 * Description:表sys_message映射实体
 */

public class SysMessage
{
    public int id;              //  编号
    public String msg;
    public String msgTime;      // 时间(毫秒)
    public int msgState;        // 0 未读, 1 已读
    public int msgType;
    public String activeUser;
}
