package com.lorravan.framework.util;

/**
 * Base of the app's dialogs: the support-library DialogFragment, shown with a support
 * FragmentManager.
 */
public class DialogFragment extends android.support.v4.app.DialogFragment {
}
