/*
 * A record keyed by a millisecond timestamp held as a String, ordered so that sorting puts the
 * newest record first.
 */
package com.bw.jwkj.db;

import java.io.Serializable;
import java.sql.Timestamp;

public class TimedRecord implements Serializable,Comparable
{
    public String 	timeMillis;	// 时间戳（毫秒）
    public String   extra;
    public String   title;
    public int      flag;
    public int      kind;

    @Override
    public int compareTo(Object o)
    {
        TimedRecord other = (TimedRecord)o;
        // timeMillis must be a decimal long; a null or non-numeric value makes parseLong throw
        // NumberFormatException.
        Timestamp time = new Timestamp(Long.parseLong(this.timeMillis));
        Timestamp otherTime = new Timestamp(Long.parseLong(other.timeMillis));
        if (time.after(otherTime)) // 在otherTime之后
        {
            // The later time ranks first, so comparing 2000 with 1000 gives -1 and a sort places
            // the record at 2000 ahead.
            return -1;
        } else if (time.before(otherTime)) // 在otherTime之前
        {
            return 1;
        } else { // 相等
            return 0;
        }
    }
}
