/*
 * Holds the overlay and progress bar given at construction; hideLoading takes both out of the
 * layout with GONE, so they stop taking space, and nothing here shows them again.
 */
package com.dorririx;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The start screen's loading overlay and its progress bar.
 */
public class LoadingHelper {

    private RelativeLayout container;
    private ProgressBar progressBar;

    public LoadingHelper(RelativeLayout container, ProgressBar progressBar) {
        this.container = container;
        this.progressBar = progressBar;
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
    }
}
