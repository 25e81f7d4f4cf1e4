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
     * Presets with status 1 sort first: -1 when only this one has status 1, 1 when only the other
     * has it, else 0.
     */
    @Override
    public int compareTo(Object o)
    {
        int s = 0;
        if(((Preset)o).status==1){
            s = 1;
        }
        if(status==1){
            s -= 1;
        }
        return s;
    }
}
