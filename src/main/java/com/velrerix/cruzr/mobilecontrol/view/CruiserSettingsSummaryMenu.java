/*
 * A settings row showing a title, a summary line and an optional icon, filled from XML attributes
 * and changeable in code. Every constructor chains to the four-argument one, which calls init to
 * inflate the row layout, add it as the only child and read menu_name, menu_summary and menu_icon.
 */
package com.velrerix.cruzr.mobilecontrol.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;

/**
 * @desc: app设置-主预览页-menu
 */
public class CruiserSettingsSummaryMenu extends RelativeLayout {

    private TextView menu, summary;
    private ImageView iv;

    public CruiserSettingsSummaryMenu(Context context) {
        this(context, null);
    }

    public CruiserSettingsSummaryMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CruiserSettingsSummaryMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CruiserSettingsSummaryMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The four-argument RelativeLayout constructor exists only from API level 21, so every
        // constructor here needs it.
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with a null root drops the layout root's own layout parameters; addView then
        // gives it default ones.
        View view = LayoutInflater.from(context).inflate(R.layout.cruiser_summary_menu_view, null, false);
        addView(view);
        menu = (TextView) view.findViewById(R.id.textView);
        summary = (TextView) view.findViewById(R.id.summary);
        iv = (ImageView) view.findViewById(R.id.title_icon);
        // A view built in code has no attrs, so text and icon visibility stay as the layout file
        // sets them.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CruiserSummaryMenu, 0, 0);
            String menutitle = typedArray.getString(R.styleable.CruiserSummaryMenu_menu_name);
            menu.setText(menutitle);
            String summarytitle = typedArray.getString(R.styleable.CruiserSummaryMenu_menu_summary);
            summary.setText(summarytitle);
            Drawable logo = typedArray.getDrawable(R.styleable.CruiserSummaryMenu_menu_icon);
            if (logo != null) {
                iv.setImageDrawable(logo);
                iv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space in the row, unlike GONE.
                iv.setVisibility(INVISIBLE);
            }
            typedArray.recycle();
        }
    }

    public void setMenuTitle(@NonNull String title) {
        menu.setText(title);
    }

    public void setSummaryTitle(@NonNull String title) {
        summary.setText(title);
    }

    public CharSequence getMenuTitle() {
        return menu.getText();
    }

    public CharSequence getSummaryTitle() {
        return summary.getText();
    }

    /**
     * Exposes the summary TextView itself for changes beyond its text.
     */
    public TextView getSummaryView() {
        return summary;
    }
}
