/*
 * Preference screen nested inside profile settings. It builds its preferences from an XML resource
 * given by numeric id and fulfils the view contract while ignoring any presenter passed to it.
 */
package com.calbevo.activities.profilesettings.preferences;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.calbevo.activities.profilesettings.ProfileSettingsPresenter;
import com.calbevo.base.BaseView;

public class ProfileSettingsPreferencesFragment extends PreferenceFragmentCompat implements BaseView<ProfileSettingsPresenter> {

    public static ProfileSettingsPreferencesFragment newInstance() {
        ProfileSettingsPreferencesFragment profileSettingsPreferencesFragment = new ProfileSettingsPreferencesFragment();
        return profileSettingsPreferencesFragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(2132082691);
    }

    /**
     * Keeps no reference, so no presenter ever reaches this fragment.
     */
    @Override
    public void setPresenter(ProfileSettingsPresenter presenter) {
    }
}
