/*
 * Reads province, city and district rows from a local SQLite database into lists of AddressBean.
 * Each bean holds a row's code and a name decoded from GBK bytes. Every method opens the database
 * through DBManager and keeps the handle in the shared db field; most return paths close both.
 * Cities and districts are filtered by a pcode column.
 */
package com.sytanix.gj.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sytanix.gj.bean.AddressBean;

import java.util.ArrayList;

public class DBhelperCity {

	private Context context;
	private SQLiteDatabase db;
	private DBManager dbm;

	public DBhelperCity(Context context) {
		super();
		this.context = context;
		dbm = new DBManager(context);
	}
	/**
	 * 获取城市列表
	 */
	public ArrayList<AddressBean> getCity(String code) {
		dbm.openDatabase();
		db = dbm.getDatabase();
		ArrayList<AddressBean> listCity = new ArrayList<AddressBean>();
		Cursor cursor = null;
		try {
			String sql = "select * from city where pcode=?";
			cursor = db.rawQuery(sql, new String[] { code });
			// With no matching rows, the cursor and database are closed and an empty list, not
			// null, is returned.
			if (!cursor.moveToFirst()) {
				cursor.close();
				dbm.closeDatabase();
				db.close();
				return listCity;
			}
			// The loop reads every row except the last, and the last row is read once more after
			// the loop. For example, with three rows the loop adds rows one and two and the code
			// below adds row three.
			while (!cursor.isLast()) {
				int codeIndex = cursor.getColumnIndex("code");
				String code1 = cursor.getString(codeIndex);

				// Column 2 holds the name as a GBK-encoded blob and is read by position, while the
				// code is read by column name.
				byte[] data = cursor.getBlob(2);
				String com = new String(data, "gbk");
				AddressBean addrBean = new AddressBean();
				addrBean.setArea_id(code1);
				addrBean.setArea_name(com);
				listCity.add(addrBean);
				cursor.moveToNext();
			}
			int codeIndex = cursor.getColumnIndex("code");
			String code1 = cursor.getString(codeIndex);

			byte[] data = cursor.getBlob(2);
			String com = new String(data, "gbk");
			AddressBean addrBean = new AddressBean();
			addrBean.setArea_id(code1);
			addrBean.setArea_name(com);
			listCity.add(addrBean);
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			dbm.closeDatabase();
			db.close();
			return null;
		}
		dbm.closeDatabase();
		db.close();
		return listCity;
	}

	/**
	 * 获取省列表
	 */
	public ArrayList<AddressBean> getProvince() {
		dbm.openDatabase();
		db = dbm.getDatabase();
		ArrayList<AddressBean> listProvince = new ArrayList<AddressBean>();
		try {
			String sql = "select * from province";
			Cursor cursor = db.rawQuery(sql, null);
			// With no rows the cursor stays before the first row, so the read below throws and the
			// method returns null from the catch.
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				int codeIndex = cursor.getColumnIndex("code");
				String code = cursor.getString(codeIndex);

				byte[] data = cursor.getBlob(2);
				String com = new String(data, "gbk");
				AddressBean addrBean = new AddressBean();
				addrBean.setArea_id(code);
				addrBean.setArea_name(com);
				listProvince.add(addrBean);
				cursor.moveToNext();
			}
			int codeIndex = cursor.getColumnIndex("code");
			String code = cursor.getString(codeIndex);

			byte[] data = cursor.getBlob(2);
			String com = new String(data, "gbk");

			AddressBean addrBean = new AddressBean();
			addrBean.setArea_id(code);
			addrBean.setArea_name(com);
			listProvince.add(addrBean);
			cursor.close();
		} catch (Exception e) {
			return null;
		}
		dbm.closeDatabase();
		db.close();
		return listProvince;
	}

	/**
	 * 获取县(区)列表
	 */
	public ArrayList<AddressBean> getDistrict(String code) {
		dbm.openDatabase();
		db = dbm.getDatabase();
		ArrayList<AddressBean> listDist = new ArrayList<AddressBean>();
		try {
			String sql = "select * from district where pcode=?";
			Cursor cursor = db.rawQuery(sql, new String[] { code });
			// Only a non-empty result is read, using the same loop-then-last-row pattern as
			// getCity.
			if (cursor.moveToFirst()) {
				while (!cursor.isLast()) {
					int codeIndex = cursor.getColumnIndex("code");
					String code1 = cursor.getString(codeIndex);

					byte[] data = cursor.getBlob(2);
					String com = new String(data, "gbk");
					AddressBean address = new AddressBean();
					address.setArea_id(code1);
					address.setArea_name(com);
					listDist.add(address);
					cursor.moveToNext();
				}
				int codeIndex = cursor.getColumnIndex("code");
				String code1 = cursor.getString(codeIndex);

				byte[] data = cursor.getBlob(2);
				String com = new String(data, "gbk");
				AddressBean address = new AddressBean();
				address.setArea_id(code1);
				address.setArea_name(com);
				listDist.add(address);
			}
			cursor.close();
		} catch (Exception e) {
			Log.i("wer", e.toString());
		}
		dbm.closeDatabase();
		db.close();
		return listDist;
	}

}
