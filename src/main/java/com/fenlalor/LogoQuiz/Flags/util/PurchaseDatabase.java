package com.fenlalor.LogoQuiz.Flags.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/** Owned items by product id (`_id`); hint packs are used up when credited, so never kept. */
public class PurchaseDatabase {
	private static final String TABLE = "purchased_items";

	private final SQLiteOpenHelper mHelper;

	public PurchaseDatabase(Context context) {
		mHelper = new SQLiteOpenHelper(context, "purchase.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id TEXT PRIMARY KEY, order_id TEXT, purchase_time INTEGER,"
						+ " developer_payload TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	private static boolean isConsumable(String productId) {
		return "hintpack25".equals(productId) || "hintpack120".equals(productId);
	}

	public synchronized void updatePurchase(String orderId, String productId, Consts.PurchaseState state,
			long purchaseTime, String developerPayload) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (state == Consts.PurchaseState.PURCHASED) {
			if (isConsumable(productId)) {
				return;
			}
			ContentValues values = new ContentValues();
			values.put("_id", productId);
			values.put("order_id", orderId);
			values.put("purchase_time", purchaseTime);
			values.put("developer_payload", developerPayload);
			db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			db.delete(TABLE, "_id = ?", new String[] { productId });
		}
	}

	public synchronized Cursor queryAllPurchasedItems() {
		try {
			return mHelper.getReadableDatabase().query(TABLE, new String[] { "_id" }, null, null, null, null, null);
		} catch (SQLiteException e) {
			Log.e("FlagsQuiz", e.getMessage(), e);
			return null;
		}
	}

	public synchronized void close() {
		mHelper.close();
	}
}
