// Working replacement for the unserved m3u8 downloader: downloads an address's playlist and the segments it lists into the app's files, off the main thread, and keeps each task's state.
package jaygoo.library.m3u8downloader.control;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadPresenter {
    public static final int DOWNLOADING = 0, DONE = 1, FAILED = 2;
    private static final List<Task> tasks = new CopyOnWriteArrayList<>();

    public static class Task {
        public final String name, url;
        public volatile int state = DOWNLOADING;

        Task(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

    /** Downloads url's playlist and its segments to files/m3u8/ under their paths; an address already downloading or done is left alone. */
    public static void download(Context context, String name, String url) {
        Task old = task(url);
        if (old != null && old.state != FAILED) return;
        tasks.remove(old);
        Task task = new Task(name, url);
        tasks.add(task);
        File dir = new File(context.getFilesDir(), "m3u8");
        new Thread(() -> {
            try (BufferedReader playlist = new BufferedReader(new FileReader(save(dir, new URL(url))))) {
                for (String line; (line = playlist.readLine()) != null; ) {
                    // 分片地址可相对于列表地址
                    if (!line.trim().isEmpty() && !line.startsWith("#")) save(dir, new URL(new URL(url), line.trim()));
                }
                task.state = DONE;
            } catch (Exception e) {
                task.state = FAILED;
            }
        }).start();
    }

    private static File save(File dir, URL url) throws IOException {
        File file = new File(dir, url.getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }

    private static Task task(String url) {
        for (Task task : tasks) if (task.url.equals(url)) return task;
        return null;
    }

    public static List<Task> getTasks() {
        return tasks;
    }

    public static List<String> getM3u8DownLoading(String url) {
        return urls(url, DOWNLOADING);
    }

    public static List<String> getM3u8Done(String url) {
        return urls(url, DONE);
    }

    private static List<String> urls(String url, int state) {
        List<String> urls = new ArrayList<>();
        Task task = task(url);
        if (task != null && task.state == state) urls.add(url);
        return urls;
    }
}
