package com.belrozo.videobox.fragment.tablet;

import android.os.Bundle;

/**
 * add this interface when you need receive the route args.
 */
public interface FragmentRouteReceiver {
    /**
     * The route request has the new args,
     * update the receiver with new args.
     * @param args
     */
    void handleRouteArgs(Bundle args);
}
