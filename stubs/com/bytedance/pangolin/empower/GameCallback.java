// Stand-in for the mini-game SDK (com.bytedance.pangolin): the host's callback for the games. The
// stand-in runs no games, so nothing calls it.
package com.bytedance.pangolin.empower;

public interface GameCallback {
}
