/*
 * Extends the album photo list so it lists one user's diaries. onInitialize fills the query
 * arguments before calling the superclass. onLoadData adds a profile header above the list, and
 * loadUser then fills that header's name and avatar from /userCenter.
 */
package user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.diary.ui.AlbumPhotoListFragment;

import com.example.threelibrary.R;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;

import org.xutils.http.RequestParams;

/**
 * A user's personal centre: frame 2011 (ActivityNavigator.openMyCenter: title, isMine, queryUuid)
 * and tab 2, where it shows the current user's. The user's name and avatar head the user's diaries.
 */
public class ProfileFragment extends AlbumPhotoListFragment {
    private View header;

    @Override
    public void onInitialize(Bundle state) {
        Bundle args = getArguments();
        // An empty Bundle is attached when none was given, so the values written below are stored
        // as the fragment's arguments.
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        String uuid = args.getString("queryUuid");
        // Falls back from the given uuid to the logged-in user's uuid, then to "-1"; the result is
        // written under both queryUuid and listByuuid.
        if (StringUtils.isEmpty(uuid)) uuid = TrStatic.getUuid();
        if (StringUtils.isEmpty(uuid)) uuid = "-1";
        args.putString("queryUuid", uuid);
        args.putString("listByuuid", uuid);
        // Only a missing title is replaced; an empty one is kept.
        if (args.getString("title") == null) args.putString("title", "个人中心");
        super.onInitialize(state);
    }

    @Override
    protected void onLoadData(Bundle state) {
        super.onLoadData(state);
        // The write button shows only when the listed user is the logged-in one; viewing u101
        // while logged in as u200 hides it.
        findView(R.id.write).setVisibility(queryUuid.equals(TrStatic.getUuid()) ? View.VISIBLE : View.GONE);
        // header must exist before loadUser runs, because its callback writes into it.
        header = LayoutInflater.from(getHostContext()).inflate(R.layout.profile_header, null, false);
        ((WrapRecyclerView) findView(R.id.recyclerView)).addHeaderView(header);
        header.setOnClickListener(v -> TrStatic.checkLogin(true));
        loadUser();
    }

    void loadUser() {
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/userCenter");
        params.addQueryStringParameter("queryUuid", queryUuid);
        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                UserInfo user = (UserInfo) ResultParser.parseResult(result, UserInfo.class).getData();
                // A null user leaves the header as inflated.
                if (user == null) return;
                ((android.widget.TextView) header.findViewById(R.id.name)).setText(user.getNickname());
                TrStatic.loadImage2(header.findViewById(R.id.header), user.getAvatar());
            }
        });
    }
}
