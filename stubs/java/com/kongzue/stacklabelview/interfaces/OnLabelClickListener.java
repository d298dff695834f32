// Stand-in for StackLabelView's label click listener (com.kongzue.stacklabelview.interfaces): the
// index of the label tapped, its view and its text.
package com.kongzue.stacklabelview.interfaces;

import android.view.View;

public interface OnLabelClickListener {
    void onClick(int index, View v, String s);
}
