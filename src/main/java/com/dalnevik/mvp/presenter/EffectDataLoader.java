package com.dalnevik.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnevik.base.presenter.BasePresenter;
import com.dalnevik.bean.ClassificationBean;
import com.dalnevik.bean.MaterialBean;
import com.dalnevik.mvp.theme.EffectViewContract;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the editor's content packs from assets/content.json and the cut-out named by the
 * "crop_bitmap" extra.
 */
public class EffectDataLoader extends BasePresenter<EffectViewContract> {

    public EffectDataLoader(EffectViewContract view) {
        super(view);
    }

    public void loadData() {
        view.setClassifications(readPacks());
    }

    /**
     * Does nothing when the screen was opened without a cut-out.
     */
    public void loadBitmap() {
        String path = view.getActivity().getIntent().getStringExtra("crop_bitmap");
        if (path == null) {
            return;
        }
        view.setImagePath(path);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            view.setBitmap(bitmap);
        }
    }

    /**
     * A missing, empty or unreadable file gives an empty list.
     */
    private List<ClassificationBean> readPacks() {
        List<ClassificationBean> packs = new ArrayList<>();
        try {
            InputStream in = view.getContext().getAssets().open("content.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ClassificationBean pack = new ClassificationBean();
                pack.setPx_id(object.optString("px_id"));
                pack.setTitle(object.optString("title"));
                List<MaterialBean> materials = new ArrayList<>();
                JSONArray list = object.optJSONArray("list");
                for (int j = 0; list != null && j < list.length(); j++) {
                    JSONObject item = list.getJSONObject(j);
                    MaterialBean material = new MaterialBean();
                    material.setId(item.optString("id"));
                    material.setTitle(item.optString("title"));
                    material.setUrl(item.optString("url"));
                    material.setImg_h(item.optString("img_h"));
                    materials.add(material);
                }
                pack.setList(materials);
                packs.add(pack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            packs.clear();
        }
        return packs;
    }
}
