// Working replacement for the m3u8 downloader's presenter (not served): the download tasks of an address by state; this app starts none, so both lists are empty.
package jaygoo.library.m3u8downloader.control;

import java.util.ArrayList;
import java.util.List;

public class DownloadPresenter {
    public static List<String> getM3u8DownLoading(String url) {
        return new ArrayList<>();
    }

    public static List<String> getM3u8Done(String url) {
        return new ArrayList<>();
    }
}
