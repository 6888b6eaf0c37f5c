package knf.animeflv.CustomSettingsIntro.fragments;

/**
 * The backup slide with its own binding; it behaves as BackupFragment.
 */
public class BackupFragmentNew extends BackupFragment {
}
