/*
 * Single-method callback receiving a category name as a String.
 */
package com.melsara.listner;

public interface NavigationListener {
    public void onCategorySelect(String category);
}
