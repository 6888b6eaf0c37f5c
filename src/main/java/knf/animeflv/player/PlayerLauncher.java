/*
 * Starts the player activity for an episode, given as a stream URL, a URL plus request headers, or
 * a local file. Each method splits the episode id into an anime id and an episode number. It
 * builds the title from the directory database's name plus that number. Then it launches the
 * activity as a new task and marks the episode as seen.
 */
package knf.animeflv.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

import knf.animeflv.Directorio.database.DirectoryDb;
import knf.animeflv.IntentFactory;
import knf.animeflv.net.RequestHeaders;
import knf.animeflv.seen.SeenManager;

public class PlayerLauncher {
    IntentFactory intents = new IntentFactory();
    Context context;

    public PlayerLauncher(Context context) {
        this.context = context;
    }

    public void playUrl(String episode, String url) {
        // split the episode id into anime id and episode number
        String aid = episode.replace("E", "").substring(0, episode.replace("E", "").lastIndexOf("_"));
        String ep = episode.replace("E", "").substring(episode.replace("E", "").lastIndexOf("_") + 1);
        Intent intent = intents.createPlayerIntent(context);
        intent.putExtra("url", url);
        intent.putExtra("title", DirectoryDb.getInstance(context).getTitle(aid) + " " + ep);
        // NEW_TASK is required when the context is not an activity, for example the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The episode is marked seen as soon as the launch call returns, whether or not playback
        // succeeds.
        SeenManager.getInstance(context).setSeen(episode, true);
    }

    public void playWithHeaders(String episode, String url, RequestHeaders headers) {
        String aid = episode.replace("E", "").substring(0, episode.replace("E", "").lastIndexOf("_"));
        String ep = episode.replace("E", "").substring(episode.replace("E", "").lastIndexOf("_") + 1);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", DirectoryDb.getInstance(context).getTitle(aid) + " " + ep);
        // Packs the headers into one string of name:::value pairs joined by ";;;". Cookie,
        // User-Agent and Referer come from the headers, while Accept and Accept-Language are
        // fixed.
        bundle.putString("ops", "cookie:::" + headers.getCookies() + ";;;User-Agent:::" + headers.getUserAgent() +
                ";;;Accept:::text/html, application/xhtml+xml, */*;;;Accept-Language:::en-US,en;q=0.7,he;q=0.3" +
                ";;;Referer:::" + headers.getReferer());
        Intent intent = intents.createPlayerIntent(context);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        SeenManager.getInstance(context).setSeen(episode, true);
    }

    public void playFile(String episode, File file) {
        String aid = episode.replace("E", "").substring(0, episode.replace("E", "").lastIndexOf("_"));
        String ep = episode.replace("E", "").substring(episode.replace("E", "").lastIndexOf("_") + 1);
        Intent intent = intents.createPlayerIntent(context);
        // Passes the absolute path as a "file" extra instead of a "url" extra, so the player reads
        // from local storage.
        intent.putExtra("file", file.getAbsolutePath());
        intent.putExtra("title", DirectoryDb.getInstance(context).getTitle(aid) + " " + ep);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        SeenManager.getInstance(context).setSeen(episode, true);
    }
}
