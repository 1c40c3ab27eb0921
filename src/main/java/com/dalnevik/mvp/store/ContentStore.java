package com.dalnevik.mvp.store;

import android.content.Context;

import com.dalnevik.bean.ClassificationBean;
import com.dalnevik.bean.MaterialBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the editor content file (assets/content.json): a list of packs, each with its px_id and
 * a list of materials. A missing, empty or broken file reads as no packs.
 */
public class ContentStore {
    private static final String CONTENT_FILE = "content.json";

    Context context;

    public ContentStore(Context context) {
        this.context = context;
    }

    /**
     * Every pack in file order.
     */
    public List<ClassificationBean> getPacks() {
        List<ClassificationBean> packs = new ArrayList<>();
        JSONArray array = readPacks();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            ClassificationBean pack = new ClassificationBean();
            pack.setPx_id(object.optString("px_id"));
            pack.setTitle(object.optString("title"));
            List<MaterialBean> materials = new ArrayList<>();
            JSONArray list = object.optJSONArray("list");
            for (int j = 0; list != null && j < list.length(); j++) {
                materials.add(toMaterial(list.optJSONObject(j)));
            }
            pack.setList(materials);
            packs.add(pack);
        }
        return packs;
    }

    /**
     * Materials of the pack with this px_id; empty when there is no such pack.
     */
    public List<MaterialBean> getMaterials(String pxId) {
        for (ClassificationBean pack : getPacks()) {
            if (pack.getPx_id().equals(pxId)) {
                return pack.getList();
            }
        }
        return new ArrayList<>();
    }

    /**
     * The preview picture (img_h) of every material of every pack, in file order; materials
     * without one (fonts) are left out.
     */
    public List<String> getPictures() {
        List<String> pictures = new ArrayList<>();
        for (ClassificationBean pack : getPacks()) {
            for (MaterialBean material : pack.getList()) {
                if (material.getImg_h() != null) {
                    pictures.add(material.getImg_h());
                }
            }
        }
        return pictures;
    }

    private MaterialBean toMaterial(JSONObject item) {
        MaterialBean material = new MaterialBean();
        if (item != null) {
            material.setId(item.optString("id", null));
            material.setTitle(item.optString("title", null));
            material.setUrl(item.optString("url", null));
            material.setLogo(item.optString("logo", null));
            material.setImg_h(item.optString("img_h", null));
        }
        return material;
    }

    private JSONArray readPacks() {
        try (InputStream in = context.getAssets().open(CONTENT_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return new JSONArray();
        }
    }
}
