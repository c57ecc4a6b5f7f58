/*
 * Click listener that finishes the CommonProblemsActivity it was built with, closing that screen.
 */
package com.tallania.traffic;

import android.view.View;

class CommonProblemsCloseListener implements View.OnClickListener{
    CommonProblemsCloseListener(CommonProblemsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final CommonProblemsActivity activity;
}
