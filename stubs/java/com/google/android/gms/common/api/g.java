// Stand-in for the play services connection callbacks (not rebuilt here).
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface g {
    /** Connected. */
    void a(Bundle bundle);

    /** The connection was suspended for the given cause. */
    void e(int cause);
}
