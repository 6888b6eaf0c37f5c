package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for material-intro-screen's activity (agency.tango.android:material-intro-screen, which
 * Maven Central does not serve): the added slides in a pager, in the order they were added, with a
 * back (or skip) button and a next button that finishes on the last slide. Each slide colours the
 * screen and the buttons. Subclasses add their slides in onCreate and override onFinish.
 */
public abstract class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private ViewPager viewPager;
    private LinearLayout layout;
    private Button backButton;
    private Button nextButton;
    private boolean skipButtonVisible;
    private boolean alphaExitTransition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        layout.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        backButton = new Button(this);
        nextButton = new Button(this);
        backButton.setTextColor(Color.WHITE);
        nextButton.setTextColor(Color.WHITE);
        buttons.addView(backButton);
        buttons.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1));
        buttons.addView(nextButton);
        layout.addView(buttons);
        setContentView(layout);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSlide();
            }
        });
        backButton.setOnClickListener(v -> viewPager.setCurrentItem(skipButtonVisible ? slides.size() - 1 : viewPager.getCurrentItem() - 1));
        nextButton.setOnClickListener(v -> {
            if (viewPager.getCurrentItem() < slides.size() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
                onFinish();
                finish();
                if (alphaExitTransition) {
                    overridePendingTransition(0, android.R.anim.fade_out);
                }
            }
        });
    }

    public void addSlide(SlideFragment slideFragment) {
        slides.add(slideFragment);
        viewPager.getAdapter().notifyDataSetChanged();
        showSlide();
    }

    /**
     * Leaving the last slide fades the intro out.
     */
    public void enableLastSlideAlphaExitTransition(boolean enableAlphaExitTransition) {
        alphaExitTransition = enableAlphaExitTransition;
    }

    /**
     * Puts a skip button, which jumps to the last slide, in place of the back button.
     */
    public void setSkipButtonVisible() {
        skipButtonVisible = true;
        showSlide();
    }

    /**
     * Runs when the last slide is passed, before the activity finishes.
     */
    public void onFinish() {
    }

    private void showSlide() {
        int position = viewPager.getCurrentItem();
        boolean last = position == slides.size() - 1;
        backButton.setText(skipButtonVisible ? "Saltar" : "Atrás");
        backButton.setVisibility(skipButtonVisible ? (last ? View.INVISIBLE : View.VISIBLE) : (position > 0 ? View.VISIBLE : View.INVISIBLE));
        nextButton.setText(last ? "Terminar" : "Siguiente");
        if (position < slides.size()) {
            SlideFragment slide = slides.get(position);
            layout.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
            backButton.setBackgroundColor(ContextCompat.getColor(this, slide.buttonsColor()));
            nextButton.setBackgroundColor(ContextCompat.getColor(this, slide.buttonsColor()));
        }
    }
}
