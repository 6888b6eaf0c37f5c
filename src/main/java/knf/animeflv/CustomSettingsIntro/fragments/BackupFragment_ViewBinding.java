/*
 * Binds BackupFragment's image, title, description and button fields to views from its layout by
 * id. It uses the same four ids and required lookups as the BackupFragmentNew binding, and a
 * missing or mistyped view throws an exception naming the field.
 */
package knf.animeflv.CustomSettingsIntro.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import knf.animeflv.R;

public class BackupFragment_ViewBinding implements Unbinder {
    /**
     * All four lookups run in order during construction, so the fragment's fields are set before
     * this constructor returns.
     */
    public BackupFragment_ViewBinding(BackupFragment backupIntro, View view) {
        backupIntro.image_slide = Utils.findRequiredViewAsType(view, R.id.image_slide, "field 'image_slide'", ImageView.class);
        backupIntro.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        backupIntro.description = Utils.findRequiredViewAsType(view, R.id.description, "field 'description'", TextView.class);
        backupIntro.button = Utils.findRequiredViewAsType(view, R.id.mbutton, "field 'button'", AppCompatButton.class);
    }

    /**
     * Releases nothing; after unbinding, the four fields still point at the old views.
     */
    @Override
    public void unbind() {
    }
}
