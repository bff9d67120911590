// Plain stand-in for TV casting (DLNA-style discovery and play), not rebuilt: TVs are looked for at
// the addresses in HOSTS over HTTP instead of by multicast, and a TV is handed a video by one POST.
package com.elrovex.cast;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TvCast {
    /** Where TVs are looked for (a real search covers the local network). */
    public static String[] HOSTS = {};

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface Callback {
        void onResult(List<Device> devices);
    }

    public static class Device {
        public final String name;
        final String host;

        Device(String name, String host) {
            this.name = name;
            this.host = host;
        }
    }

    /** Answers on the main thread with the TVs that answered with their name. */
    public static void search(Callback callback) {
        new Thread(() -> {
            List<Device> devices = new ArrayList<>();
            for (String host : HOSTS) {
                try (Response r = CLIENT.newCall(new Request.Builder().url(host + "/name").build()).execute()) {
                    if (r.isSuccessful()) devices.add(new Device(r.body().string(), host));
                } catch (Exception ignored) {
                }
            }
            MAIN.post(() -> callback.onResult(devices));
        }).start();
    }

    /** Hands the TV a video to play from position (ms). */
    public static void play(Device device, String url, String title, long position) {
        new Thread(() -> {
            FormBody body = new FormBody.Builder().add("url", url).add("title", title).add("position", String.valueOf(position)).build();
            try (Response ignored = CLIENT.newCall(new Request.Builder().url(device.host + "/play").post(body).build()).execute()) {
            } catch (Exception ignored) {
            }
        }).start();
    }
}
