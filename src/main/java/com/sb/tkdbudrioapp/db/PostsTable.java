package com.sb.tkdbudrioapp.db;

/**
 * One row of the posts table: _id is the local key, site_id the post's ID on the club's site.
 */
public class PostsTable {
	private long _id;
	private long site_id;
	private String title;
	private String datepub;
	private String content;
	private String author;

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public long getSite_id() {
		return site_id;
	}

	public void setSite_id(long site_id) {
		this.site_id = site_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDatepub() {
		return datepub;
	}

	public void setDatepub(String datepub) {
		this.datepub = datepub;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
