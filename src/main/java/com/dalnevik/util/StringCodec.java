package com.dalnevik.util;

/**
 * Stands where the app decodes its hidden built-in texts. It decodes nothing: the text is handed
 * on exactly as given.
 */
public class StringCodec {

    public static String decode(String text) {
        return text;
    }
}
