package com.dalnevik.bean;

import java.util.List;

/**
 * One content pack (background, sticker or font), keyed by px_id, with its materials.
 */
public class ClassificationBean {
	private String px_id;
	private String title;
	private List<MaterialBean> list;

	public String getPx_id() {
		return px_id;
	}
	public String getTitle() {
		return title;
	}
	public List<MaterialBean> getList() {
		return list;
	}
	public void setPx_id(String px_id) {
		this.px_id = px_id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setList(List<MaterialBean> list) {
		this.list = list;
	}
}
