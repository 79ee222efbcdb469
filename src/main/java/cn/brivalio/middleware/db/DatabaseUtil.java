package cn.brivalio.middleware.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.brivalio.middleware.model.ResourceTO;

/**
 * SDK 资源数据库: 每个资源 id 一行.
 */
public class DatabaseUtil {
    private static final String DATABASE_NAME = "brivalio.db";
    private static final String TABLE_RESOURCE = "resource";

    private DatabaseHelper helper;
    private SQLiteDatabase db;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context ctx) {
            super(ctx, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_RESOURCE + " (_id INTEGER PRIMARY KEY, version INTEGER, "
                    + "created_date INTEGER, name TEXT, file_path TEXT, type INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DatabaseUtil(Context ctx) {
        helper = new DatabaseHelper(ctx);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /** 新增资源; 已有同一 id 的行则替换为新的. */
    public long createResource(ContentValues values) {
        return db.insertWithOnConflict(TABLE_RESOURCE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ResourceTO fetchResourceById(Long id) {
        Cursor cursor = db.query(TABLE_RESOURCE, null, "_id = ?", new String[] { String.valueOf(id) },
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ResourceTO resource = new ResourceTO();
            resource.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            resource.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            resource.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
            resource.setName(cursor.getString(cursor.getColumnIndex("name")));
            resource.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
            resource.setType(cursor.getInt(cursor.getColumnIndex("type")));
            return resource;
        } finally {
            cursor.close();
        }
    }
}
