/*
 * Shows an intro slide whose button copies a JSON backup of preference values into the default
 * SharedPreferences. newInstance stores the callback, onCreateView binds the views and wires the
 * button, and restore reads the file, writes each entry with a type chosen from its JSON value,
 * commits, and then runs the callback. A failed read or parse shows a single toast and writes
 * nothing, because nothing is committed until the loop has finished.
 */
package knf.animeflv.CustomSettingsIntro.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import agency.tango.materialintroscreen.SlideFragment;
import butterknife.ButterKnife;
import knf.animeflv.R;

/**
 * The intro's first slide: its button restores the settings saved in backup.json (one JSON object
 * of preference values) in the app's external files folder, then runs onRestored.
 */
public class BackupFragment extends SlideFragment {
    ImageView image_slide;
    TextView title;
    TextView description;
    AppCompatButton button;
    private Runnable onRestored;

    /**
     * Only the callback is kept; restore runs it after every successful commit, so it must not be
     * null.
     */
    public static BackupFragment newInstance(Activity activity, Runnable onRestored) {
        BackupFragment fragment = new BackupFragment();
        fragment.onRestored = onRestored;
        return fragment;
    }

    @Override
    public int backgroundColor() {
        return R.color.intro_backup_background;
    }

    @Override
    public int buttonsColor() {
        return R.color.intro_backup_buttons;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_backup, container, false);
        ButterKnife.bind(this, view);
        button.setOnClickListener(v -> restore());
        return view;
    }

    private void restore() {
        // The path is fixed: backup.json directly in the app-specific external files folder, with
        // no choice of file and no fallback location.
        File backup = new File(getContext().getExternalFilesDir(null), "backup.json");
        try {
            // Reads the whole file as UTF-8 and parses it as one JSON object. A missing file
            // throws IOException and text that is not an object throws JSONException; both are
            // caught below.
            JSONObject values = new JSONObject(new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8));
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = values.get(key);
                // Only booleans and ints keep their type; longs, doubles, nested objects, arrays
                // and JSON null are all stored as strings. For example {"a":true,"b":3,"c":2.5}
                // becomes putBoolean a, putInt b and putString c "2.5".
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else {
                    editor.putString(key, value.toString());
                }
            }
            // commit writes synchronously, so onRestored already sees the restored values. Keys
            // that are not in the file keep their current values, because nothing is cleared
            // first.
            editor.commit();
            onRestored.run();
            Toast.makeText(getContext(), R.string.intro_backup_restored, Toast.LENGTH_SHORT).show();
        } catch (IOException | JSONException e) {
            Toast.makeText(getContext(), R.string.intro_backup_missing, Toast.LENGTH_SHORT).show();
        }
    }
}
