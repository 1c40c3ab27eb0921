/*
 * Checks the config path from request to use. After ServerApp.settle, the start's first config.jsp
 * request carries the get_config action, and the local server's answer is saved and then read back
 * through the SdkDataStore getters and a new ThemePresenter.
 */
package com.common.sdk.base.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.sdk.ServerApp;
import com.dalnevik.mvp.store.SdkDataStore;
import com.dalnevik.mvp.store.ThemePresenter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class ConfigTest {

    @Test
    public void configAnswerIsSavedAndReadByStoreAndPresenter() throws Exception {
        // settle returns only once a config has been saved, so the getters below read the server's
        // answer and not their defaults.
        assertTrue(ServerApp.settle());
        JSONObject sent = new JSONObject(ServerApp.server.received("config.jsp").get(0));
        assertEquals("get_config", sent.getString("action"));
        SdkDataStore store = SdkDataStore.getInstance();
        assertEquals(5, store.getGalleryXDay());
        assertEquals(3_600_000, store.getNewPicInterval());
        assertEquals(4000, store.getStartAnimDuration());
        assertEquals(2000, store.getEndAnimDuration());
        assertTrue(store.isGuideOff());
        assertTrue(store.isUploadEnabled());
        ThemePresenter presenter = new ThemePresenter();
        assertEquals(1, presenter.getStartInItems().size());
        assertEquals(2, presenter.getDoneInItems().size());
        assertEquals(Arrays.asList("Portrait", "Sky"), presenter.getHotNames());
    }
}
