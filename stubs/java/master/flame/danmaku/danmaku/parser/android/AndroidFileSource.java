// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster): comment data held as a stream.
package master.flame.danmaku.danmaku.parser.android;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public class AndroidFileSource implements IDataSource<InputStream> {
    private InputStream inStream;

    public AndroidFileSource(InputStream stream) {
        this.inStream = stream;
    }

    @Override
    public InputStream data() {
        return inStream;
    }

    @Override
    public void release() {
        try {
            if (inStream != null) inStream.close();
        } catch (IOException ignored) {
        }
        inStream = null;
    }
}
