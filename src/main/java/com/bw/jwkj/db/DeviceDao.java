/*
 * Static data access over one SQLite file, bw.db at version 1. Every public method opens the
 * database through getDatabase, which keeps one DBHelper for the application context and returns
 * its writable database. onCreate builds the contact, alarm_mask, alarm_record, sys_message and
 * message tables, plus PresetDao's table, on first open. Each read maps cursor columns by name
 * onto the entity classes and closes the cursor, and each write goes through ContentValues. Preset
 * calls wrap the same database in a new PresetDao each time.
 */
package com.bw.jwkj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:数据库操作类(设备、报警屏蔽、报警记录、系统消息、消息、预置点)。
 * 所有查询按用户(activeUser)区分, 用户为null时按""处理。
 */

public class DeviceDao
{
    private static final String DB_NAME = "bw.db";
    private static final int DB_VERSION = 1;

    /**
     * The shared helper and the context it was made for; getDatabase replaces both together while
     * holding the class lock.
     */
    private static DBHelper helper = null;
    private static Context helperContext = null;

    static class DBHelper extends SQLiteOpenHelper
    {
        DBHelper(Context context)
        {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Maps column name to type. The map's iteration order, not the order of the puts,
            // decides the order TableSql receives.
            HashMap<String, String> sql = new HashMap<>();
            sql.put("id", "integer PRIMARY KEY AUTOINCREMENT");
            sql.put("contactId", "varchar");
            sql.put("contactName", "varchar");
            sql.put("contactPassword", "varchar");
            sql.put("contactType", "integer");
            sql.put("messageCount", "integer");
            sql.put("status", "integer");
            sql.put("activeUser", "varchar");
            db.execSQL(TableSql.buildCreateTableSql("contact", sql));

            sql = new HashMap<>();
            sql.put("id", "integer PRIMARY KEY AUTOINCREMENT");
            sql.put("deviceId", "varchar");
            sql.put("activeUser", "varchar");
            db.execSQL(TableSql.buildCreateTableSql("alarm_mask", sql));

            sql = new HashMap<>();
            sql.put("id", "integer PRIMARY KEY AUTOINCREMENT");
            sql.put("deviceId", "varchar");
            sql.put("alarmTime", "varchar");
            sql.put("alarmType", "integer");
            sql.put("alarmGroup", "integer");
            sql.put("alarmItem", "integer");
            sql.put("activeUser", "varchar");
            db.execSQL(TableSql.buildCreateTableSql("alarm_record", sql));

            sql = new HashMap<>();
            sql.put("id", "integer PRIMARY KEY AUTOINCREMENT");
            sql.put("msg", "varchar");
            sql.put("msgTime", "varchar");
            sql.put("msgState", "integer");
            sql.put("msgType", "integer");
            sql.put("activeUser", "varchar");
            db.execSQL(TableSql.buildCreateTableSql("sys_message", sql));

            sql = new HashMap<>();
            sql.put("id", "integer PRIMARY KEY AUTOINCREMENT");
            sql.put("fromId", "varchar");
            sql.put("toId", "varchar");
            sql.put("msg", "varchar");
            sql.put("msgTime", "varchar");
            sql.put("msgFlag", "varchar");
            sql.put("msgState", "varchar");
            sql.put("activeUser", "varchar");
            db.execSQL(TableSql.buildCreateTableSql("message", sql));

            // The preset table's SQL comes from PresetDao.
            db.execSQL(PresetDao.getCreateTableSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }
    }

    private static synchronized SQLiteDatabase getDatabase(Context context)
    {
        // Uses the application context when there is one and falls back to the passed context only
        // when there is not.
        Context appContext = context.getApplicationContext();
        if (appContext == null)
        {
            appContext = context;
        }
        // A new helper is made only when none exists or a different context arrives.
        if (helper == null || helperContext != appContext)
        {
            helper = new DBHelper(appContext);
            helperContext = appContext;
        }
        // SQLiteOpenHelper runs onCreate on the first open of a new file, so the tables exist
        // before any query.
        return helper.getWritableDatabase();
    }

    /**
     * Turns null into an empty string, for both stored values and matched values.
     */
    private static String nz(String s)
    {
        return s == null ? "" : s;
    }

    /**
     * 打开(首次时创建)数据库
     */
    public static void initUserDevices(Context context, String activeUser)
    {
        // Opening the database is enough to create the tables on first use.
        getDatabase(context);
    }

    // ---------------------------------------------------------------- contact

    public static List<Contact> getContacts(Context context, String activeUser)
    {
        List<Contact> list = new ArrayList<Contact>();
        // Returns this user's rows in insertion order, by ascending id.
        Cursor cursor = getDatabase(context).rawQuery("SELECT * FROM contact WHERE activeUser=? order by id",
                new String[] { nz(activeUser) });
        while (cursor.moveToNext())
        {
            Contact contact = new Contact();
            contact.contactId = cursor.getString(cursor.getColumnIndex("contactId"));
            contact.contactName = cursor.getString(cursor.getColumnIndex("contactName"));
            contact.contactPassword = cursor.getString(cursor.getColumnIndex("contactPassword"));
            contact.contactType = cursor.getInt(cursor.getColumnIndex("contactType"));
            contact.messageCount = cursor.getInt(cursor.getColumnIndex("messageCount"));
            // Only stored fields are read. type, online, state and flag keep their defaults of 0
            // and false.
            contact.status = cursor.getInt(cursor.getColumnIndex("status"));
            contact.activeUser = cursor.getString(cursor.getColumnIndex("activeUser"));
            list.add(contact);
        }
        cursor.close();
        return list;
    }

