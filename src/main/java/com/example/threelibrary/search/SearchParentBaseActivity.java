/*
 * Search entry screen: it loads the searchable categories from the searchCategorys endpoint, shows
 * a web bottom sheet inside funWrap, and opens the keyboard on the title bar's search field.
 * Submitting text through the right-text, search-submit or action-5 title bar actions calls
 * doSearch, which starts SearchContentActivity with the query and the loaded category list. Events
 * 10008 and 10009, the left button and action 1 close the screen.
 */
package com.example.threelibrary.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.Category;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.title.CommonTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.example.threelibrary.util.Logger;
import ui.WindowUtil;
import web.WebContainer;

public class SearchParentBaseActivity extends BaseActivity {

    public String categoryId;
    public String searchMessage;
    public String categoryName;
    List categories = new ArrayList();
    /**
     * Filled by loadCategories; doSearch refuses to search while it is null or empty, and puts it
     * in the results screen's bundle.
     */
    public List categoryList = new ArrayList();
    public  LinearLayout funWrap;
    @Override
    public void doHandler(Message message) {
        super.doHandler(message);
    }

    @Override
    public void doEvent(EventMessage eventMessage) {


        if(eventMessage.getCode()==10008){
            finish();
        }
        if(eventMessage.getCode()==10009){
            finish();
        }
        super.doEvent(eventMessage);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowUtil.setup(getWindow());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_parent);
        hasEvenBus = true;

        Minit(this, false);
        Intent intent=getIntent();
        // These values come from the Intent extras, while loadCategories reads the category types
        // from paramBundle.
        categoryId=intent.getStringExtra("CategoryId");
        categoryName=intent.getStringExtra("name");
        searchMessage=intent.getStringExtra("searchMsg");


        funWrap=this.findViewById(R.id.fun_wrap);
        if(StringUtils.isNotEmpty(searchMessage)){
            findTextView(R.id.searchMsg,searchMessage);
        }
        setupTitleBar();
        loadCategories();

        // The message view is hidden here whether or not it was filled above.
        View searchMsg=findViewById(R.id.searchMsg);
        searchMsg.setVisibility(View.GONE);


        String url= AppConfig.webBaseUrl+"#/pages/common/searchMainContent";

        webContainer= TrStatic.showBottomSheet(thisActivity,url,funWrap);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {

        // Opens the keyboard on the search field 200 ms after each resume, posted through the
        // xUtils task manager.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                TrStatic.showSoftKeyboard(commonTitleBar.getCenterSearchEditText());
            }
        },200);
        super.onResume();
    }

    WebContainer webContainer=null;
    public void loadCategories(){


        // categoryTypes is 10001 both when paramBundle is null and when it lacks the key; a bundle
        // holding 10002 sends "10002".
        RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/searchCategorys");

        if(paramBundle!=null) {
            params.addQueryStringParameter("categoryTypes", "" + paramBundle.getInt("categoryTypes", 10001));
        }else{
            params.addQueryStringParameter("categoryTypes", "10001");
        }

        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String resultJson, int type) {
                ResultBean resultBean = ResultParser.parseResultList(resultJson, Category.class);

                categoryList.clear();

                // The field is replaced by the parsed list, which doSearch then uses; on error or
                // cancel it keeps its earlier contents, which are empty before the first success.
                categoryList=resultBean.getDataList();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });


    }



    public void setupTitleBar(){
        commonTitleBar = (CommonTitleBar) findViewById(R.id.commonTitleBar);
        TextView search = commonTitleBar.getSearchTextView();
        if (search != null) {
            search.setHint("搜索");
            commonTitleBar.getSearchTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
        }

        commonTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 1) {

                    finish();

                }
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {

                    finish();

                }
                // Right text, search submit and action 5 all run the same search with the text
                // passed in extra.
                if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    doSearch(extra);

                }
                if (action == CommonTitleBar.ACTION_SEARCH_SUBMIT) {
                    doSearch(extra);
                }
                if(action ==5){
                    doSearch(extra);
                }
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
                // When the field gains focus, the keyboard is shown after the same 200 ms delay as
                // in onResume.
                if (hasFocus){
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TrStatic.showSoftKeyboard(v);
                        }
                    },200);
                }

            }
        });
    }

    public void doSearch(String query){

        // The category check comes first, so while no categories are loaded even an empty query
        // gets the network error toast.
        if(this.categoryList==null||this.categoryList.size()==0){
            TrStatic.toast("网络错误，请联系客服");
            return ;
        }
        // Whitespace-only input such as "   " trims to empty and only shows the prompt.
        if(StringUtils.isEmpty(query)||StringUtils.isEmpty(query.trim())){
            TrStatic.showToastAsync("请输入搜索内容");

        }else{

            Intent intent=new Intent();
            Bundle extras = new Bundle();
            extras.putString("searchContent",query);
            // The list is cast to Serializable for the bundle, and SearchContentActivity reads it
            // back under the same key to build its tabs.
            extras.putSerializable("categoryList", (Serializable) this.categoryList);
            intent.putExtras(extras);
            intent.setClass(thisActivity, SearchContentActivity.class);

            startActivity(intent);
        }
    }




    @Override
    public void dobusiness(Context context, int what) {

    }
}
