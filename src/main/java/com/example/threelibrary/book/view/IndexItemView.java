/*
 * A single chapter row: it inflates the item layout, shows the title, and forwards clicks to a
 * listener together with the position fixed at construction. setCurrentColor switches the row
 * between a highlighted look, with a location icon to the right of the title, and plain black text
 * with no icon.
 */
package com.example.threelibrary.book.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.threelibrary.R;
import com.example.threelibrary.util.ScreenUtil;

public class IndexItemView extends RelativeLayout {
    private TextView titleView;
    private Drawable locationIcon;
    private IndexItemView.OnItemClickListener listener;
    private View itemView;

    public IndexItemView(Context context, String title, final int position) {
        super(context);
        this.locationIcon = context.getResources().getDrawable(R.drawable.location);
        // setCompoundDrawables draws a drawable only when its bounds are set, so the icon is sized
        // here to its minimum width and height.
        this.locationIcon.setBounds(0, 0, this.locationIcon.getMinimumWidth(), this.locationIcon.getMinimumHeight());
        // Inflated without a parent, so the layout's root layout attributes are ignored and
        // addView gives it default layout params.
        this.itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.comic_item_detail, null);
        this.addView(this.itemView);
        this.titleView = this.itemView.findViewById(R.id.tv_title);
        this.titleView.setText(title);
        this.itemView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // With no listener set, a click is ignored.
                if (IndexItemView.this.listener != null) {
                    IndexItemView.this.listener.onItemClick(view, position);
                }

            }
        });
    }

    public IndexItemView.OnItemClickListener getListener() {
        return this.listener;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public void setCurrentColor(boolean isCurrent) {
        if (isCurrent) {
            // The style-based setTextAppearance(int) exists from API 23; older versions get only
            // the primary color.
            if (Build.VERSION.SDK_INT >= 23) {
                this.titleView.setTextAppearance(R.style.colorTextPrimary);
            } else {
                this.titleView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorPrimary));
            }

            this.titleView.setCompoundDrawables(null, null, this.locationIcon, null);
            // 10 dp, converted to pixels, separates the title text from the icon.
            this.titleView.setCompoundDrawablePadding(ScreenUtil.dpToPx(this.getContext(), 10.0F));
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                this.titleView.setTextAppearance(R.style.colorTextBlack);
            } else {
                this.titleView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.colorTextBlack));
            }

            // The padding set in the highlighted state stays, but it has no visible effect once no
            // drawable is shown.
            this.titleView.setCompoundDrawables(null, null, null, null);
        }

    }

    public void setListener(IndexItemView.OnItemClickListener clickListener) {
        this.listener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
