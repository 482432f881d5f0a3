// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster): turns a data source into the comments (Danmakus) a view shows.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    protected DanmakuContext mContext;
    private IDanmakus danmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    /** Parses once, then releases the data source; later calls give the same comments. */
    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
            release();
        }
        return danmakus;
    }

    protected abstract IDanmakus parse();

    public void release() {
        if (mDataSource != null) mDataSource.release();
        mDataSource = null;
    }
}
