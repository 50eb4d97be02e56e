/*
 * Swaps the fragment shown in a container using one replace transaction.
 */
package com.calbevo.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {
    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(containerId, fragment);
        // commit runs asynchronously and throws if called after the host's state has been saved.
        transaction.commit();
    }
}
