/*
 * A device record mapped to the contact table, with runtime fields alongside the stored ones.
 * compareTo orders a list with online devices first and then by contactId text.
 */
package com.bw.jwkj.db;

import java.io.Serializable;

/**
 * Description:表contact映射实体
 */

public class Contact implements Serializable,Comparable
{
    public String contactId;        // 设备id
    public String contactName;      // 设备名称
    public String contactPassword;  // 设备密码
    public int contactType;         // 设备类型
    public int messageCount;        // 未读消息数
    public String activeUser;       // 所属用户

    // 以下为运行时状态，不写入数据库(status除外)
    public int status;              // 在线状态
    public int type;                // 状态回复中的类型
    public boolean online;
    public int state;               // 布防状态
    public boolean flag;            // 布防命令等待中

    /**
     * Online contacts (status not 0) come first, then contacts in contactId order.
     */
    @Override
    public int compareTo(Object o)
    {
        Contact other = (Contact)o;
        // Any non-zero status counts as online. For example, status 1 with id "9" sorts before
        // status 0 with id "1". Two online devices "10" and "9" compare as text, so "10" comes
        // first.
        boolean on1 = this.status != 0;
        boolean on2 = other.status != 0;
        if(on1 != on2){
            return on1 ? -1 : 1;
        }
        // A null id compares as an empty string and so sorts before every other id in its group.
        String id1 = this.contactId == null ? "" : this.contactId;
        String id2 = other.contactId == null ? "" : other.contactId;
        return id1.compareTo(id2);
    }
}
