// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster): a collection of comments.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    int size();
}
