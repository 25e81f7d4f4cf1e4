/*
 * Reads audio entries from Android's MediaStore through the content resolver: the internal store
 * for system bells and the external store for SD card bells. Every lookup goes through query,
 * which fetches the same three columns sorted by _ID, and readBell turns the current row into the
 * map form. Lists come back empty, and single lookups null (or an empty map for getBell), when the
 * resolver returns no cursor or no row.
 */
package com.bw.jwkj.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:铃声列表。系统铃声取自手机内置的铃声, SD卡铃声取自SD卡上的音频文件。
 * 每个铃声为一个map: "bellId"(数字文本), "bellName", "path"(文件路径)
 */

public class BellStore
{
	private static BellStore instance = null;

	private BellStore()
	{

	}

	public static synchronized BellStore getInstance()
	{
		if (null == instance)
		{
			instance = new BellStore();
		}
		return instance;
	}

	/**
	 * 系统铃声
	 */
	public ArrayList<HashMap<String, String>> getSystemBells(Context context)
	{
		ArrayList<HashMap<String, String>> bells = new ArrayList<HashMap<String, String>>();
		// There is no selection, so this returns every internal audio entry in _ID order.
		Cursor cursor = query(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null);
		// A null cursor gives an empty list.
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				bells.add(readBell(cursor));
			}
			cursor.close();
		}
		return bells;
	}

	/**
	 * 系统铃声, 找不到时为null
	 */
	public HashMap<String, String> getSystemBell(Context context, int bellId)
	{
		return findBell(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, bellId);
	}

	/**
	 * SD卡铃声
	 */
	public ArrayList<HashMap<String, Object>> getBells(Context context)
	{
		ArrayList<HashMap<String, Object>> bells = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				// The same entry maps, copied into String-to-Object maps.
				bells.add(new HashMap<String, Object>(readBell(cursor)));
			}
			cursor.close();
		}
		return bells;
	}

	/**
	 * SD卡铃声, 找不到时为空map
	 */
	public HashMap getBell(Context context, int id)
	{
		HashMap<String, String> bell = getSdBell(context, id);
		if (bell == null)
		{
			// Returns an empty map, not null, when no SD card entry has this id.
			bell = new HashMap<String, String>();
		}
		return bell;
	}

	/**
	 * SD卡铃声, 找不到时为null
	 */
	public HashMap<String, String> getSdBell(Context context, int id)
	{
		return findBell(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
	}

	private HashMap<String, String> findBell(Context context, Uri uri, int id)
	{
		HashMap<String, String> bell = null;
		// Filters on _ID through a bound argument, and at most the first row is read.
		Cursor cursor = query(context, uri, MediaStore.Audio.Media._ID + "=?",
				new String[] { String.valueOf(id) });
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				bell = readBell(cursor);
			}
			cursor.close();
		}
		return bell;
	}

	private Cursor query(Context context, Uri uri, String selection, String[] args)
	{
		// Only _ID, TITLE and DATA are fetched, and every caller gets rows in _ID order.
		return context.getContentResolver().query(uri, new String[] {
				MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA }, selection, args,
				MediaStore.Audio.Media._ID);
	}

	private HashMap<String, String> readBell(Cursor cursor)
	{
		HashMap<String, String> bell = new HashMap<String, String>();
		// bellId is the integer _ID written as text; for example, 17 becomes "17".
		bell.put("bellId", String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))));
		bell.put("bellName", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
		bell.put("path", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
		return bell;
	}
}
