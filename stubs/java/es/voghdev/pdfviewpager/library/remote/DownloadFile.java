/*
 * Stand-in for pdfviewpager's DownloadFile (the library is not served by any registry):
 * only its Listener, which RemotePDFViewPager calls on the main thread, is used by the app.
 */
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
