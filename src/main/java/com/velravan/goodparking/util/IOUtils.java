package com.velravan.goodparking.util;

/**
 * The app's name for the library's stream helpers.
 */
public class IOUtils extends zq.library.java.utils.IOUtils {
}
