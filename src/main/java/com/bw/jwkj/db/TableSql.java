/*
 * Builds a CREATE TABLE IF NOT EXISTS statement from a map of column names to SQL type
 * definitions.
 */
package com.bw.jwkj.db;

import java.util.HashMap;
import java.util.Map;

public class TableSql
{

	public static String buildCreateTableSql(String table, HashMap<String, String> fields)
	{
		StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS "+table+" (");        
        for(Map.Entry<String, String> entry : fields.entrySet())
        {
    		sql.append(" ");
    		sql.append(entry.getKey());
    		sql.append(" ");
    		sql.append(entry.getValue());
    		sql.append(",");
        }
        // Removes the comma after the last column, so {id: integer} gives "CREATE TABLE IF NOT
        // EXISTS t ( id integer);"; an empty map throws here because lastIndexOf returns -1.
        sql.deleteCharAt(sql.lastIndexOf(","));
        sql.append(");");
        
        return sql.toString();
	}
	

	
}
