package com.adobe.reader;

/**
 * Stand-in for the loader of the PDF renderer's native library, which can't be had. The stand-in
 * has no native library: PageView renders in Java. ensureInit therefore answers true without
 * loading anything, because TetraPdfLibrary stays uninitialised on false, and every
 * newPdfDocument would then return null and PDF pages would stay blank.
 */
public class JNIInitializer {

    public static boolean ensureInit(String soFilePath) {
        return true;
    }
}
