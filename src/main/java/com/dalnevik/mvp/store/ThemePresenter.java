/*
 * Supplies lists of theme entries and name strings for the UI. Each list is read by key from the
 * "Dove" section of the SDK configuration, and built-in encoded defaults stand in when the section
 * has no usable list. The constructor wraps the "Dove" and "adOff" sections from SdkDataStore in
 * DataCache objects once. The ThemeItem getters pass config strings through toThemeItems, which
 * drops empty entries and reports an empty result as null, and then fall back to decoded defaults.
 * The plain string getters fall back only when the stored list is null, and they return a config
 * list unfiltered.
 */
package com.dalnevik.mvp.store;

import android.text.TextUtils;

import com.sdk.core.model.ThemeItem;
import com.dalnevik.base.presenter.BasePresenter;
import com.dalnevik.util.DataCache;
import com.dalnevik.util.StringCodec;

import java.util.ArrayList;
import java.util.List;

public class ThemePresenter extends BasePresenter {

    /**
     * Shared singleton, read only in the constructor.
     */
    private SdkDataStore sdkData;
    /**
     * Wraps the "Dove" section. Every list getter reads it through loadStringList.
     */
    private DataCache doveCache;
    private DataCache adOffCache;

    private String albumName = "Album";

    public ThemePresenter() {
        sdkData = SdkDataStore.getInstance();
        // Each section is fetched once, here. If the SDK has not saved any config yet, the caches
        // are built from whatever loadSdkData returns at that moment.
        doveCache = new DataCache(sdkData.loadSdkData("Dove"));
        adOffCache = new DataCache(sdkData.loadSdkData("adOff"));
    }

    /**
     * Every fallback string passes through this one StringCodec.decode call.
     */
    private String decodeText(String text) {
        return StringCodec.decode(text);
    }

    // Returns null when there is nothing usable, so callers fall back to the built-in entries.
    private List<ThemeItem> toThemeItems(List<String> stringList) {
        if (stringList == null || stringList.size() == 0) return null;
        List<ThemeItem> themeItemList = new ArrayList<>();
        for (String str : stringList) {
            addItem(themeItemList, str);
        }
        // For example, ["a", "", null] yields one item. ["", ""] yields an empty list, which is
        // reported as null so that the caller uses its defaults.
        return themeItemList.size() != 0 ? themeItemList : null;
    }

    /**
     * Skips both null and empty strings, because TextUtils.isEmpty is true for either.
     */
    private void addItem(List<ThemeItem> themeItemList, String str) {
        if (!TextUtils.isEmpty(str)) {
            themeItemList.add(new ThemeItem(str));
        }
    }

