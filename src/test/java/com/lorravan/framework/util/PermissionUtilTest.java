package com.lorravan.framework.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The answer to a permission request, as PannelActivity and WelcomeActivity read it. */
public class PermissionUtilTest {

    @Test
    public void aCancelledRequestWithNoResultsIsNotGranted() {
        String[] none = {};
        // Matching request codes, with no permissions and no results as when the dialog is
        // cancelled, count as not granted.
        assertFalse(PermissionUtil.checkRequestPermissionsResult(2, 2, none, new int[0]));
    }
}
