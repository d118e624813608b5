// Stand-in for the mini-game SDK (com.bytedance.pangolin): told how the download of its native
// library goes.
package com.bytedance.pangolin.so;

public interface InstallStatusCallback {
    void onProgress(int pkg, int progress);

    void onSuccess(int pkg);

    void onFailed(int pkg, String msg);
}
