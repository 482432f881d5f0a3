/*
 * Displays a video with a scrolling comment overlay and routes playback through the shared
 * DanmakuManager. The constructors stack a RelativeLayout holding a DanmakuView on the player and
 * create one DanmakuContext. A local comment file set by setDanmakuUrl is read only when getParser
 * is first called. That file is wrapped into one document, parsed with BiliDanmakuParser, and the
 * parser is cached. startPlay starts the video first and then prepares the overlay with that
 * parser and context. The fullscreen copy receives the current position and show flag before being
 * prepared the same way, and pausing stops both the video and the overlay.
 */
package com.example.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.media3.common.Player;

import com.example.threelibrary.util.TrStatic;
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import danmaku.BiliDanmakuParser;
import app.player.DanmakuManager;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 播放器
 */
public class DanmakuVideoPlayer extends StandardGSYVideoPlayer implements Player.Listener {

    /**
     * Built lazily by getParser from danmakuFile and kept for the life of this view, so it stays
     * null until a file has been set and read.
     */
    private BaseDanmakuParser parser;
    private IDanmakuView danmakuView;

    private RelativeLayout danmakuLayout;
    private DanmakuContext danmakuContext;

    /**
     * Stays -1 until setPosition is called; startFullscreenDanmaku sets it on the fullscreen copy
     * to the inline player's playback time in milliseconds.
     */
    private long position = -1;
    private File danmakuFile;
    public String tag;
    private String danmakuUrl;

    /**
     * Defaults to true and is copied onto the fullscreen instance so both players share the same
     * visibility choice.
     */
    private boolean danmakuShow = true;
    public DanmakuListener listener;

    public interface DanmakuListener {

    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The overlay is prepared only when getParser returns non-null, so a file must be set through
     * setDanmakuUrl before this call; if reading that file fails, an empty parser is still
     * returned and the overlay is prepared with no comments.
     */
    public void startPlay() {
        startPlayLogic();
        prepareDanmaku(this);
    }

    /**
     * The isPrepared check keeps a second call, such as one from startPlay after fullscreen, from
     * preparing the same view twice; calling getParser here is what triggers the file read.
     */
    private void prepareDanmaku(DanmakuVideoPlayer player) {
        if (player.getDanmakuView() != null) {
            if (!player.getDanmakuView().isPrepared() && player.getParser() != null) {
                player.getDanmakuView().prepare(player.getParser(), player.getDanmakuContext());
            }
        }
    }


    /**
     * An unprepared view has nothing to pause, so pausing before startPlay or with no file set has
     * no effect on the overlay.
     */
    protected void pauseDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    public int getCurrentPosition() {
        // Narrows the long millisecond position to int; positions above Integer.MAX_VALUE ms
        // (about 24.8 days) would wrap.
        return (int) getCurrentPositionWhenPlaying();
    }

    public void onPauseVideo() {
        pauseAll();
    }

    public void resumeVideo() {
        onVideoResume();
    }

    public GSYBaseVideoPlayer startFullscreenDanmaku(Context context, boolean actionBar, boolean statusBar) {
        // The cast depends on the superclass building the fullscreen player as an instance of this
        // same class; the copy then gets this player's time and show flag before its own overlay
        // is prepared.
        DanmakuVideoPlayer danmakuVideoPlayer = (DanmakuVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        if (danmakuVideoPlayer != null) {
            danmakuVideoPlayer.setPosition(getCurrentPositionWhenPlaying());
            danmakuVideoPlayer.setDanmakuShow(isDanmakuShow());
            prepareDanmaku(danmakuVideoPlayer);
        }
        return danmakuVideoPlayer;
    }

    public DanmakuVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDanmaku();
    }

    public DanmakuVideoPlayer(Context context) {
        super(context);
        initDanmaku();
    }

    // The comment view over the video, and the settings it is prepared with.
    private void initDanmaku() {
        danmakuLayout = new RelativeLayout(getContext());
        danmakuView = new DanmakuView(getContext());
        danmakuLayout.addView((DanmakuView) danmakuView);
        // Added after the player's existing children, so by ViewGroup drawing order the overlay
        // draws above the video surface.
        addView(danmakuLayout);
        danmakuContext = DanmakuContext.create();
    }

