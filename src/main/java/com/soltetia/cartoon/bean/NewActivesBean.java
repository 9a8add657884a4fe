/*
 * Deprecated holder for a paged list of activity entries: a total plus a list of Result records.
 * Each Result has an int type and separate slots for an author and for read, save and post
 * actions. Nothing here ties type to which slot is filled, so readers must allow for slots that
 * were never set and are still null.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 动态返回实体
 */
@Deprecated
public class NewActivesBean implements Serializable {

	/**
	 * Fixed serialization version: keeping it lets earlier serialized instances load, and changing
	 * it makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 663179643928731971L;
	/**
	 * Stored separately from result, so it need not equal result.size().
	 */
	private int total;
	private ArrayList<Result> result;
	
	public ArrayList<Result> getResult() {
		return result;
	}

	
	public int getTotal() {
		return total;
	}


	public void setResult(ArrayList<Result> result) {
		this.result = result;
	}


	public void setTotal(int total) {
		this.total = total;
	}


	
	public class Result implements Serializable{
		private int type;
		private UserInfoBean author;
		private ReadMangaActionBean readMangaAction;
		private SaveMangaActionBean saveMangaAction;
		private PostActionBean postAction;
		
		public PostActionBean getPostAction() {
			return postAction;
		}
		public void setPostAction(PostActionBean postAction) {
			this.postAction = postAction;
		}
		public UserInfoBean getAuthor() {
			return author;
		}
		public ReadMangaActionBean getReadMangaAction() {
			return readMangaAction;
		}
		public SaveMangaActionBean getSaveMangaAction() {
			return saveMangaAction;
		}
		
		public int getType() {
			return type;
		}
		public void setAuthor(UserInfoBean author) {
			this.author = author;
		}
		public void setReadMangaAction(ReadMangaActionBean readMangaAction) {
			this.readMangaAction = readMangaAction;
		}
		public void setSaveMangaAction(SaveMangaActionBean saveMangaAction) {
			this.saveMangaAction = saveMangaAction;
		}
		public void setType(int type) {
			this.type = type;
		}
	}
}
