/*
 * Keeps a local SQLite copy of card classes, card states, employees and products, filled from the
 * lists held by ClientContext. onCreate builds the four tables and then loads each one through its
 * insert method. onUpgrade drops all four tables and runs onCreate again, so a version change
 * reloads everything from ClientContext. Each insert method empties its table before inserting, so
 * it can also be called later to reload one table. The query methods read the product table by
 * number or class name, and the cursors they return are left open for the caller to close.
 */
package com.rentelor.customerclient.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentelor.customerclient.service.ClientContext;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
	// 创建cardclass表  卡分类id和名字   
	private static final String CREATE_CARD_CLASS = "create table cardclass(" +
			"_id integer primary key autoincrement," +
			"name text not null)"; 
	// 创建cardstate表    卡状态id和名字   
	private static final String CREATE_CARD_STATE ="create table cardstate(" +
			"_id integer primary key autoincrement," +
			"name text not null)";
	// 员工employ表   名字、编号和机构
	private static final String CREATE_EMPLOY = "create table employ(" +
			"_id integer primary key autoincrement," +
			"name text not null," +
			"number text not null," +
			"comp text not null)"; 
	// 产品allproject表  名字，机构id，编号，价格，分类id，分类名字
	private static final String CREATE_PRO = "create table allproject(" +
			"_id integer primary key autoincrement," + 
			"name text not null," +
			"compid text not null," +
			"number text not null," +
			"money text not null," +
			"classnumber text not null," +
			"classname text not null)"; 
	/**
	 * Set by each constructor call, so it holds the most recently built helper; closeSqlHelper
	 * needs at least one helper to have been constructed first.
	 */
	private static SQLiteOpenHelper sqloh;
	public static void closeSqlHelper(){
		sqloh.close();
	}
	public DatabaseHelper(Context context,int version) {
		// SQLiteOpenHelper compares this version with the stored one when the database is opened,
		// and calls onCreate or onUpgrade accordingly.
		super(context, "DATABASE_NAMES", null, version);
		sqloh = this;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables are created before any insert method runs, because those methods write into
		// all four.
		db.execSQL(CREATE_CARD_CLASS);
		db.execSQL(CREATE_CARD_STATE);
		db.execSQL(CREATE_EMPLOY);
		db.execSQL(CREATE_PRO);
		insertDataCardState(db); //加载数据
		insertDataCardClass(db);
		insertDataemploy(db);
		insertData(db);
	}
	// 升级数据库
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql1="drop table if exists cardclass";
		String sql2="drop table if exists cardstate";
		String sql3="drop table if exists employ";
		String sql="drop table if exists allproject";
				
		db.execSQL(sql1);
		db.execSQL(sql2);
		db.execSQL(sql3);
		db.execSQL(sql);
		// The drops must come first because onCreate's create table statements have no
		// if-not-exists guard and would fail on tables that still exist.
		onCreate(db);
	}
		
	// 加载员工数据	
	public void insertDataemploy(SQLiteDatabase db) {
		//删除所有数据 重新加入数据
		db.execSQL("delete from employ");
		// The fields map crosswise: haa02c goes to name, haa01c to number and haa00c to comp, in
		// the order of the placeholders below.
		List<Map<String, Object>> listemploy = ClientContext.createClientContext().getListemploy();
		Iterator<Map<String, Object>> iter = listemploy.iterator();
		while (iter.hasNext()) {
			Map<String, Object> row = iter.next();
			String s1 = row.get("haa00c").toString();//id
			String s3 = row.get("haa01c").toString();
			String s2 = row.get("haa02c").toString();
			String insertSql = "insert into employ(" + "name,number,comp"
					+ ") values(?,?,?)";	
			db.execSQL(insertSql, new Object[] { s2, s3, s1 });
		}
	}
	//加载会员卡状态
	public void insertDataCardState(SQLiteDatabase db) {
		//删除所有卡状态数据 重新加入数据
	    db.execSQL("delete from cardstate");
		List<Map<String, Object>> listcardstate = ClientContext.createClientContext().getListcardstate();
		Iterator<Map<String, Object>> iter = listcardstate.iterator();
		while (iter.hasNext()) {
			Map<String, Object> row = iter.next();
			// Only rows whose gsb04c equals the card-state label are stored here; insertData reads
			// other rows from the same list.
			if(row.get("gsb04c").toString().equals("会员卡状态")){
			String s2 = row.get("gsb03c").toString();
			String insertSql = "insert into cardstate(" + "name"+ ") values(?)";
			db.execSQL(insertSql, new Object[] { s2 });}
		}
	}
	//加载会员卡分类
	public void insertDataCardClass(SQLiteDatabase db) {
		//删除所有卡分类数据 重新加入数据
		db.execSQL("delete from cardclass");
		List<Map<String, Object>> listcardclass = ClientContext.createClientContext().getListcardclass();
		Iterator<Map<String, Object>> iter = listcardclass.iterator();
		while (iter.hasNext()) {
			Map<String, Object> row = iter.next();
			// Each class row adds only its gak02c text, and _id is assigned by autoincrement in
			// list order.
			String s2 = row.get("gak02c").toString();
					
			String insertSql = "insert into cardclass(" + "name" + ") values(?)";
			db.execSQL(insertSql, new Object[] { s2 });
		}
	}
	public void insertData(SQLiteDatabase db) {
		//删除所有产品数据 重新加入数据
		db.execSQL("delete from allproject");
		List<Map<String, Object>> list = ClientContext.createClientContext().getListproject();
		List<Map<String, Object>> listcardstate = ClientContext.createClientContext().getListcardstate();
		Iterator<Map<String, Object>> iter = list.iterator();
		while (iter.hasNext()) {
			Map<String, Object> row = iter.next();
			String s1 = row.get("gda00c").toString();  //机构id
			String s2 = row.get("gda03c").toString();  //名字
			String s3 = row.get("gda01c").toString();  //编号
			String s4 = row.get("gda10f").toString();  //价格
			String s5 = row.get("gda04c").toString();   //分类id
			//遍历分类卡表，用产品的分类id和卡的分类id比较，找到对应的分类名称后才插入该产品
			Iterator<Map<String, Object>> iter1 = listcardstate.iterator();
			// The first state row with gsb01c "L" and gsb02c equal to the product's gda04c
			// supplies the class name, and the break stops the scan there. A product therefore
			// gets at most one row, and a product with no matching row is left out. Example: a
			// product with class id "05" is inserted once, named from the first "L" row whose
			// gsb02c is "05".
			while (iter1.hasNext()) {
				Map<String, Object> row1 = iter1.next();
				if(row1.get("gsb01c").equals("L"))
					if(row1.get("gsb02c").equals(s5)){
				 String s6 = row1.get("gsb03c").toString();   // 分类名称
				 String insertSql = "insert into allproject(" + "name,compid,number,money,classnumber,classname"+ ")values(?,?,?,?,?,?)";
				 db.execSQL(insertSql, new Object[] { s2, s1, s3, s4, s5, s6 });
			     break;
				 }
			}  
		}
	}
	
	// 判断是否存在该编号
	public boolean getNumber(String number) {
		SQLiteDatabase db = this.getWritableDatabase();// 创建数据库对象
		Cursor cursor = db.rawQuery("select _id number from allproject where number=?", new String[] { number });// 根据条件number查找的所有项，存入cursor
		// Returns true when at least one product row has this number.
		return cursor.moveToFirst();
	}
	public Cursor getSearchNumber(String num) {
		SQLiteDatabase db = this.getWritableDatabase();// 创建数据库对象
		// Returns an open cursor of name, compid, number and money for every product with this
		// number; closing it is up to the caller.
		Cursor cursor = db.query("allproject", new String[] { "name", "compid",
				"number", "money" }, "number=?", new String[] { num }, null,
				null, null, null);// 根据条件number查找的所有项，存入cursor
		return cursor;
	}
	
	public Cursor getClassName(String name) {
		SQLiteDatabase db = this.getWritableDatabase();// 创建数据库对象
		// Filters on classname instead of number, and also returns _id and both class columns for
		// each matching product.
		Cursor cursor = db.query("allproject", new String[] {"_id", "name", "compid",
				"number", "money","classnumber","classname" }, "classname=?", new String[] { name }, null,
				null, null, null);// 根据条件classname查找的所有项，存入cursor
		return cursor;
	}
	
	
}
