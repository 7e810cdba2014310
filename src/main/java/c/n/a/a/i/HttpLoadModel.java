package c.n.a.a.i;

import com.peldavo.gids.baselibs.network.HttpLoader;

/**
 * How a loaded page goes into a list: the insert mode and how many of the old items stay on top.
 */
public class HttpLoadModel<T> {

    public HttpLoader.ItemInsertMode insertMode;
    public int keepCount;
}
