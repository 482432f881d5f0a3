// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster): the data given to a loader could not be read.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
