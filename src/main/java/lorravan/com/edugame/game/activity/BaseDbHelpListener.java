/*
 * Registers the Record and Share tables with the database helper. The only creation work happens
 * in the view-creation hook; the table hooks and upgrade hooks are left empty.
 */
package lorravan.com.edugame.game.activity;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.lorravan.framework.db.help.DbHelper;

import lorravan.com.edugame.game.Record;
import lorravan.com.edugame.game.Share;

public class BaseDbHelpListener extends DbHelper.DbHelperListener {
	@Override
	protected void onCreateTables(SQLiteDatabase db, ConnectionSource cs) {
		
	}

	@Override
	public void onUpgradeTables(SQLiteDatabase db, ConnectionSource cs,
			int oldVer, int newVer) {
		
	}

	@Override
	public void onUpgradeViews(SQLiteDatabase database, ConnectionSource cs,
			int oldVer, int newVer) {
		
	}

	@Override
	protected void onCrateViews(SQLiteDatabase database, ConnectionSource cs) {
		// The calls are chained, so the Record table is created first and the Share table second,
		// in the same callback.
		createTable(cs, Record.class).createTable(cs, Share.class);
	}
}
