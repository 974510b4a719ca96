/*
 * Template base for screens with the common action bar. onCreate sets the shared layout and fills
 * the action item from the getActionIcon and getActionText hooks. It then adds the
 * createContentView result to the content container at full size. The title is set from
 * getActionBarTitle on every onResume. By default the title and action text are empty, with no
 * icon and no content view.
 */
package com.iqiyi.qis.ui.activity.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qis.R;

public class QISBaseActionBarActivity extends QISBaseActivity implements View.OnClickListener {
    public LinearLayout contentContainer;
    private RelativeLayout actionBar;
    private TextView actionText;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses supply their UI through createContentView; calling setContentView themselves
        // would replace this layout and its action bar.
        setContentView(R.layout.layout_common);

        contentContainer = (LinearLayout) findViewById(R.id.layout_content);
        actionBar = (RelativeLayout) findViewById(R.id.layout_common_action_bar);
        titleText = (TextView) findViewById(R.id.tv_display);
        actionText = (TextView) findViewById(R.id.tv_action);
        TextView backText = (TextView) findViewById(R.id.tv_back);
        // The back item gets its own listener, so this class's onClick does not receive back taps.
        backText.setOnClickListener(new BackClickListener(this));

        // A null icon from getActionIcon leaves the action item without a drawable.
        actionText.setCompoundDrawablesWithIntrinsicBounds(null, null, getActionIcon(), null);
        actionText.setText(getActionText());

        actionBar.setBackgroundResource(R.drawable.bg_action_bar);
        // This runs inside a subclass's super.onCreate call, before the rest of that subclass's
        // onCreate, so fields it sets there are not yet available.
        View contentView = createContentView();
        // A null content view leaves the container empty.
        if (contentView != null) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            contentContainer.addView(contentView, params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, so a title that changes while the screen is in the background
        // is shown on return.
        titleText.setText(getActionBarTitle());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * content view shown below the action bar, null for none
     */
    protected View createContentView() {
        return null;
    }

    protected String getActionBarTitle() {
        return "";
    }

    protected String getActionText() {
        return "";
    }

    protected Drawable getActionIcon() {
        return null;
    }

    public TextView getActionView() {
        return actionText;
    }

    /**
     * make the action text clickable.
     */
    public void setActionClickListener(View.OnClickListener listener) {
        // Replaces any earlier listener on the action item.
        actionText.setOnClickListener(listener);
    }
}
