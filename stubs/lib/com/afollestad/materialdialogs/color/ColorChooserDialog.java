package com.afollestad.materialdialogs.color;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.Theme;

/**
 * Stand-in for material-dialogs' colour chooser (com.afollestad.material-dialogs:commons, whose
 * served 0.9.6.0 is built on the support library and cannot be shown from an AndroidX activity).
 * One round swatch per custom colour, the preselected one ringed; tapping a swatch selects it and
 * the done button hands the selection to the activity, which must implement ColorCallback. Only
 * the members the app calls; this stand-in has no sub-levels and no custom colour input.
 */
public class ColorChooserDialog extends DialogFragment {
    private static final String TAG = "[MD_COLOR_CHOOSER]";
    private ColorCallback callback;
    private int selectedColor;
    private boolean hasSelection;

    public interface ColorCallback {
        void onColorSelection(@NonNull ColorChooserDialog dialog, int selectedColor);

        void onColorChooserDismissed(@NonNull ColorChooserDialog dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (ColorCallback) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        int[] colors = arguments.getIntArray("colors");
        // Without customColors the colours array is null and this loop throws a
        // NullPointerException, unlike the library, which then offers its built-in primary
        // palette.
        for (int color : colors) {
            if (color == arguments.getInt("preselect")) {
                selectedColor = color;
                hasSelection = true;
            }
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        grid.setPadding(size / 4, size / 4, size / 4, size / 4);
        AlertDialog dialog = new AlertDialog.Builder(getContext(), "DARK".equals(arguments.getString("theme"))
                ? androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert : androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(arguments.getInt("title"))
                .setView(grid)
                .setPositiveButton(arguments.getInt("done"), (d, which) -> {
                    if (hasSelection) {
                        callback.onColorSelection(this, selectedColor);
                    }
                })
                .setNegativeButton(arguments.getInt("cancel"), null)
                .create();
        for (int color : colors) {
            View swatch = new View(getContext());
            swatch.setTag(color);
            swatch.setOnClickListener(v -> {
                selectedColor = color;
                hasSelection = true;
                showSelection(grid, dialog);
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(swatch, params);
        }
        dialog.setOnShowListener(d -> showSelection(grid, dialog));
        return dialog;
    }

    private void showSelection(GridLayout grid, AlertDialog dialog) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View swatch = grid.getChildAt(i);
            int color = (Integer) swatch.getTag();
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            if (hasSelection && color == selectedColor) {
                circle.setStroke(grid.getPaddingLeft() / 2, Color.GRAY);
            }
            swatch.setBackground(circle);
        }
        if (hasSelection && getArguments().getBoolean("dynamicButtonColor") && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(selectedColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(selectedColor);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onColorChooserDismissed(this);
        }
    }

    /**
     * Shows the chooser in the activity, in place of one already shown.
     */
    public ColorChooserDialog show(FragmentActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (shown != null) {
            ((DialogFragment) shown).dismiss();
        }
        show(activity.getSupportFragmentManager(), TAG);
        return this;
    }

    public static class Builder {
        private final Bundle arguments = new Bundle();

        public Builder(Context context, int title) {
            arguments.putInt("title", title);
            arguments.putInt("done", android.R.string.ok);
            arguments.putInt("cancel", android.R.string.cancel);
            arguments.putString("theme", Theme.LIGHT.name());
        }

        public Builder theme(Theme theme) {
            arguments.putString("theme", theme.name());
            return this;
        }

        /**
         * The colours offered. Sub-levels are not supported by this stand-in, so colorsSub must be
         * null.
         */
        public Builder customColors(int[] colorsTop, int[][] colorsSub) {
            if (colorsSub != null) {
                throw new UnsupportedOperationException("No sub-level colours in this stand-in");
            }
            arguments.putIntArray("colors", colorsTop);
            return this;
        }

        /**
         * Tints the buttons with the selected colour.
         */
        public Builder dynamicButtonColor(boolean enabled) {
            arguments.putBoolean("dynamicButtonColor", enabled);
            return this;
        }

        /**
         * Custom colour input is not supported by this stand-in, so only false is accepted.
         */
        public Builder allowUserColorInput(boolean allow) {
            if (allow) {
                throw new UnsupportedOperationException("No custom colour input in this stand-in");
            }
            return this;
        }

        /**
         * The argument is ignored here; in the library it decides whether its custom colour input
         * offers an alpha slider, and this stub has no such input.
         */
        public Builder allowUserColorInputAlpha(boolean allow) {
            return this;
        }

        public Builder doneButton(int text) {
            arguments.putInt("done", text);
            return this;
        }

        public Builder cancelButton(int text) {
            arguments.putInt("cancel", text);
            return this;
        }

        public Builder preselect(int preselect) {
            arguments.putInt("preselect", preselect);
            return this;
        }

        /**
         * Accent mode only changes the shades of sub-levels, which this stand-in has none of.
         */
        public Builder accentMode(boolean accentMode) {
            return this;
        }

        public ColorChooserDialog build() {
            ColorChooserDialog dialog = new ColorChooserDialog();
            dialog.setArguments(new Bundle(arguments));
            return dialog;
        }
    }
}