    // Playback runs through DanmakuManager, so isPlaying2 and pausePlayback act on it.
    @Override
    public GSYVideoBaseManager getGSYVideoManager() {
        return getManager();
    }

    public boolean isDanmakuShow() {
        return danmakuShow;
    }

    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    public IDanmakuView getDanmakuView() {
        return danmakuView;
    }

    public DanmakuManager getManager() {
        // The application context is set before every return, so any caller gets a manager that
        // has a context, without tying it to the hosting activity.
        DanmakuManager.getInstance().initContext(getContext().getApplicationContext());
        return DanmakuManager.getInstance();
    }

    public RelativeLayout getDanmakuLayout() {
        return danmakuLayout;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public BaseDanmakuParser getParser() {
        // Once built, the parser is never rebuilt, so calling setDanmakuUrl after the first
        // successful call has no effect on the comments shown.
        if (null == parser) {
            if (danmakuFile != null) {
                parser = createParser(readFileAsStream(danmakuFile));
            }
        }
        return parser;
    }

    //解析bilibili danmaku格式
    private BaseDanmakuParser createParser(InputStream stream) {
        // A null stream, from a missing or unreadable file, becomes a parser that yields an empty
        // Danmakus, so prepare can still run.
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        try {
            // A load failure is only logged; the parser below is still fed whatever data source
            // the loader holds.
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmakuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;
    }

    /**
     * Joins all lines with no separators and wraps them in an <i> element; for example, two lines
     * "<d p=\"1\">a</d>" and "<d p=\"2\">b</d>" become "<i><d p=\"1\">a</d><d p=\"2\">b</d></i>".
     * Reading and getBytes both use the platform default charset, and the method returns null on a
     * missing file or an I/O error.
     */
    private InputStream readFileAsStream(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            stringBuilder.append("<i>");

            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            stringBuilder.append("</i>");
            Log.e("3333333",stringBuilder.toString());
            in.close();
            return new ByteArrayInputStream(stringBuilder.toString().getBytes());

        } catch (FileNotFoundException e) {
            Log.d("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            Log.d("TestFile", e.getMessage());
        }
        return null;

    }

    public int getVideoHeight() {
        return getCurrentVideoHeight();
    }

    public int getVideoWidth() {
        return getCurrentVideoWidth();
    }

    /**
     * Asks the shared manager directly rather than this view's own state, so it reflects whatever
     * the manager is currently playing.
     */
    public boolean isPlaying2() {
        return getManager().isPlaying();
    }

    public void pauseAll() {
        // Video is paused first through the superclass, then the overlay, so both stop together;
        // onPauseVideo routes here as well.
        super.onVideoPause();
        pauseDanmaku();
    }


    public void pausePlayback() {
        getManager().pause();
    }

    public void setDanmakuShow(boolean danmakuShow) {
        this.danmakuShow = danmakuShow;
    }


    public void setPosition(long position) {
        this.position = position;
    }


    public void setSeekStart(long time) {
        // Stored as a start offset for the next start rather than a seek on the current playback.
        setSeekOnStart(time);
    }

    public void setDanmakuListener(DanmakuListener listener) {
        this.listener = listener;
    }

    public void seekToPosition(long position) {
        seekTo(position);
    }

    public void setDanmakuUrl(String url) {
        this.danmakuUrl = url;
        // The string is treated as a local file path; danmakuUrl is stored, but only danmakuFile
        // is read by getParser.
        this.danmakuFile = new File(url);
    }

    public void setUpDanmaku(String url, String tag) {
        this.tag = tag;
        boolean isHttp = url.indexOf("http://") > -1;
        boolean isHttps = url.indexOf("https://") > -1;
        boolean localFile = !(isHttp || isHttps);

        // Remote sources are cached under TrStatic.videoCacheDir and local files play without
        // caching; the title is left empty.
        setUp(url, !localFile, new File(TrStatic.videoCacheDir), "");

    }
}
