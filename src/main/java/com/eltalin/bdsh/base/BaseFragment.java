/*
 * Abstract support-library Fragment with no members of its own, shared parent type.
 */
package com.eltalin.bdsh.base;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