    private static ContentValues contactValues(Contact contact)
    {
        // No id is put, so an insert gets a new autoincrement id and an update keeps the old one.
        ContentValues cv = new ContentValues();
        cv.put("contactId", contact.contactId);
        cv.put("contactName", contact.contactName);
        cv.put("contactPassword", contact.contactPassword);
        cv.put("contactType", contact.contactType);
        cv.put("messageCount", contact.messageCount);
        cv.put("status", contact.status);
        cv.put("activeUser", nz(contact.activeUser));
        return cv;
    }

    public static void insertContact(Context context, Contact contact)
    {
        // There is no check for an existing row, so inserting the same contact twice leaves two
        // rows.
        getDatabase(context).insert("contact", null, contactValues(contact));
    }

    /**
     * 按用户和设备id更新
     */
    public static void updateContact(Context context, Contact contact)
    {
        // Every row of this user with this contactId is overwritten; if none match, nothing
        // changes.
        getDatabase(context).update("contact", contactValues(contact), "activeUser=? AND contactId=?",
                new String[] { nz(contact.activeUser), nz(contact.contactId) });
    }

    public static void deleteContact(Context context, String activeUser, String contactId)
    {
        getDatabase(context).delete("contact", "activeUser=? AND contactId=?",
                new String[] { nz(activeUser), nz(contactId) });
    }

