package com.bravara.dailyreport.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravara.dailyreport.R;

/**
 * Switches a screen between its loading, empty, error and content states. The three state views
 * are added to the frame; the container holds the content.
 */
public class EELViewUtils {

    private final View mContainer;
    private final View mLoadingView;
    private final View mEmptyView;
    private final View mErrorView;
    private final boolean mContainerIsFrame;

    public EELViewUtils(FrameLayout frame, View container) {
        mContainer = container;
        // When the frame itself is the content it must stay visible; the state views cover it.
        mContainerIsFrame = container == frame;
        LayoutInflater inflater = LayoutInflater.from(frame.getContext());
        mLoadingView = inflater.inflate(R.layout.view_loading, frame, false);
        mEmptyView = inflater.inflate(R.layout.view_empty, frame, false);
        mErrorView = inflater.inflate(R.layout.view_error, frame, false);
        frame.addView(mLoadingView);
        frame.addView(mEmptyView);
        frame.addView(mErrorView);
        showContentView();
    }

    private void show(View state) {
        mLoadingView.setVisibility(state == mLoadingView ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(state == mEmptyView ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(state == mErrorView ? View.VISIBLE : View.GONE);
        if (!mContainerIsFrame) {
            mContainer.setVisibility(state == null ? View.VISIBLE : View.GONE);
        }
    }

    public void showLoadingView() {
        show(mLoadingView);
    }

    public void showContentView() {
        show(null);
    }

    public void showEmptyView() {
        show(mEmptyView);
    }

    public void showErrorView() {
        show(mErrorView);
    }

    public String getErrorText1() {
        return ((TextView) mErrorView.findViewById(R.id.tvErrorText1)).getText().toString();
    }

    public void setErrorText1(String text) {
        ((TextView) mErrorView.findViewById(R.id.tvErrorText1)).setText(text);
    }

    public String getErrorText2() {
        return ((TextView) mErrorView.findViewById(R.id.tvErrorText2)).getText().toString();
    }

    public void setErrorText2(String text) {
        ((TextView) mErrorView.findViewById(R.id.tvErrorText2)).setText(text);
    }

    /**
     * Sets what the error view's retry button does.
     */
    public void setErrorButtonText(View.OnClickListener listener) {
        ((Button) mErrorView.findViewById(R.id.btnErrorRetry)).setOnClickListener(listener);
    }

    /**
     * Sets what the empty view's button does.
     */
    public void setEmptyButtonText(View.OnClickListener listener) {
        ((Button) mEmptyView.findViewById(R.id.btnEmpty)).setOnClickListener(listener);
    }
}
