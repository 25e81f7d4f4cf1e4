/*
 * A row of alarm_mask as DeviceDao reads and writes it; id is assigned by the database on insert.
 */
package com.bw.jwkj.db;

import java.io.Serializable;

/**
 * Description:表alarm_mask映射实体(屏蔽报警的设备)
 */

public class AlarmMask implements Serializable
{
    public int id;              //  编号
    public String deviceId;     // 屏蔽的设备id
    /**
     * The owning user, which DeviceDao stores as an empty string when null.
     */
    public String activeUser;
}
