// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster): one comment: its text, the video time it shows at, its colour and size.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public CharSequence text;
    public int textColor;
    public float textSize;
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
