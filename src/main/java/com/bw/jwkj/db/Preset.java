package com.bw.jwkj.db;

import java.io.Serializable;

/**
 * Description:表preset映射实体
 */

public class Preset implements Serializable,Comparable
{
    public int presetId; 	    //  编号
    public String contactId;	// 设备id
    public String snapPath;		// 快照路径
    public String activeUser;
    public int    presetNum;    // 预置点号
    public int    status;

    /**
     * Looks only at the other preset: returns 1 when its status is 1, else 0, and never a negative
     * value.
     */
    @Override
    public int compareTo(Object o)
    {
        int s = 0;
        if(((Preset)o).status==1){
            s = 1;
        }
        return s;
    }
}
