/*
 * Holds one post as a mutable object with two long identifiers, which default to 0, and four
 * String fields, each exposed through a plain getter and setter.
 */
package com.sb.tkdbudrioapp.db;

public class PostObj {
	private long ID;
	private long site_ID;
	private String post_date;
	private String post_title;
	private String post_content;
	private String nome_author;

	
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public String getPost_date() {
		return post_date;
	}
	public void setPost_date(String post_date) {
		this.post_date = post_date;
	}

	public String getPost_title() {
		return post_title;
	}
	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}
	public String getPost_content() {
		return post_content;
	}
	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}
	public String getNome_author() {
		return nome_author;
	}
	public void setNome_author(String nome_author) {
		this.nome_author = nome_author;
	}
	
	public long getSite_ID() {
		return site_ID;
	}
	public void setSite_ID(long site_ID) {
		this.site_ID = site_ID;
	}
	@Override
	public String toString() {
		return "PostObj{ID=" + ID + ", post_date='" + post_date
				+ "', post_title='" + post_title + "', post_content='"
				+ post_content + "', nome_author='" + nome_author + "'}";
	} 
}
