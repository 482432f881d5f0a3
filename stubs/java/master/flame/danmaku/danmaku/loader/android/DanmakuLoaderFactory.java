// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster): the loader for a comment format.
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    /** The loader for the tag (only TAG_BILI is known); null for any other. */
    public static ILoader create(String tag) {
        // The library also knows an AcFun tag.
        return TAG_BILI.equalsIgnoreCase(tag) ? new BiliDanmakuLoader() : null;
    }
}
