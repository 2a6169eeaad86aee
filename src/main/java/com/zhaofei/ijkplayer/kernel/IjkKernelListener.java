package com.zhaofei.ijkplayer.kernel;

/**
 * Player events of an IjkplayerKernel. player is the id given to startVideo.
 */
public interface IjkKernelListener {

    void onPrepared(int player);

    void onCompletion(int player);

    /**
     * MediaPlayer's what and extra codes, passed through as they came.
     */
    void onError(int framework_err, int impl_err, int player);

    void onRenderingView(int player);

    void onBufferStart(int player);

    void onBufferEnd(int player);

    void onVideoProcess(int currentPosition, int player);

    void onSeekComplete(int player);
}
