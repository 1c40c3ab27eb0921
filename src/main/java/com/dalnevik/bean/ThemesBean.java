/*
 * Serializable data holder for one theme, with one getter and one setter per field and no logic.
 * bg_color is an int that reads 0 until set; every other field is a String that reads null until
 * set.
 */
package com.dalnevik.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing
 * fields changes it and serialized copies from before no longer load.
 */
public class ThemesBean implements Serializable{
	/**
	 * An int here, unlike the String bg_color in MaterialBean, so no parsing is needed.
	 */
	private int bg_color;
	private String bg_url;
    private String condition_id;
    private String icon_url;
    private String id;
    private String intro;
    private String px_id;
    private String title;

	public int getBg_color() {
		return bg_color;
	}

	public String getBg_url() {
		return bg_url;
	}

	public String getCondition_id() {
		return condition_id;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getId() {
		return id;
	}

	public String getIntro() {
		return intro;
	}

	public String getPx_id() {
		return px_id;
	}

	public String getTitle() {
		return title;
	}

	public void setBg_color(int bg_color) {
		this.bg_color = bg_color;
	}

	public void setBg_url(String bg_url) {
		this.bg_url = bg_url;
	}

	public void setCondition_id(String condition_id) {
		this.condition_id = condition_id;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setPx_id(String px_id) {
		this.px_id = px_id;
	}

	/**
	 * Stores the title as given, null included.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

   
}
