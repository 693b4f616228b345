// Stand-in for the aggregator host, which cannot be had here: only what the channel adapter calls.
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
