// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster): the display settings comments are prepared with.
package master.flame.danmaku.danmaku.model.android;

/**
 * This context holds no settings here.
 */
public class DanmakuContext {
    public static DanmakuContext create() {
        return new DanmakuContext();
    }
}
