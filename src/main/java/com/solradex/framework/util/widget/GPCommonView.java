/*
 * Abstract holder for one View: hiding sets GONE, so the view gives up its layout space, and
 * subclasses supply analyzeView and clear.
 */
package com.solradex.framework.util.widget;

import android.view.View;

/**
 * the com view
 */

public abstract class GPCommonView {
    public View view;
    public GPCommonView(View view){
        this.view = view;
    }

    public View getView(){
        return this.view;
    }
    public void hideView(){
        this.view.setVisibility(View.GONE);
    }
    public void showView(){
        this.view.setVisibility(View.VISIBLE);
    }
    public abstract void analyzeView();
    public abstract void clear();
}
