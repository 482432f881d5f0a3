// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster): loads Bilibili XML comment data.
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

public class BiliDanmakuLoader implements ILoader {
    private AndroidFileSource dataSource;

    /** Reads the whole stream into the data source; a failed read is IllegalDataException. */
    @Override
    public void load(InputStream in) throws IllegalDataException {
        try {
            // The stream is copied into memory first, while the library wraps the given stream as
            // it is.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            dataSource = new AndroidFileSource(new ByteArrayInputStream(out.toByteArray()));
        } catch (IOException | RuntimeException e) {
            throw new IllegalDataException(e);
        }
    }

    @Override
    public AndroidFileSource getDataSource() {
        return dataSource;
    }
}
