// Stand-in for the XPopup library (com.lxj.xpopup, not served by Maven Central): loading popup. Shows the bind
// layout (its TextView with id "tv_title" gets the title; the layout brings its own progress indicator, so the
// Style is not looked at) in a Dialog.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {

    public enum Style {
        Spinner, ProgressBar
    }

    private final int bindLayoutId;
    private CharSequence title;

    public LoadingPopupView(Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        // With bindLayoutId 0 this stub inflates nothing and shows an empty dialog. XPopup falls
        // back to its own loading layout instead.
        return bindLayoutId;
    }

    @Override
    protected void onCreate() {
        int id = getResources().getIdentifier("tv_title", "id", getContext().getPackageName());
        TextView tvTitle = id == 0 ? null : (TextView) findViewById(id);
        if (tvTitle != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public LoadingPopupView setTitle(CharSequence title) {
        this.title = title;
        return this;
    }
}
