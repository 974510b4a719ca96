/*
 * A RelativeLayout tile showing a login count and a platform label with its icon, inflated from
 * view_login_plat into itself. It sets its own wrap-content layout params, with the margin used on
 * all sides and the same value as padding.
 */
package com.iqiyi.qis.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qis.R;

public class LoginPlatView extends RelativeLayout{
    private TextView tvCnt;
    private TextView tvPlat;
    private ImageView ivPlat;
    /**
     * The multiply applies before the cast: at 1.5 this gives 7 px, at 3.0 it gives 15 px.
     */
    private final int margin = (int) (5 * getResources().getDisplayMetrics().density);
    public LoginPlatView(Context context) {
        super(context);
        initViews(context);
    }

    public LoginPlatView(Context context, String plat) {
        super(context);
        initViews(context);
        // plat is applied after initViews, because setPlatType writes to the views that inflation
        // finds.
        setPlatType(plat);
    }


    private void initViews(Context context) {
        // Passing this as root attaches the layout to this view, so v is this view itself.
        View v = View.inflate(context, R.layout.view_login_plat,this);
        tvCnt = (TextView)v.findViewById(R.id.tv_login_cnt);
        tvPlat  = (TextView)v.findViewById(R.id.tv_login_plat);
        ivPlat = (ImageView)v.findViewById(R.id.iv_plat);
        initLayoutParams();
    }

    private void initLayoutParams(){
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin,margin,margin,margin);
        setLayoutParams(layoutParams);
        setPadding(margin,margin,margin,margin);
    }

    public void setLoginCnt(int cnt){
        // For 3 the text shows as 3次.
        tvCnt.setText(cnt+"次");
    }

    public void setPlatType(String plat){
        // plat must not be null, since a switch on a null String throws NullPointerException. Any
        // value other than the four cases leaves the text and icon unchanged. The TV case reuses
        // the web icon.
        switch (plat){
            case "电脑":
                tvPlat.setText("电脑");
                ivPlat.setImageResource(R.mipmap.qis_sec_portrait_pc_ic);
                break;
            case "手机":
                tvPlat.setText("手机");
                ivPlat.setImageResource(R.mipmap.qis_sec_portrait_phone_ic);
                break;
            case "网页":
                tvPlat.setText("网页");
                ivPlat.setImageResource(R.mipmap.qis_sec_portrait_web_ic);
                break;
            case "TV":
                tvPlat.setText("TV");
                ivPlat.setImageResource(R.mipmap.qis_sec_portrait_web_ic);
                break;
        }
    }

}
