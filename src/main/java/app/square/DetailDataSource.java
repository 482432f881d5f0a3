/*
 * Plain holder: the constructor stores the list it is given, null included, and does nothing else.
 */
package app.square;

import com.example.threelibrary.zujian.WrapRecyclerView;

/**
 * What a post's detail page draws into: the host's comment list, which takes the detail views as
 * its headers.
 */
public class DetailDataSource {
    public WrapRecyclerView commentList;

    public DetailDataSource(WrapRecyclerView commentList) {
        this.commentList = commentList;
    }
}
