/*
 * Plain data holder with one getter and one setter per field and no logic, checks or defaults.
 * Every value is a String except tag_list, numeric-looking ones such as height, width, score and
 * num_of_likes included, so callers parse them themselves. Any field never set stays null.
 */
package com.dalnevik.bean;

import java.util.List;

public class MaterialBean {
	private String author;
	private String bg_color;
	private String collection;
	private String comment;
	private String difficult;
	private String download;
	/**
	 * Stored as text; parsing with Integer.parseInt throws NumberFormatException on null or
	 * non-numeric values, so callers must guard it.
	 */
	private String height;
	private String id;
	private String img_h;
	private String img_v;
	private String intro;
	/**
	 * Kept as a String, not a boolean; nothing here gives its values any meaning.
	 */
	private String is_lock;
	private String is_sound;
	private String is_test;
	private String logo;
	private String logo_pressed;
	/**
	 * Text like the other counts, so comparing or sorting by it must parse first.
	 */
	private String num_of_likes;
	private String plat_head;
	private String score;
	private String show_type;
	/**
	 * With the wildcard type, callers can read elements only as Object and can add nothing but
	 * null.
	 */
	private List<?> tag_list;
	private String title;
	private String type;
	private String url;
	private String width;

	public String getAuthor() {
		return author;
	}
	public String getBg_color() {
		return bg_color;
	}
	public String getCollection() {
		return collection;
	}
	public String getComment() {
		return comment;
	}
	public String getDifficult() {
		return difficult;
	}
	public String getDownload() {
		return download;
	}
	public String getHeight() {
		return height;
	}
	public String getId() {
		return id;
	}
	public String getImg_h() {
		return img_h;
	}
	public String getImg_v() {
		return img_v;
	}
	public String getIntro() {
		return intro;
	}
	public String getIs_lock() {
		return is_lock;
	}
	public String getIs_sound() {
		return is_sound;
	}
	public String getIs_test() {
		return is_test;
	}
	public String getLogo() {
		return logo;
	}
	public String getLogo_pressed() {
		return logo_pressed;
	}
	public String getNum_of_likes() {
		return num_of_likes;
	}
	public String getPlat_head() {
		return plat_head;
	}
	public String getScore() {
		return score;
	}
	public String getShow_type() {
		return show_type;
	}
	/**
	 * Returns the stored list itself, so a caller's changes to it show up in this bean.
	 */
	public List<?> getTag_list() {
		return tag_list;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public String getWidth() {
		return width;
	}
	/**
	 * Each setter stores its argument as given, null included.
	 */
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}
	public void setCollection(String collection) {
		this.collection = collection;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setDifficult(String difficult) {
		this.difficult = difficult;
	}
	public void setDownload(String download) {
		this.download = download;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImg_h(String img_h) {
		this.img_h = img_h;
	}
	public void setImg_v(String img_v) {
		this.img_v = img_v;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setIs_lock(String is_lock) {
		this.is_lock = is_lock;
	}
	public void setIs_sound(String is_sound) {
		this.is_sound = is_sound;
	}
	public void setIs_test(String is_test) {
		this.is_test = is_test;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setLogo_pressed(String logo_pressed) {
		this.logo_pressed = logo_pressed;
	}
	public void setNum_of_likes(String num_of_likes) {
		this.num_of_likes = num_of_likes;
	}
	public void setPlat_head(String plat_head) {
		this.plat_head = plat_head;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}
	/**
	 * Keeps the caller's list rather than a copy, so later changes through either reference are
	 * shared.
	 */
	public void setTag_list(List<?> tag_list) {
		this.tag_list = tag_list;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Last setter; width, like height, stays text until a caller parses it.
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	
}
