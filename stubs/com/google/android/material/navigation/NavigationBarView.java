// Stand-in for the Material navigation bar: a row with one button per visible item of the menu
// named by app:menu; a click hands that item to the listener.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import online.dalvalor.numerologie3.R;

public class NavigationBarView extends LinearLayout {
    public interface OnItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private OnItemSelectedListener listener;

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new PopupMenu(context, this).getMenu();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBarView);
        new android.view.MenuInflater(context).inflate(a.getResourceId(R.styleable.NavigationBarView_menu, 0), menu);
        a.recycle();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** The buttons carry no icon, so there is nothing to tint. */
    public void setItemIconTintList(ColorStateList tint) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeAllViews();
        // No item limit here, unlike Material, which throws when the menu has too many.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            Button button = new Button(getContext());
            button.setText(item.getTitle());
            button.setOnClickListener(v -> {
                // The return value is ignored, unlike Material, where true marks the item
                // selected.
                if (listener != null) listener.onNavigationItemSelected(item);
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
