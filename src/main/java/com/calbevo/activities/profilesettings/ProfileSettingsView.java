/*
 * View contract for the profile settings screen, typed to its presenter.
 */
package com.calbevo.activities.profilesettings;

import com.calbevo.base.BaseView;

public interface ProfileSettingsView extends BaseView<ProfileSettingsPresenter> {
}
