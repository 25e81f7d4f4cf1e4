/*
 * A row of alarm_record as DeviceDao reads and writes it. group and item are stored in the columns
 * alarmGroup and alarmItem.
 */
package com.bw.jwkj.db;

/**
 * Description:表alarm_record映射实体
 */

public class AlarmRecord
{
    public int id;              //  编号
    public String deviceId;     // 报警设备id
    public String alarmTime;    // 报警时间(毫秒)
    public int alarmType;       // 报警类型
    public String activeUser;
    public int group;           // 防区, 无则为-1
    public int item;            // 通道, 无则为-1
}
