package com.dratalin.scubaexamlite.objects;

import java.io.Serializable;

/**
 * A saved theory page: its url, and the title and subtitle shown in the bookmarks list.
 */
public class Bookmark implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String title;
	private String subtitle;

	public Bookmark(String url, String title, String subtitle) {
		this.url = url;
		this.title = title;
		this.subtitle = subtitle;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
