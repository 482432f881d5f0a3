/*
 * A centred popup shows a title and a scrolling list of SuperBean rows, each with a name and an
 * optional image. Tapping a row passes that bean and its position to the registered CommonListener
 * and then closes the popup. The caller sets the title, the list and the listener before the popup
 * is created, because onCreate reads the title and gives the current list to the adapter only
 * once. The popup's height is capped at 85% of the window height.
 */
package com.example.threelibrary.XPopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.R;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.lxj.easyadapter.EasyAdapter;
import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;
import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopup.widget.VerticalRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ZhihuCommentPopup extends com.lxj.xpopup.core.CenterPopupView {
    public String title;

    private CommonListener commonListener;
    VerticalRecyclerView recyclerView;
    /**
     * Raw list whose elements are cast to SuperBean when a row is clicked; the adapter is built
     * over whatever list this field holds when onCreate runs.
     */
    public List superBeanList=new ArrayList<>();
    public ZhihuCommentPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        this.recyclerView = (VerticalRecyclerView) findViewById(R.id.recyclerView);
        TextView textView = (TextView) findViewById(R.id.title);
        // A null or empty title leaves the text that the layout already has.
        if (StringUtils.isNotEmpty(this.title)) {
            textView.setText(this.title);
        }

        MultiItemTypeAdapter baseRecyclerAdapter = new EasyAdapter<SuperBean>(this.superBeanList, R.layout.adapter_zhihu_comment) {
            protected void bindItem(ViewHolder holder, SuperBean bean, int position) {
                holder.setText(R.id.name, bean.getName());
                // The avatar is hidden first so a reused holder does not keep the visibility from
                // an earlier bean. The three checks below can each show it again, in this order:
                // resource id, then cover URL, then avatar URL. So a bean with both a cover URL
                // and an avatar URL has the avatar URL loaded last.
                holder.getView(R.id.avatar).setVisibility(View.GONE);

                if (bean.getCoverImgId() != 0) {
                    holder.getView(R.id.avatar).setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.avatar, bean.getCoverImgId());
                }
                if (StringUtils.isNotEmpty(bean.getCoverImg())) {
                    holder.getView(R.id.avatar).setVisibility(View.VISIBLE);
                    TrStatic.loadImage2((ImageView) holder.getView(R.id.avatar), bean.getCoverImg());
                }

                if (StringUtils.isNotEmpty(bean.getAvatar())) {
                    holder.getView(R.id.avatar).setVisibility(View.VISIBLE);
                    TrStatic.loadImage2((ImageView) holder.getView(R.id.avatar), bean.getAvatar());
                }
            }

            @Override
            protected void bind(ViewHolder holder, SuperBean bean, int position) {
                bindItem(holder, bean, position);
            }
        };
        baseRecyclerAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The listener must be set before any row is clicked, because it is called without
                // a null check. The bean is read from superBeanList at the adapter position.
                ZhihuCommentPopup.this.commonListener.onItemClick((SuperBean) ZhihuCommentPopup.this.superBeanList.get(position), position);
                ZhihuCommentPopup.this.dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Returning false leaves the long press unconsumed, so a long press neither
                // notifies the listener nor closes the popup.
                return false;
            }
        });
        this.recyclerView.setAdapter(baseRecyclerAdapter);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_bottom_popup;
    }

    @Override
    protected int getMaxHeight() {
        // For example, a window 2000 px tall gives a maximum height of 1700 px; the float product
        // is truncated to an int.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.85f);
    }


    public String getTitle() {
        return this.title;
    }

    public void setCommonListener(CommonListener commonListener) {
        this.commonListener = commonListener;
    }

    public void setSuperBeanList(List<SuperBean> superBeanList) {
        this.superBeanList = superBeanList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Callback for a tapped row, given the bean and its adapter position.
     */
    public interface CommonListener {
        void onItemClick(SuperBean bean, int position);
    }
}
