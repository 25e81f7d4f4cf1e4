/*
 * Maps Preset objects to rows of a SQLite table named "preset" on a database supplied by the
 * caller. getCreateTableSql builds that table's schema through TableSql. Insert writes a new row,
 * update rewrites the snapshot path and status of rows matched by device id, preset number and
 * user, and the query method rebuilds Preset objects for one device. The field snapPath is stored
 * in the column presetSnapPath, and presetId is filled from the autoincrement id.
 */
package com.bw.jwkj.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:表preset操作类
 */

public class PresetDao
{
    /**
     * The caller owns this database connection; this class never opens or closes it.
     */
    private SQLiteDatabase database;

    public PresetDao(SQLiteDatabase database)
    {
        this.database = database;
    }

    public static String getCreateTableSql()
    {
        // A HashMap has no fixed iteration order, so column order in the generated CREATE
        // statement can vary; every read and write here goes by column name.
        HashMap<String, String> sql = new HashMap<>();
        // 自增的唯一主键
        sql.put("id", "integer PRIMARY KEY AUTOINCREMENT");
        sql.put("contactId", "varchar");
        sql.put("activeUser", "varchar");
        sql.put("presetNum","integer");
        sql.put("presetSnapPath", "varchar");
        sql.put("status", "integer");
        return TableSql.buildCreateTableSql("preset", sql);
    }

    /**
     * 添加预置点对象
     * @param preset
     * @return rowId
     */
    public long insertPreset(Preset preset)
    {
        // The result stays 0 when preset is null or a constraint violation is caught, so 0 means
        // nothing was inserted; other SQL errors are not caught and propagate.
        long rowId=0;
        if(preset!=null) {
            // The id is not put, so SQLite assigns it through AUTOINCREMENT; presetId on the
            // passed object is ignored.
            ContentValues cv = new ContentValues();
            cv.put("presetNum",preset.presetNum);
            cv.put("contactId",preset.contactId);
            cv.put("presetSnapPath",preset.snapPath);
            cv.put("status",preset.status);
            cv.put("activeUser", preset.activeUser);
            try {
                rowId=this.database.insertOrThrow("preset", null, cv);
            }catch (SQLiteConstraintException e){
                e.printStackTrace();
            }
        }
        return rowId;
    }

    /**
     * 更新预置点对象(按设备id、预置点号、用户)
     * @param preset
     * @return 更新的行数
     */
    public int updatePreset(Preset preset)
    {
        int rows=0;
        if(preset!=null) {
            // Only the snapshot path and status change; contactId, presetNum and activeUser are
            // used solely to find the rows.
            ContentValues cv = new ContentValues();
            cv.put("presetSnapPath",preset.snapPath);
            cv.put("status",preset.status);
            // presetNum is bound as text, so preset 3 is matched with the argument "3".
            rows=this.database.update("preset", cv, "contactId=? AND presetNum=? AND activeUser=?", new String[]
                    {    preset.contactId, String.valueOf(preset.presetNum), preset.activeUser  });
        }
        // Returns 0 when preset is null or when no row matches all three keys.
        return rows;
    }

    /**
     * 根据设备id获取该设备所有预置点
     * @param deviceId
     * @return List
     */
    public List<Preset> getPresetsByContact(String deviceId)
    {
        List<Preset> presets = new ArrayList<>();
        Cursor cursor = this.database.rawQuery("SELECT * FROM preset WHERE contactId=? order by contactId", new String[]
                {    deviceId  });

        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String contactId = cursor.getString(cursor.getColumnIndex("contactId"));
                // This tests the argument, not the row, so it is the same for every row: a
                // deviceId starting with '0' always gives an empty list, and an empty deviceId
                // throws StringIndexOutOfBoundsException from charAt(0).
                if(deviceId.charAt(0)!='0'){
                    String activeUser = cursor.getString(cursor.getColumnIndex("activeUser"));
                    String snapPath = cursor.getString(cursor.getColumnIndex("presetSnapPath"));
                    int presetNum = cursor.getInt(cursor.getColumnIndex("presetNum"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    Preset preset = new Preset();
                    preset.presetId=id;
                    preset.activeUser=activeUser;
                    preset.contactId=contactId;
                    preset.snapPath=snapPath;
                    preset.presetNum=presetNum;
                    preset.status=status;

                    presets.add(preset);

                    Log.e("dxsdoorbell",preset.contactId+" snap path-->"+preset.snapPath);
                }
            }
            // Closed only after every row has been read, and only when rawQuery returned a cursor.
            cursor.close();
        }
        return presets;
    }

}
