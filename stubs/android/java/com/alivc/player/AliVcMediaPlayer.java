// Stand-in for the Aliyun player SDK's AliVcMediaPlayer (the SDK is not served; see README): hands on to android.media.MediaPlayer.
package com.alivc.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays a source on the given SurfaceView with the platform player. Callbacks arrive on the thread
 * that created the player (the main thread). Info codes as the SDK's: 3 first frame, 101/102
 * buffering start/end.
 */
public class AliVcMediaPlayer implements MediaPlayer {
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final SurfaceView surfaceView;
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerInfoListener infoListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerVideoSizeChangeListener videoSizeChangeListener;
    private boolean prepared;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                prepared = true;
                mp.start();
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                if (errorListener != null) {
                    errorListener.onError(what, String.valueOf(extra));
                }
                return true;
            }
        });
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                if (infoListener != null) {
                    infoListener.onInfo(toAliInfo(what), extra);
                }
                return true;
            }
        });
        player.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekCompleted();
                }
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (completedListener != null) {
                    completedListener.onCompleted();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                if (videoSizeChangeListener != null) {
                    videoSizeChangeListener.onVideoSizeChange(width, height);
                }
            }
        });
    }

    private static int toAliInfo(int what) {
        switch (what) {
            case android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                return 3;
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                return 101;
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                return 102;
            default:
                return 100;
        }
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
        // The mode argument is ignored and scale-to-fit is always set, unlike the SDK player,
        // which applies the mode it is given.
        player.setVideoScalingMode(android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }

    /** Hardware (0) or software decoding; the platform player chooses by itself. */
    public void setDefaultDecoder(int decoder) {
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        infoListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener) {
        videoSizeChangeListener = listener;
    }

    /** Prepares the source asynchronously and starts playing once prepared. */
    public void prepareAndPlay(String url) {
        try {
            player.setDataSource(url);
            Surface surface = surfaceView.getHolder().getSurface();
            if (surface != null && surface.isValid()) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (errorListener != null) {
                errorListener.onError(1, e.getMessage());
            }
        }
    }

    public void play() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (prepared) {
            player.pause();
        }
    }

    public void resume() {
        play();
    }

    public void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    /** Releases the player; it is not used again. */
    public void destroy() {
        player.release();
    }

    public void reset() {
        prepared = false;
        player.reset();
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        }
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void setVideoSurface(Surface surface) {
        player.setSurface(surface);
    }

    /** The surface changed size; the platform player follows by itself. */
    public void setSurfaceChanged() {
    }

    public void releaseVideoSurface() {
        player.setSurface(null);
    }
}