    /**
     * Uses config key "StartIn". If that list is missing, empty or holds only empty strings, eight
     * decoded defaults are used instead.
     */
    public List<ThemeItem> getStartInItems() {
        List<String> stringList = loadStringList("StartIn");
        List<ThemeItem> themeItemList = toThemeItems(stringList);
        if (themeItemList == null) {
            // This is a fresh list, so the defaults never mix with partial config entries. The
            // order of the calls below is the order of the returned list.
            themeItemList = new ArrayList<>();
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF6B0DBDCEB636DEB4179599FAF033D6DE");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF06545394127AE92CEEBC69522833DCBF");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFFEB0DE237D8F4BEF106C76822AD89A57");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFDD339259315BE69F92A31583395624BB");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFE54EE07D35011FB09D27FC552EB2ED52");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFF6B32E644832B5F48E97428B75551072");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF4482C8CC5F2A2A820952606FC1EFA5F2");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF42D8D84B561DD1FE6BF99869E88901F0");
        }

        return themeItemList;
    }

    /**
     * Uses config key "HN". Only a null list brings in the four defaults. An empty config list
     * comes back empty, and its empty entries are not filtered the way the ThemeItem getters
     * filter theirs.
     */
    public List<String> getHotNames() {
        List<String> stringList = loadStringList("HN");
        if (stringList == null) {
            // Fallback lists are built again on each call. Decoded strings are added without an
            // emptiness check, so a default that decodes to empty stays in the list.
            stringList = new ArrayList<>();
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFD45DD3335D7F9E8035672155CA454298"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF3E7001EF674FE2DAAE5907F97E6E557F"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFEA15C4F8A8CB6377EF48DD1C16B9C1E8"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF0E48E5893848D09500CD6FB889F94F3B"));
        }
        return stringList;
    }

    /**
     * Decodes first and then checks the decoded text, so a string that decodes to empty or null is
     * skipped. The fallback list can therefore end up with fewer entries than there are calls.
     */
    private void addDecodedItem(List<ThemeItem> themeItemList, String str) {
        str = decodeText(str);
        if (!TextUtils.isEmpty(str)) {
            themeItemList.add(new ThemeItem(str));
        }
    }

    /**
     * All list lookups go to doveCache and use the key exactly as given.
     */
    private List<String> loadStringList(String key) {
        return doveCache.getStringList(key);
    }

    /**
     * Follows the same pattern as getStartInItems, with key "DoneIn" and six decoded defaults. A
     * config list holding only empty strings also leads to the defaults.
     */
    public List<ThemeItem> getDoneInItems() {
        List<String> stringList = loadStringList("DoneIn");
        List<ThemeItem> themeItemList = toThemeItems(stringList);
        if (themeItemList == null) {
            themeItemList = new ArrayList<>();
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF83D51FF1C6F6789987787E9C95A5160F");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFA059A78D8D1C2DB65447861F242B3E17");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFC8BD90528AFBED260A9014D23DFDC854");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFFFCC4FE75597A9F5792A8D6890CBE039");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF1BD5CE036BF69418B4140799009CC8F7");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF49C57797D22DAFCC7ADAEE60BDB21CB6");
        }
        return themeItemList;
    }

    /**
     * Uses key "HSN". The four decoded defaults are used only when the stored list is null.
     */
    public List<String> getHotSearchNames() {
        List<String> stringList = loadStringList("HSN");
        if (stringList == null) {
            stringList = new ArrayList<>();
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFDB4193C48810AC13CB16A8FC776C033C"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFE51F5DBEAD9537B1ED409FF3AB4A074B"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF78042962B01138F0BD285554E5FEB547"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF0348DAFF88A106650025F9545C2873C5"));
        }
        return stringList;
    }

    /**
     * Uses key "WMIn". Six decoded defaults apply when toThemeItems finds no non-empty entry.
     */
    public List<ThemeItem> getWmInItems() {
        List<String> stringList = loadStringList("WMIn");
        List<ThemeItem> themeItemList = toThemeItems(stringList);
        if (themeItemList == null) {
            themeItemList = new ArrayList<>();
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF06DEF47B0D700D579A48C7F4D2BD5D0E");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFA6994EA9282B5EF865D75425DBFAEBC6");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF0A64EE1912B9542291B0A51DD2B34BD7");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFEDD8CD72F6D6BA56995F86E39DB09F63");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF63A270E392A24F02F1B25CB343CC9FB1");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF8F905230E0814EF06CB942EF77DDE855");
        }
        return themeItemList;
    }

    /**
     * Uses key "PQIn". Six decoded defaults apply when toThemeItems finds no non-empty entry.
     */
    public List<ThemeItem> getPqInItems() {
        List<String> stringList = loadStringList("PQIn");
        List<ThemeItem> themeItemList = toThemeItems(stringList);
        if (themeItemList == null) {
            themeItemList = new ArrayList<>();
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFC2A35A30FDA0F9989E3B1DAF03DAFC4F");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFC79ADBD4F3726C722747DFA400BE4B7C");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF8F905230E0814EF0A6662D6E833A50DA");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF147B4E7247D77A6E79C4B2CC5DA7C8AD");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF52406046C92600AAECDC3C9BC2E5F429");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF33B2E6EBF0DBA6247BB9745781352D30");
        }
        return themeItemList;
    }

    /**
     * Uses key "RTIn". Six decoded defaults apply when toThemeItems finds no non-empty entry.
     */
    public List<ThemeItem> getRtInItems() {
        List<String> stringList = loadStringList("RTIn");
        List<ThemeItem> themeItemList = toThemeItems(stringList);
        if (themeItemList == null) {
            themeItemList = new ArrayList<>();
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF18498EC65CB46FED9A297924DDEDC022");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF4299E8D8702EFF8080A5593A94BDADC6");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF4F1F1475C7475229DD20E20BC563353B");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF14376E7DED3ADD3726BA812E817B9451");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF4C619D1B454B6D5B842AFB6B360C2BB3");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFC1F065CB982692464B11DF5034E5ED0B");
        }
        return themeItemList;
    }

    /**
     * Uses key "DLIn". Six decoded defaults apply when toThemeItems finds no non-empty entry.
     */
    public List<ThemeItem> getDlInItems() {
        List<String> stringList = loadStringList("DLIn");
        List<ThemeItem> themeItemList = toThemeItems(stringList);
        if (themeItemList == null) {
            themeItemList = new ArrayList<>();
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFF32877D2D2490B0110874D5C7553BE07");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFA2723B8B87DA0F24E6E88B79F3FA088F");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF8808094F1138F34FC2BB22E6A3B65F6E");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFCAFE064EFEF2730B32BACCA15C6674E1");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFDCF57A9596550A15B9A61DD37AA9A611");
            addDecodedItem(themeItemList, "363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF4B839A9CFEF0073B7084B636B9F58AEC");
        }
        return themeItemList;
    }

    /**
     * Uses key "ERN". Four decoded defaults apply only when the list is null. An empty config list
     * is returned as is.
     */
    public List<String> getErrorNames() {
        List<String> stringList = loadStringList("ERN");
        if (stringList == null) {
            stringList = new ArrayList<>();
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF427C6900297D055B51F3FC4D0C528CBB"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF3B5E307AD6CCCAA5A2ADF5B47D2B5255"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF1955B09853BC1D8D3214678435C7E1BB"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF9DA2E6859B6093576E4BF077158D728A"));
        }
        return stringList;
    }

    /**
     * Uses key "PRN". It follows the same null-only fallback as getHotNames, with four decoded
     * defaults.
     */
    public List<String> getPromptNames() {
        List<String> stringList = loadStringList("PRN");
        if (stringList == null) {
            stringList = new ArrayList<>();
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFB82DC39FC4F2990EA0F1AC05245CC422"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFF84A94A5F81AE0937DB9F60C6F630314"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF2778BA65D62E0210C0AE33215AF4FAE2"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFD3387E7F12297FC30E30A0423A990480"));
        }
        return stringList;
    }

    /**
     * Uses key "GPN". Four decoded defaults apply only when the list is null.
     */
    public List<String> getGpNames() {
        List<String> stringList = loadStringList("GPN");
        if (stringList == null) {
            stringList = new ArrayList<>();
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF237F199C450C1C09EE1757376819C023"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFB05EE9C3A5DD0D6AB9F51366400E3899"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF8F6EBE3C2213480561C2EB26579F129E"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFEBFE80FD28C24F106EFA3BB7645E9BB2"));
        }
        return stringList;
    }

    /**
     * Uses key "GAN". Four decoded defaults apply only when the list is null.
     */
    public List<String> getGaNames() {
        List<String> stringList = loadStringList("GAN");
        if (stringList == null) {
            stringList = new ArrayList<>();
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF1782DCBB56C3814BDB6C8A861942C387"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF985EE9CD32C64578444E2E7B4B5E6C3E"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFD24AAAA6C4C8EC6FC28A160DC0427D57"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFE623380CE3916FF8E9762205D0DFCFE4"));
        }
        return stringList;
    }

    /**
     * Uses key "SAN". Four decoded defaults apply only when the list is null.
     */
    public List<String> getSaNames() {
        List<String> stringList = loadStringList("SAN");
        if (stringList == null) {
            stringList = new ArrayList<>();
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF194E14615B3DE57CF6949B585311EBF4"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFDDA5D7A70ED5C6901093A60E0108ED93"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF2B182F394BCA2358FE33E63293437F47"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF92C9AD202FFB3E00734F407DB9AC6959"));
        }
        return stringList;
    }

    /**
     * Uses key "SPN". Four decoded defaults apply only when the list is null.
     */
    public List<String> getSpNames() {
        List<String> stringList = loadStringList("SPN");
        if (stringList == null) {
            stringList = new ArrayList<>();
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABFC546C83CFA6474794FDBD57F39D9B719"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF6B1FC5E8093D2F1CE32FCA899F6570B3"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF3CCC8B77192C6AE5ECD9F7C3F237A39C"));
            stringList.add(decodeText("363D952907795202CD7237BAC8F9F6C55C6FF9D0923C6ABF208A8ED369710D77341AA5774ABE518E"));
        }
        return stringList;
    }

    /**
     * Returns true on every call, without reading any config section.
     */
    public boolean isEnabled() {
        return true;
    }
}
