/*
 * Tests SdkDataStore getters and ThemePresenter lists against config JSON saved directly through
 * saveSdkData, with no server involved. Saved values override the defaults, and an empty config
 * string brings every default back.
 */
package com.dalnevik.mvp.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SdkDataStoreTest {

    @Test
    public void gettersReadSavedConfigElseDefaults() {
        SdkDataStore store = SdkDataStore.getInstance();
        // Zero is handled differently per key: NewPicX 0 gives two hours, while startAnim 0 stays
        // 0. The missing endAnim gives 3000.
        store.saveSdkData("{\"acostt\":{\"GalleryXDay\":5,\"NewPicX\":0,\"startAnim\":0},"
                + "\"guideOff\":{\"guideOff\":true},\"upload\":{\"upload\":true}}");
        assertEquals(5, store.getGalleryXDay());
        assertEquals(2 * 60 * 60 * 1000, store.getNewPicInterval());
        assertEquals(0, store.getStartAnimDuration());
        assertEquals(3000, store.getEndAnimDuration());
        assertTrue(store.isGuideOff());
        assertTrue(store.isUploadEnabled());

        store.saveSdkData("");
        assertEquals(3, store.getGalleryXDay());
        assertEquals(5000, store.getStartAnimDuration());
        assertFalse(store.isGuideOff());
        assertFalse(store.isUploadEnabled());
    }

    @Test
    public void themeListsReadDoveSectionElseFallbacks() {
        // Blank entries are dropped, so StartIn keeps one item. DoneIn with only blanks falls back
        // to 6 items, and an explicitly empty ERN stays empty.
        SdkDataStore.getInstance().saveSdkData(
                "{\"Dove\":{\"StartIn\":[\"unit-1\",\"\"],\"DoneIn\":[\"\",\"\"],\"ERN\":[],\"HN\":[\"a\",\"b\"]}}");
        ThemePresenter presenter = new ThemePresenter();
        assertEquals(1, presenter.getStartInItems().size());
        assertEquals(6, presenter.getDoneInItems().size());
        assertEquals(Collections.emptyList(), presenter.getErrorNames());
        assertEquals(Arrays.asList("a", "b"), presenter.getHotNames());

        // An empty object gives the fallbacks: 8 start items and 4 error names.
        SdkDataStore.getInstance().saveSdkData("{}");
        presenter = new ThemePresenter();
        assertEquals(8, presenter.getStartInItems().size());
        assertEquals(4, presenter.getErrorNames().size());
    }
}
