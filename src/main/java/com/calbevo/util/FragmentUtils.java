package com.calbevo.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n;
import androidx.fragment.app.x;

public class FragmentUtils {
    /**
     * Stateless: a fresh transaction is obtained from fm on every call.
     */
    public static void replaceFragment(n fm, Fragment fragment, int containerId) {
        x transaction = fm.l();
        transaction.b(containerId, fragment);
        transaction.i();
    }
}
