// Stand-in for the Tapjoy SDK's TJPlacement: a request fills at once; showing the content shows it and dismisses it,
// all reported on the main looper.
package com.tapjoy;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean ready;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        Tapjoy.main.post(() -> {
            if (!Tapjoy.isConnected()) {
                listener.onRequestFailure(this, new TJError("not connected"));
                return;
            }
            // Always fills at once here, whereas Tapjoy fetches content over the network and may
            // find none.
            ready = true;
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    public void showContent() {
        Tapjoy.main.post(() -> {
            if (!ready) return;
            ready = false;
            listener.onContentShow(this);
            listener.onContentDismiss(this);
        });
    }
}
