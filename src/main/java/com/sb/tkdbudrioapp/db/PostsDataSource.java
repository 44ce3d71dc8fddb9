/*
 * Reads, inserts, updates and deletes rows of the posts table through an SQLite handle from
 * TKDDBHelper. open() or openr() must set the db field before existxidsite, selectpostid,
 * getAllPosts, UpdatePost or addPost. countpost and DeleteAllPosts open and close by themselves
 * and so close a handle the caller still holds. Rows become PostsTable objects by column position,
 * so allColumns and cursorToPost must list columns in the same order.
 */
package com.sb.tkdbudrioapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PostsDataSource {
	private SQLiteDatabase db;
	private TKDDBHelper dbHelper;
	private static final String LOGTAG = "TKDAPP";
	/**
	 * Order read by cursorToPost: 0 _id, 1 site_id, 2 title, 3 datepub, 4 content, 5 author.
	 */
	private String[] allColumns = { dbHelper.TKDPOSTS_ID,dbHelper.TKDPOSTS_SITE_ID, dbHelper.TKDPOSTS_TITLE, dbHelper.TKDPOSTS_DATEPUB, dbHelper.TKDPOSTS_CONTENT, dbHelper.TKDPOSTS_AUTHOR };

	public PostsDataSource(Context context) {
		dbHelper = new TKDDBHelper(context);
	}

	public void open() throws SQLException {
		db = dbHelper.getWritableDatabase();
	}

	public void openr() throws SQLException {
		db = dbHelper.getReadableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	public Boolean existxidsite(Integer xidsite) {
		Boolean esiste= true;
		Cursor cursor;
		
		String query = "select count(*) from " + dbHelper.POSTS_TABLE + " where site_id= " + xidsite + ";";
		cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		if (cursor.getInt(0) > 0)
			esiste= true;
		else
			esiste= false;
		cursor.close();
		return esiste;
	}
	
	public Integer countpost()
	{
		Cursor cursor;
		
		openr();
		String query = "select count(*) from " + dbHelper.POSTS_TABLE + " ;";
		cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		Integer quantipost = cursor.getInt(0);
		cursor.close();
		close();
		return quantipost;
	}
	
	public List<PostsTable> selectpostid(long post_siteid)
	{
		List<PostsTable> posts = new ArrayList<PostsTable>();

		// The site id is concatenated into the selection, and results come newest first by
		// comparing datepub as text.
		Cursor cursor = db.query(dbHelper.POSTS_TABLE,
				allColumns, dbHelper.TKDPOSTS_SITE_ID+"="+String.valueOf(post_siteid), null, null, null,
				dbHelper.TKDPOSTS_DATEPUB+" DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PostsTable post = cursorToPost(cursor);
			// Logs once per matching row, so a site id shared by several rows gives several lines.
			Log.i(LOGTAG, "Select post per id:"+String.valueOf(post_siteid)+ " titolo:"+ post.getTitle());
			posts.add(post);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return posts;
	}

	public List<PostsTable> getAllPosts() {
		List<PostsTable> posts = new ArrayList<PostsTable>();

		Cursor cursor = db.query(dbHelper.POSTS_TABLE,
				allColumns, null, null, null, null,
				dbHelper.TKDPOSTS_DATEPUB+" DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PostsTable post = cursorToPost(cursor);
			posts.add(post);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return posts;
	}
	
	public void UpdatePost(PostsTable post,long post_siteid) {
		Integer statrc;
		
		ContentValues values = new ContentValues();
		values.put(dbHelper.TKDPOSTS_TITLE, post.getTitle());
		values.put(dbHelper.TKDPOSTS_CONTENT, post.getContent());
		values.put(dbHelper.TKDPOSTS_DATEPUB, post.getDatepub());
		values.put(dbHelper.TKDPOSTS_AUTHOR, post.getAuthor());
		
		// Matches on site_id rather than _id, so every row with that site id gets the same four
		// values. The count of changed rows, 0 when none match, is only logged, and site_id itself
		// is never changed.
		statrc = db.update(dbHelper.POSTS_TABLE, values, dbHelper.TKDPOSTS_SITE_ID+"="+String.valueOf(post_siteid), null);
		Log.i(LOGTAG, "Update post per id:"+String.valueOf(post_siteid)+ " titolo:"+ post.getTitle() + " rc "+statrc.toString());
		
	}

	public void DeleteAllPosts()
	{
		open();
		db.delete(dbHelper.POSTS_TABLE, null,null);
		close();
	}
	public void addPost(PostsTable post) {
		ContentValues values = new ContentValues();
		values.put(dbHelper.TKDPOSTS_SITE_ID, post.getSite_id());
		values.put(dbHelper.TKDPOSTS_TITLE, post.getTitle());
		values.put(dbHelper.TKDPOSTS_CONTENT, post.getContent());
		values.put(dbHelper.TKDPOSTS_DATEPUB, post.getDatepub());
		values.put(dbHelper.TKDPOSTS_AUTHOR, post.getAuthor());

		// Every posts column besides _id is NOT NULL, so a null field makes insert return -1
		// without throwing; the result is not checked.
		db.insert(dbHelper.POSTS_TABLE, null, values);
	}


	private PostsTable cursorToPost(Cursor cursor) {
		PostsTable post = new PostsTable();
		post.set_id(cursor.getLong(0));
		post.setSite_id(cursor.getLong(1));
		post.setTitle(cursor.getString(2));
		post.setDatepub(cursor.getString(3));
		post.setContent(cursor.getString(4));
		post.setAuthor(cursor.getString(5));
		return post;
	}
}
