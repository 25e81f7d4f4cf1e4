/*
 * Describes one device found by a local network search. Equality and hash use deviceId alone, so
 * two results with the same id match in sets and lists even when their address, type or flag
 * differ.
 */
package com.bw.jwkj.model;

import java.net.InetAddress;

/**
 * Description:局域网搜索到的设备
 */

public class LanDevice
{
    public String deviceId;     // 设备id
    public int state;           // 0 可用
    public int type;            // 设备类型
    public int flag;            // 密码标记, 1 已设置密码
    public InetAddress address;

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }

    public int getPasswordFlag()
    {
        return flag;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setAddress(InetAddress address)
    {
        this.address = address;
    }

    public String getName()
    {
        return deviceId;
    }

    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof LanDevice)){
            return false;
        }
        String other = ((LanDevice)o).deviceId;
        // Two null ids count as equal; hashCode gives 0 for them, so equal objects always hash
        // alike.
        return deviceId == null ? other == null : deviceId.equals(other);
    }

    @Override
    public int hashCode()
    {
        return deviceId == null ? 0 : deviceId.hashCode();
    }
}
