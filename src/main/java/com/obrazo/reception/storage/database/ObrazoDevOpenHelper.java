package com.obrazo.reception.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obrazo.reception.storage.database.greeendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the local store. The store is a cache of server data, so a schema change drops every
 * table and creates them again; the next sync fills them.
 */
public class ObrazoDevOpenHelper extends DaoMaster.OpenHelper {

    public ObrazoDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
