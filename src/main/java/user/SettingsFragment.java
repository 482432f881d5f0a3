/*
 * Builds the settings page from the fixed ENTRIES table, one launcher row per entry, and shows
 * either the stored user or a login entry. onLoadData sets the layout, adds the rows and calls
 * showUser. onResumed calls showUser again, so a login or profile change made in an opened screen
 * shows on return.
 */
package user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.threelibrary.AppsActivity;
import com.example.threelibrary.BaseFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.collect.CollectActivity;
import com.example.threelibrary.downList.DownCategoryActivity;
import com.example.threelibrary.login.SettingActivity;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

/**
 * The user's own page (tab 3): name and phone of the stored userinfo, a login entry when logged
 * out, and entries to the account, collection, download and app screens.
 */
public class SettingsFragment extends BaseFragment {
    /**
     * Each pair is a label and the activity it opens. The pair order is the row order, and the
     * label doubles as that activity's title extra. A pair of other types fails the casts in
     * onLoadData.
     */
    static final Object[][] ENTRIES = {
            {"账号与安全", SettingActivity.class},
            {"我的收藏", CollectActivity.class},
            {"我的下载", DownCategoryActivity.class},
            {"推荐应用", AppsActivity.class}};

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_preview, parent, false);
    }

    @Override
    protected void onLoadData(Bundle state) {
        super.onLoadData(state);
        // fragment_settings is set here, before any of its views are looked up.
        setContentLayout(R.layout.fragment_settings);
        LinearLayout entries = findView(R.id.settings_entries);
        LayoutInflater inflater = LayoutInflater.from(getHostContext());
        for (Object[] entry : ENTRIES) {
            // Built once per entry and reused for every click on that row.
            final Intent intent = new Intent(getHostContext(), (Class<?>) entry[1]).putExtra("title", (String) entry[0]);
            TextView row = (TextView) inflater.inflate(R.layout.item_settings_entry, entries, false);
            row.setText((String) entry[0]);
            row.setOnClickListener(v -> startActivity(intent));
            entries.addView(row);
        }
        findView(R.id.login).setOnClickListener(v -> TrStatic.checkLogin(true));
        showUser();
    }

    @Override
    protected void onResumed() {
        showUser();
    }

    void showUser() {
        // Without the login view, because the settings layout is not set yet, this does nothing.
        if (findViewById(R.id.login) == null) return;
        UserInfo user = (UserInfo) PrefsUtils.getObject(getHostContext(), "userinfo", UserInfo.class);
        // A stored user with an empty uuid counts as logged out.
        boolean loggedIn = user != null && StringUtils.isNotEmpty(user.getUuid());
        findView(R.id.login).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        findView(R.id.user_wrap).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        if (loggedIn) {
            findTextView(R.id.name).setText(user.getNickname());
            // An empty phone number shows a not-bound text instead.
            findTextView(R.id.tel).setText(StringUtils.isEmpty(user.getTel()) ? "未绑定手机" : user.getTel());
        }
    }
}
