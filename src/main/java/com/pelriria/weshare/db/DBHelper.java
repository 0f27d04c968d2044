/*
 * Opens the SQLite file datas.db through ORMLite at schema version 4, creates the Essay table on
 * first open and hands out its DAO. When the file on disk holds an older version, onUpgrade drops
 * the Essay table and rebuilds it through onCreate, so every stored essay is lost on upgrade.
 */
package com.pelriria.weshare.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pelriria.weshare.model.Essay;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {
	private static final String LOG_TAG = DBHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "datas.db";
	private static final int DATABASE_VERSION = 4;
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void clearTable(Class<?> clazz) {
		try {
			// Deletes the rows but keeps the table, unlike the drop in onUpgrade.
			TableUtils.clearTable(connectionSource, clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Dao<Essay, Long> getEssayDao() throws SQLException {
		// DaoManager caches DAOs per connection source and class, so repeated calls return the
		// same one.
		return DaoManager.createDao(connectionSource, Essay.class);
	}


	@Override
	public void onCreate(SQLiteDatabase db,
                         ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Essay.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,
                          ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, Essay.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
