// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster): the comment view; it prepares its parser's comments and keeps its prepared/paused state, drawing nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private BaseDanmakuParser parser;
    private boolean prepared;
    private boolean paused;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Parses the comments now; the view is then prepared and playing. */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.parser = parser;
        // Parsing runs on the calling thread, so the view is prepared on return, while the library
        // prepares on its own thread and reports readiness through a callback.
        parser.setConfig(config).getDanmakus();
        prepared = true;
        paused = false;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void pause() {
        if (prepared) paused = true;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }
}
