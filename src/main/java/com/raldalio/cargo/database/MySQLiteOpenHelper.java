/*
 * Wraps the given context in PathContext, so when SQLiteOpenHelper asks that context for the
 * database file, the subclass's getDatabasePath answer is used. A null answer falls back to the
 * normal location. Opening is serialized across all helper instances through one static lock.
 */
package com.raldalio.cargo.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 可由子类重写getDatabasePath来指定数据库文件位置的SQLiteOpenHelper
 */
public abstract class MySQLiteOpenHelper extends SQLiteOpenHelper {
	/** 多个helper同时首次打开同一文件时，只让一个建表 */
	private static final Object LOCK = new Object();

	public MySQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		this(new PathContext(context), name, factory, version);
	}

	private MySQLiteOpenHelper(PathContext context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Assigned after super() returns. PathContext dereferences helper on every path lookup, so
		// this must be in place before any database is opened.
		context.helper = this;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		synchronized (LOCK) {
			return super.getWritableDatabase();
		}
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		synchronized (LOCK) {
			return super.getReadableDatabase();
		}
	}

	/** 数据库文件，返回null时用应用私有目录 */
	public File getDatabasePath(String name) {
		return null;
	}

	private static class PathContext extends ContextWrapper {
		private MySQLiteOpenHelper helper;

		PathContext(Context base) {
			super(base);
		}

		@Override
		public File getDatabasePath(String name) {
			File file = helper.getDatabasePath(name);
			return file != null ? file : super.getDatabasePath(name);
		}
	}
}
