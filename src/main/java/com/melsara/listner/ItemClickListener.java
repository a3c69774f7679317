/*
 * Click callback receiving the clicked View and a position passed as String.
 */
package com.melsara.listner;

import android.view.View;

public interface  ItemClickListener {

   public void onItemClick(View view, String itemPosition);

}
