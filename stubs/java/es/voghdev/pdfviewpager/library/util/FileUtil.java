/*
 * Stand-in for pdfviewpager's FileUtil (the library is not served by any registry).
 */
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /**
     * The part of the url after its last '/', as it is (not decoded).
     */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
