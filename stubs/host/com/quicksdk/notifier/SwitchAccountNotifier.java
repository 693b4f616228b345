// Stand-in for the aggregator host, which cannot be had here: only what the channel adapter calls.
package com.quicksdk.notifier;

/** Answers as a login does, so Connect takes either. */
public interface SwitchAccountNotifier extends LoginNotifier {
}
