// Stand-in for the aggregator host, which cannot be had here: only what the channel adapter calls.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
