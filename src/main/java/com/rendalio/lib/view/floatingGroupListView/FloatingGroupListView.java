package com.rendalio.lib.view.floatingGroupListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable list of the examine and net-doctor result screens, used as a plain
 * ExpandableListView.
 */
public class FloatingGroupListView extends ExpandableListView {

    public FloatingGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
