// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster): reads comment data into a data source for a parser.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * There is no load by URI here, unlike the library.
 */
public interface ILoader {
    IDataSource<?> getDataSource();

    void load(InputStream in) throws IllegalDataException;
}