    /**
     * 该设备的报警记录数
     */
    public static int getCount(Context context, String activeUser, String contactId)
    {
        int count = 0;
        // Counts this user's rows in alarm_record for the device, and gives 0 when there are none.
        Cursor cursor = getDatabase(context).rawQuery(
                "SELECT COUNT(*) FROM alarm_record WHERE activeUser=? AND deviceId=?",
                new String[] { nz(activeUser), nz(contactId) });
        if (cursor.moveToFirst())
        {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    // ---------------------------------------------------------------- alarm_mask

    public static List<AlarmMask> getAlarmMasks(Context context, String activeUser)
    {
        List<AlarmMask> list = new ArrayList<AlarmMask>();
        Cursor cursor = getDatabase(context).rawQuery("SELECT * FROM alarm_mask WHERE activeUser=? order by id",
                new String[] { nz(activeUser) });
        while (cursor.moveToNext())
        {
            AlarmMask mask = new AlarmMask();
            mask.id = cursor.getInt(cursor.getColumnIndex("id"));
            mask.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
            mask.activeUser = cursor.getString(cursor.getColumnIndex("activeUser"));
            list.add(mask);
        }
        cursor.close();
        return list;
    }

    public static void insertAlarmMask(Context context, AlarmMask mask)
    {
        ContentValues cv = new ContentValues();
        cv.put("deviceId", mask.deviceId);
        cv.put("activeUser", nz(mask.activeUser));
        // The mask's id is ignored, and the database assigns a new one.
        getDatabase(context).insert("alarm_mask", null, cv);
    }

    public static void deleteAlarmMask(Context context, String activeUser, String deviceId)
    {
        // Removes every mask row this user has for the device.
        getDatabase(context).delete("alarm_mask", "activeUser=? AND deviceId=?",
                new String[] { nz(activeUser), nz(deviceId) });
    }

    // ---------------------------------------------------------------- alarm_record

    public static void insertAlarmRecord(Context context, AlarmRecord record)
    {
        ContentValues cv = new ContentValues();
        cv.put("deviceId", record.deviceId);
        cv.put("alarmTime", record.alarmTime);
        cv.put("alarmType", record.alarmType);
        // The entity fields group and item go into the columns alarmGroup and alarmItem.
        cv.put("alarmGroup", record.group);
        cv.put("alarmItem", record.item);
        cv.put("activeUser", nz(record.activeUser));
        getDatabase(context).insert("alarm_record", null, cv);
    }

    /**
     * 用户的全部报警记录, 最新的在前
     */
    public static List<AlarmRecord> getAlarmRecords(Context context, String activeUser)
    {
        // Ordering by id desc puts the newest insert first.
        return readAlarmRecords(getDatabase(context).rawQuery(
                "SELECT * FROM alarm_record WHERE activeUser=? order by id desc",
                new String[] { nz(activeUser) }));
    }

    /**
     * 某设备的报警记录, 最新的在前; deviceId为""时为全部
     */
    public static List<AlarmRecord> findAlarmRecords(Context context, String activeUser, String deviceId)
    {
        // A null or empty deviceId falls back to all of the user's records.
        if (deviceId == null || "".equals(deviceId))
        {
            return getAlarmRecords(context, activeUser);
        }
        // deviceId is matched as given, without nz, since it is known to be non-empty here.
        return readAlarmRecords(getDatabase(context).rawQuery(
                "SELECT * FROM alarm_record WHERE activeUser=? AND deviceId=? order by id desc",
                new String[] { nz(activeUser), deviceId }));
    }

    private static List<AlarmRecord> readAlarmRecords(Cursor cursor)
    {
        List<AlarmRecord> list = new ArrayList<AlarmRecord>();
        // Reads from the given cursor and closes it, so each call needs a fresh cursor.
        while (cursor.moveToNext())
        {
            AlarmRecord record = new AlarmRecord();
            record.id = cursor.getInt(cursor.getColumnIndex("id"));
            record.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
            record.alarmTime = cursor.getString(cursor.getColumnIndex("alarmTime"));
            record.alarmType = cursor.getInt(cursor.getColumnIndex("alarmType"));
            record.group = cursor.getInt(cursor.getColumnIndex("alarmGroup"));
            record.item = cursor.getInt(cursor.getColumnIndex("alarmItem"));
            record.activeUser = cursor.getString(cursor.getColumnIndex("activeUser"));
            list.add(record);
        }
        cursor.close();
        return list;
    }

    public static void clearAlarmRecords(Context context, String activeUser)
    {
        // Deletes only this user's records.
        getDatabase(context).delete("alarm_record", "activeUser=?", new String[] { nz(activeUser) });
    }

    public static void deleteAlarmRecord(Context context, int id)
    {
        // Deletes by row id alone, whatever the user.
        getDatabase(context).delete("alarm_record", "id=?", new String[] { String.valueOf(id) });
    }

    // ---------------------------------------------------------------- sys_message

    public static void insertSysMessage(Context context, SysMessage message)
    {
        ContentValues cv = new ContentValues();
        cv.put("msg", message.msg);
        cv.put("msgTime", message.msgTime);
        // In sys_message, msgState and msgType are integer columns.
        cv.put("msgState", message.msgState);
        cv.put("msgType", message.msgType);
        cv.put("activeUser", nz(message.activeUser));
        getDatabase(context).insert("sys_message", null, cv);
    }

    /**
     * 用户的系统消息, 最新的在前
     */
    public static List<SysMessage> findSysMessages(Context context, String activeUser)
    {
        List<SysMessage> list = new ArrayList<SysMessage>();
        // Newest first, by descending id, as with alarm records.
        Cursor cursor = getDatabase(context).rawQuery("SELECT * FROM sys_message WHERE activeUser=? order by id desc",
                new String[] { nz(activeUser) });
        while (cursor.moveToNext())
        {
            SysMessage message = new SysMessage();
            message.id = cursor.getInt(cursor.getColumnIndex("id"));
            message.msg = cursor.getString(cursor.getColumnIndex("msg"));
            message.msgTime = cursor.getString(cursor.getColumnIndex("msgTime"));
            message.msgState = cursor.getInt(cursor.getColumnIndex("msgState"));
            message.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
            message.activeUser = cursor.getString(cursor.getColumnIndex("activeUser"));
            list.add(message);
        }
        cursor.close();
        return list;
    }

    public static void updateSysMessageState(Context context, int id, int state)
    {
        ContentValues cv = new ContentValues();
        cv.put("msgState", state);
        // Matches by row id only.
        getDatabase(context).update("sys_message", cv, "id=?", new String[] { String.valueOf(id) });
    }

    public static void deleteSysMessage(Context context, int id)
    {
        getDatabase(context).delete("sys_message", "id=?", new String[] { String.valueOf(id) });
    }

    // ---------------------------------------------------------------- message

    public static void insertMessage(Context context, MessageRecord record)
    {
        ContentValues cv = new ContentValues();
        cv.put("fromId", record.fromId);
        cv.put("toId", record.toId);
        cv.put("msg", record.msg);
        cv.put("msgTime", record.msgTime);
        cv.put("msgFlag", record.msgFlag);
        cv.put("msgState", record.msgState);
        cv.put("activeUser", nz(record.activeUser));
        // The message table's msgState column is varchar, unlike the one in sys_message.
        getDatabase(context).insert("message", null, cv);
    }

    public static void updateMessageState(Context context, String msgFlag, int state)
    {
        ContentValues cv = new ContentValues();
        // msgState is written as text to match the varchar column. Every row with this msgFlag is
        // updated, for any user.
        cv.put("msgState", String.valueOf(state));
        getDatabase(context).update("message", cv, "msgFlag=?", new String[] { nz(msgFlag) });
    }

    // ---------------------------------------------------------------- preset

    public static long insertPreset(Context context, Preset preset)
    {
        // Each call builds a PresetDao over the shared database and passes back the insert's
        // return value.
        return new PresetDao(getDatabase(context)).insertPreset(preset);
    }

    public static void updatePreset(Context context, Preset preset)
    {
        new PresetDao(getDatabase(context)).updatePreset(preset);
    }

    public static List<Preset> findPresets(Context context, String deviceId)
    {
        // Looks up presets by device id only, with no user filter.
        return new PresetDao(getDatabase(context)).getPresetsByContact(deviceId);
    }
}
