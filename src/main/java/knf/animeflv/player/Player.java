/*
 * Makes a VideoView with playback controls the whole screen, titles the activity from "title" and
 * starts playing at once. A "file" extra wins: it is played as a local file URI and "ops" and
 * "url" are ignored. Otherwise "url" is played with the headers parsed from "ops", for example
 * "Cookie:::a=1;;;User-Agent:::App" gives two headers.
 */
package knf.animeflv.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The player screen: plays the extra "url" (with the request headers of "ops", name:::value pairs
 * joined by ";;;") or the local "file", under the extra "title".
 */
public class Player extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        String file = getIntent().getStringExtra("file");
        if (file != null) {
            video.setVideoURI(Uri.fromFile(new File(file)));
        } else {
            Map<String, String> headers = new HashMap<>();
            String ops = getIntent().getStringExtra("ops");
            if (ops != null) {
                for (String pair : ops.split(";;;")) {
                    // The limit of 2 splits only at the first ":::", so "Cookie:::a=1:::b" gives
                    // the header Cookie with the value "a=1:::b". A pair without ":::" becomes a
                    // header with an empty value.
                    String[] parts = pair.split(":::", 2);
                    headers.put(parts[0], parts.length > 1 ? parts[1] : "");
                }
            }
            video.setVideoURI(Uri.parse(getIntent().getStringExtra("url")), headers);
        }
        video.start();
    }
}
