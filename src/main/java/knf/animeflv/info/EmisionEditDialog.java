package knf.animeflv.info;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import knf.animeflv.R;

/**
 * The dialog that edits a show's airing day: a day label, a spinner of the week's days and a
 * config area.
 */
public class EmisionEditDialog extends DialogFragment {
    AppCompatSpinner spinner;
    LinearLayout configs;
    TextView day;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_emision_edit, null);
        ButterKnife.bind(this, view);
        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .create();
    }
}
