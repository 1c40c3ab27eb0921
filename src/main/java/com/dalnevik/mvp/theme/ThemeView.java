/*
 * Screen contract: a presenter delivers a list of ThemesBean objects through showThemes.
 */
package com.dalnevik.mvp.theme;

import com.dalnevik.bean.ThemesBean;
import com.dalnevik.base.view.BaseView;

import java.util.List;

public interface ThemeView extends BaseView {
    void showThemes(List<ThemesBean> themesBean);
}
