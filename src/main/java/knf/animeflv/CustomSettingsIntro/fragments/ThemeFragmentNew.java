package knf.animeflv.CustomSettingsIntro.fragments;

/**
 * The theme slide with its own binding; it behaves as ThemeFragment.
 */
public class ThemeFragmentNew extends ThemeFragment {
}
