/*
 * Wraps the ORMLite DAO for Essay rows behind one shared instance. getInstance builds it once,
 * opening the helper and a writable AndroidDatabaseConnection that every later batch write reuses.
 * A batch write turns auto-commit off on that connection, runs one statement per essay, commits,
 * then turns auto-commit back on; a SQLException sends it to rollBack instead. Each data method
 * prints and swallows SQLException, so a caller sees no error, only an unchanged or partly changed
 * table or an empty list.
 */
package com.pelriria.weshare.db;

import android.content.Context;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.pelriria.weshare.model.Essay;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBAdapter {
	protected DBHelper dbHelper;
	private static DBAdapter instance = null;
	AndroidDatabaseConnection connection;
	private Context context;
	
	protected DBAdapter(Context context) {
		this.context = context;
		dbHelper = OpenHelperManager.getHelper(context, DBHelper.class);
		connection = new AndroidDatabaseConnection(dbHelper.getWritableDatabase(), true);
	}

	/**
	 * Synchronized so two threads can't both see null and build two helpers; the context passed on
	 * the first call is the one kept in the static instance from then on.
	 */
	public static synchronized DBAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new DBAdapter(context);
		}
		return instance;
	}
	
	/**
	 * 清空数据库
	 */
	public void deleteAll() {
		try {
			// A delete builder with no where clause removes every Essay row.
			dbHelper.getEssayDao().deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteEssay(long essayId) {
		try {
			dbHelper.getEssayDao().deleteById(essayId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入数据
	 */
	public void saveEssays(List<Essay> essays) {
		if (essays == null) {
			return;
		}

		try {
			Dao<Essay, Long> dao = dbHelper.getEssayDao();
			dao.setAutoCommit(connection, false);
			for (Essay essay : essays) {
				// Rows whose id is already stored are left as they are, so saving three essays of
				// which one already exists inserts two.
				dao.createIfNotExists(essay);
			}
			dao.commit(connection);
			dao.setAutoCommit(connection, true);
		} catch (SQLException e) {
			e.printStackTrace();
			rollBack();
		}
	}


	/**
	 * 得到所有文章
	 */
	public ArrayList<Essay> getEssays(long essayId) {
		ArrayList<Essay> essays = new ArrayList<Essay>();
		try {
			List<Essay> data = dbHelper.getEssayDao().queryForAll();
			essays.addAll(data);
		} catch (SQLException e) {
			e.printStackTrace();
		}	
		
		return essays;
	}

	/**
	 * 撤销失败的写入留下的事务
	 */
	private void rollBack() {
		if (dbHelper.getWritableDatabase().inTransaction()) {
			dbHelper.getWritableDatabase().endTransaction();
		}
	}
	
	/**
	 * 更新文章
	 */
	public void updateEssays(List<Essay> essays) {
		if (essays == null) {
			return;
		}

		try {
			Dao<Essay, Long> dao = dbHelper.getEssayDao();
			UpdateBuilder<Essay, Long> updateBuilder = dao.updateBuilder();
			
			dao.setAutoCommit(connection, false);
			for (Essay essay : essays) {
				updateBuilder.updateColumnValue("clicked", essay.clicked).where().idEq(essay.essayId);
				updateBuilder.update();
			}
			dao.commit(connection);
			dao.setAutoCommit(connection, true);
		} catch (SQLException e) {
			e.printStackTrace();
			rollBack();
		}
	}

}
