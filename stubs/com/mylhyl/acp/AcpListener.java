// Stand-in for the com.mylhyl:acp runtime-permission library (not served by any registry):
// the listener told whether every requested permission was granted.
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    /** All requested permissions are granted. */
    void onGranted();

    /** Some were refused: the refused permissions. */
    void onDenied(List<String> permissions);
}
