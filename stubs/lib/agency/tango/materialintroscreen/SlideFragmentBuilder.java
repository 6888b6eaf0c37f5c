package agency.tango.materialintroscreen;

import android.os.Bundle;

/**
 * Stand-in for material-intro-screen's builder of plain slides (see SlideFragment): the texts,
 * colour resources and image resource of one slide.
 */
public class SlideFragmentBuilder {
    private final Bundle arguments = new Bundle();

    public SlideFragmentBuilder title(String title) {
        arguments.putString(SlideFragment.TITLE, title);
        return this;
    }

    public SlideFragmentBuilder description(String description) {
        arguments.putString(SlideFragment.DESCRIPTION, description);
        return this;
    }

    public SlideFragmentBuilder backgroundColor(int backgroundColor) {
        arguments.putInt(SlideFragment.BACKGROUND_COLOR, backgroundColor);
        return this;
    }

    public SlideFragmentBuilder buttonsColor(int buttonsColor) {
        arguments.putInt(SlideFragment.BUTTONS_COLOR, buttonsColor);
        return this;
    }

    public SlideFragmentBuilder image(int image) {
        arguments.putInt(SlideFragment.IMAGE, image);
        return this;
    }

    public SlideFragment build() {
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(new Bundle(arguments));
        return fragment;
    }
}
