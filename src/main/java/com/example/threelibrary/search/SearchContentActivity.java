/*
 * Shows search results for one query as swipeable tabs, one tab per Category passed in along with
 * the query text. onCreate reads both from the bundle, shows the query in the title bar, and hands
 * the category list to a fragment pager adapter behind an indicator strip. The adapter picks a
 * fragment class for each tab from the category's cType and passes it the query and both type
 * codes as string arguments. Events 10008 and 10009, any title bar action, or a tap on the query
 * text close the screen.
 */
package com.example.threelibrary.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.Category;
import com.example.threelibrary.util.ScreenUtil;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.title.CommonTitleBar;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import fragment.DefaultSearchFragment;
import com.example.threelibrary.util.Logger;
import searchlist.Type20002SearchFragment;
import searchlist.Type20003SearchFragment;
import searchlist.Type20004SearchFragment;
import searchlist.Type20005SearchFragment;
import village.search.BookSearchFragment;
import village.search.VillageSearchFragment;

public class SearchContentActivity extends BaseActivity {
    /**
     * Query shown in the title bar and passed to every tab; getFragmentForPage turns an empty
     * value into null.
     */
    public String searchContent;
    public IndicatorViewPager indicator;
    private LayoutInflater inflater;
    /**
     * Replaced by the bundle's categoryList. The bundle must carry that key, since getSerializable
     * yields null for a missing key and getCount calls size on this list.
     */
    List categoryList = new ArrayList();
    CategoryPagerAdapter pagerAdapter;
    @Override
    public void doHandler(Message message) {
        super.doHandler(message);
    }

    @Override
    public void doEvent(EventMessage eventMessage) {


       // Either code closes this screen, and super.doEvent still runs afterwards.
       if(eventMessage.getCode()==10008){
            finish();
        }
        if(eventMessage.getCode()==10009){
            finish();
        }
        super.doEvent(eventMessage);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_content);
        hasEvenBus = true;
        Minit(this, true);
        if(paramBundle!=null){
            // The default argument turns a missing query into an empty string.
            this.searchContent=paramBundle.getString("searchContent","");
            this.categoryList=(List)paramBundle.getSerializable("categoryList");
        }
        setupTitleBar();




        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        Indicator tabIndicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
        // Selected tab text is blue at about 15.6 and the other tabs are grey at 12; the ColorBar
        // draws a blue bar of height 4 under the selected tab.
        tabIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(0xFF2196F3, Color.GRAY).setSize(15.599999f, 12));

        tabIndicator.setScrollBar(new ColorBar(thisActivity, 0xFF2196F3, 4));

        // Keeps up to four pages on each side of the current one alive, so switching to nearby
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);

        indicator = new IndicatorViewPager(tabIndicator, viewPager);
        // inflater must be set before the adapter is attached, because getViewForTab uses it to
        // build the tab views.
        inflater = LayoutInflater.from(getApplicationContext());
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(),categoryList);
        indicator.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setupTitleBar(){

        commonTitleBar = (CommonTitleBar) findViewById(R.id.commonTitleBar);
        TextView search = commonTitleBar.getSearchTextView();
        if (search != null) {

            search.setHint("搜索");
            search.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // The query is display-only: the field can't take focus, its right icon is hidden, and
        // tapping it closes this screen.
        commonTitleBar.getCenterSearchEditText().setText(searchContent);
        commonTitleBar.getCenterSearchEditText().setFocusable(false);
        commonTitleBar.getCenterSearchRightImageView().setVisibility(View.GONE);
        commonTitleBar.getCenterSearchEditText().setFocusableInTouchMode(false);
        commonTitleBar.getCenterSearchEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every action closes the screen, whichever button raised it.
        commonTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                finish();
            }
        });
        commonTitleBar.setTextChangeListener(new CommonTitleBar.TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.log("输入了");
                Logger.log(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        commonTitleBar.setFocusListener(new CommonTitleBar.FocusListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    @Override
    public void dobusiness(Context context, int what) {

    }
    /**
     * Keeps the list object it is given rather than a copy, so the page count and tab titles
     * follow that list.
     */
    private class CategoryPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        List categoryList = new ArrayList();

        public CategoryPagerAdapter(FragmentManager fm, List list) {
            super(fm);

            this.categoryList=list;

        }

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // notifyDataSetChanged() keeps existing pages instead of recreating them.
            return PagerAdapter.POSITION_UNCHANGED;//页面位置不变
        }


        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment=null;
            // The switch below unboxes cType, so a Category with a null cType throws
            // NullPointerException.
            Integer cType=((Category) categoryList.get(position)).getcType();
            Integer cSecondType=((Category) categoryList.get(position)).getcSecondType();

            Bundle args=new Bundle();



                // An empty query is replaced by null in the shared field itself, so every page
                // built later also receives null.
                if(StringUtils.isEmpty(searchContent)){
                    searchContent=null;
                }
                args.putString("searchContent",searchContent);

            // The types go in as strings: a cType of 20007 becomes "20007", and a null cSecondType
            // becomes "null".
            args.putString("cType",""+cType);
            args.putString("cSecondType",""+cSecondType);
            // 20005 and 20006 share Type20005SearchFragment, and any other cType gets
            // DefaultSearchFragment, so fragment is never null at setArguments.
            switch (cType
                    ) {
                case 20002:
                    fragment=new Type20002SearchFragment();
                    break; case 20003:
                    fragment=new Type20003SearchFragment();
                    break; case 20004:
                    fragment=new Type20004SearchFragment();
                    break; case 20005:
                    fragment=new Type20005SearchFragment();
                    break; case 20006:
                    fragment=new Type20005SearchFragment();
                    break; case 20007:
                     fragment=new BookSearchFragment();
                    break; case 20008:
                    fragment=new VillageSearchFragment();
                    break; default:
            fragment=new DefaultSearchFragment();
            break;

            }
            fragment.setArguments(args);
            return fragment;

        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {

            // Reuses convertView when one is given; the root of tab_top must be a TextView for the
            // cast below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(((Category)categoryList.get(position)).getName());
            // Width is the measured text width plus 30%, plus 8dp: a 100px label gets 130px plus
            // 8dp converted to pixels.
            float textWidth=TrStatic.measureTextWidth(textView);
            int width=(int)(textWidth*1.3f);
            textView.setWidth(width+ ScreenUtil.dpToPx(getApplicationContext(),8));

            return convertView;
        }
    }

}
