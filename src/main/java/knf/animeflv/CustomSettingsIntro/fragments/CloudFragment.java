/*
 * Shows the cloud intro slide: a login button that starts LoginActivity, plus sync option views
 * that stay hidden here. onCreateView binds the views and sends clicks to onLoginClicked, which a
 * subclass can override to act before the activity starts.
 */
package knf.animeflv.CustomSettingsIntro.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import agency.tango.materialintroscreen.SlideFragment;
import butterknife.ButterKnife;
import knf.animeflv.LoginActivity.LoginActivity;
import knf.animeflv.R;

/**
 * The cloud slide: a login button that opens LoginActivity, and the sync options (hidden).
 */
public class CloudFragment extends SlideFragment {
    Button login;
    LinearLayout layout;
    AppCompatButton s_favs;
    AppCompatButton s_seen;
    AppCompatButton s_emision;

    /**
     * Always returns a CloudFragmentNew, so the slide in use always has the login-callback
     * behaviour and never the bare base class.
     */
    public static CloudFragment newInstance() {
        return new CloudFragmentNew();
    }

    @Override
    public int backgroundColor() {
        return R.color.intro_cloud_background;
    }

    @Override
    public int buttonsColor() {
        return R.color.intro_cloud_buttons;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud, container, false);
        ButterKnife.bind(this, view);
        login.setOnClickListener(v -> onLoginClicked());
        return view;
    }

    /**
     * Package-private so CloudFragmentNew can override it. By itself it only opens the login
     * screen and receives no result.
     */
    void onLoginClicked() {
        startActivity(new Intent(getContext(), LoginActivity.class));
    }
}
