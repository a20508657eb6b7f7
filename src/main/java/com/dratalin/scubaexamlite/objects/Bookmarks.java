package com.dratalin.scubaexamlite.objects;

import java.io.Serializable;
import java.util.List;

/**
 * The list of bookmarks, saved in the file "bookmarks" with object streams.
 */
public class Bookmarks implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Bookmark> bookmarks;

	public List<Bookmark> getBookmarks() {
		return bookmarks;
	}

	public void setBookmarks(List<Bookmark> bookmarks) {
		this.bookmarks = bookmarks;
	}
}
