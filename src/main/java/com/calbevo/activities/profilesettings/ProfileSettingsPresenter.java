/*
 * Presenter type for the profile settings screen that adds nothing to BasePresenter.
 */
package com.calbevo.activities.profilesettings;

import com.calbevo.base.BasePresenter;

public interface ProfileSettingsPresenter extends BasePresenter {
}
