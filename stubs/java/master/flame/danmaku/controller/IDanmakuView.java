// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster): a view that shows the comments of a parser.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void pause();

    boolean isPaused();
}
