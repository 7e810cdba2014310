package com.peldavo.gids.baselibs.network;

/**
 * Where a list load lands (HttpLoadPos) and how loaded items go into the list (ItemInsertMode, read by
 * BunRecycleViewAdpter.refreshItems).
 */
public class HttpLoader {

    public enum HttpLoadPos {
        POSTION_BOTTOM_LOADMORE
    }

    public enum ItemInsertMode {
        REPLACE_MOEE,
        REPLACE_HOLDER_MODEL,
        INSERT_AND_REPLACE
    }
}
