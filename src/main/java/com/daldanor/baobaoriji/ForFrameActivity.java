/*
 * Hosts one fragment in this activity's container, chosen by the integer "Frame_Key" read from
 * paramBundle. The same bundle gets "frame" (the code again) and "mId" stored back into it. It is
 * then handed to the chosen fragment as its arguments, so the fragment sees every extra the
 * activity received. Codes with no built-in match are passed to getForFragment. If that also gives
 * null, a tip is shown and no fragment is added. When paramBundle is null nothing beyond the
 * layout is set up.
 */
package com.daldanor.baobaoriji;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

import app.diary.ui.AlbumPhotoListFragment;
import app.diary.ui.PhotoListFragment;
import music.MusicFragment;
import music.PlayerFragment;
import app.square2.CategorySquareFragment;
import app.square2.KanxiSquareFragment;
import app.square2.ZhoubianSquareFragment;
import app.square2.SquareFragment;
import square.SquareListFragment;
import square.TopicSquareFragment;
import user.ProfileFragment;

/**
 * 碎片Activity，按 Frame_Key 加载对应的碎片
 */
public class ForFrameActivity extends BaseActivity {

    public String selectedId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.example.threelibrary.R.layout.activity_for_frame);
        //初始化
        Minit(this);
        getResources();
        hasEvenBus = true;
        if (paramBundle != null) {
            // The toolbar is shown only when a title is passed and showFrameTitle is absent.
            // Callers that set showFrameTitle leave any title to the fragment itself.
            if (paramBundle.getString("showFrameTitle") == null && paramBundle.getString("title") != null) {
                findViewById(com.example.threelibrary.R.id.toolbar).setVisibility(View.VISIBLE);
                TrStatic.setupToolbar(ForFrameActivity.this, com.example.threelibrary.R.id.toolbar, true, paramBundle.getString("title"));
            }


            // getInt yields 0 when Frame_Key is missing, and 0 matches none of the built-in codes
            // below, so such a bundle ends up in getForFragment.
            int frame = this.paramBundle.getInt("Frame_Key");          //得到索引
            selectedId = paramBundle.getString("mId");
            paramBundle.putString("mId", selectedId);
            paramBundle.putInt("frame", frame);

            // The codes tested below are all distinct, so at most one branch assigns. For example,
            // Frame_Key 200502 yields KanxiSquareFragment. Codes 2004 and 2012 both build
            // SquareFragment, and 2009 and 2013 both build MusicFragment; only the bundle differs
            // for the fragment.
            Fragment fragment = null;

            if (2004 == frame) {
                fragment = new SquareFragment();
            }

            if (2005 == frame) {
                fragment = new CategorySquareFragment();
            }
            if (200501 == frame) {
                fragment = new ZhoubianSquareFragment();
            }
            if (200504 == frame) {
                fragment = new TopicSquareFragment();
            }


            if (2010 == frame) { //专辑歌曲列表
               if (StringUtils.isEmpty(paramBundle.getString("mId")))
                paramBundle.putString("albumMId", paramBundle.getString("albumMId"));
                else {
                   paramBundle.putString("albumMId", paramBundle.getString("mId"));
               }
                fragment = new AlbumPhotoListFragment();
            }
            if (2013 == frame)
                fragment = new MusicFragment();
            if (2014 == frame)
                fragment = new PlayerFragment();
            if (2009 == frame) { // album.SongFragment: the song list is MusicFragment
                fragment = new MusicFragment();
            }
            if (2011 == frame) // a user's centre (ActivityNavigator.openMyCenter)
                fragment = new ProfileFragment();
            if (2012 == frame) // a village's feed: /squareList by queryCunMId, titled
                fragment = new SquareFragment();

            if (200502 == frame) { //附近
                fragment = new KanxiSquareFragment();
            }
            if (200503 == frame) { //板块
                fragment = new SquareListFragment();
            }
            if (2033 == frame) {
                fragment = new PhotoListFragment();
            }

            // Reached only when no built-in code matched, so getForFragment can add new codes but
            // never replace a built-in one.
            if (fragment == null) {
                fragment = getForFragment(frame, paramBundle); //子类模块可重写此方法

            }


            if (fragment == null) {
                TrStatic.showTip("缺少页面，请联系管理员");
                return;
            }
            // The arguments are attached before the add transaction is committed, so the fragment
            // can read mId, frame and title once it is created.
            fragment.setArguments(paramBundle);
            getSupportFragmentManager().beginTransaction()
                    .add(com.example.threelibrary.R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void dobusiness(Context mContext, int requestCode) {


    }
}
