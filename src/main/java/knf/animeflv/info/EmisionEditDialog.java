/*
 * Lets the user move one show to another weekday. onCreateDialog binds the layout and scans days 1
 * to 7 to label and preselect the show's current day. The OK button passes the spinner's choice to
 * moveTo, which rewrites the schedule.
 */
package knf.animeflv.info;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import butterknife.ButterKnife;

import knf.animeflv.AutoEmision.EmisionItem;
import knf.animeflv.AutoEmision.EmisionSchedule;
import knf.animeflv.AutoEmision.EmisionStore;
import knf.animeflv.R;

/**
 * The dialog that edits a show's airing day (argument "aid"): a day label with the day the show is
 * in, a spinner of the week's days and a config area. Confirming moves the show to the chosen day.
 */
public class EmisionEditDialog extends DialogFragment {
    AppCompatSpinner spinner;
    LinearLayout configs;
    TextView day;

    /**
     * The aid goes into the arguments so that it survives the dialog being recreated.
     */
    public static EmisionEditDialog newInstance(String aid) {
        EmisionEditDialog dialog = new EmisionEditDialog();
        Bundle bundle = new Bundle();
        bundle.putString("aid", aid);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_emision_edit, null);
        ButterKnife.bind(this, view);
        final String aid = requireArguments().getString("aid");
        int current = 0;
        // If the show is listed on several days, the last one found wins; if it is on none,
        // current stays 0.
        for (int i = 1; i <= 7; i++) {
            for (EmisionItem item : EmisionStore.getByDay(requireContext(), i)) {
                if (item.getSlug().equals(aid)) {
                    current = i;
                }
            }
        }
        day.setText(getString(R.string.emision_edit_current, current == 0
                ? getString(R.string.emision_edit_none) : getResources().getStringArray(R.array.emision_days)[current - 1]));
        // Spinner positions are days minus one: day 3 selects position 2, and no day falls back to
        // position 0.
        spinner.setSelection(Math.max(current - 1, 0));
        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> moveTo(aid, spinner.getSelectedItemPosition() + 1))
                .create();
    }

    /**
     * Takes the show out of every day's list and adds it at the end of the given day's (1..7).
     */
    private void moveTo(String aid, int dayIndex) {
        // Removal runs over every day first, so the show ends up only on the chosen day even if it
        // was listed on several.
        for (List<EmisionItem> list : EmisionSchedule.getAllDays()) {
            EmisionSchedule.removeItem(list, aid, 0);
        }
        List<EmisionItem> list = EmisionStore.getByDay(requireContext(), dayIndex);
        // The new item's position is the list's current size, so a day with 4 shows puts it at
        // index 4, the end.
        list.add(new EmisionItem(requireContext(), aid, list.size()));
        EmisionSchedule.setDayList(dayIndex, list);
    }
}
