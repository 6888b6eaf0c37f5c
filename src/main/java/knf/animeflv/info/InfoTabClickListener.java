package knf.animeflv.info;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Keep this rule in step with InfoPageChangeListener.onPageSelected: position 1 collapses, anything
 * else expands.
 */
class InfoTabClickListener implements SmartTabLayout.OnTabClickListener {
    final InfoFragments infoFragments;

    InfoTabClickListener(InfoFragments infoFragments) {
        this.infoFragments = infoFragments;
    }

    @Override
    public void onTabClicked(int position) {
        // Collapse the app bar (animated) on the second tab, expand it otherwise
        if (position == 1) {
            infoFragments.expanded = false;
            infoFragments.barLayout.setExpanded(false, true);
        } else {
            infoFragments.expanded = true;
            infoFragments.barLayout.setExpanded(true, true);
        }
        // Invalidates the menu after expanded is set, on either tab.
        infoFragments.supportInvalidateOptionsMenu();
    }
}
