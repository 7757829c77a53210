/*
 * Callback for scroll offset changes of an ObservableScrollView, giving the new and old x and y
 * positions.
 */
package com.myscroll;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
