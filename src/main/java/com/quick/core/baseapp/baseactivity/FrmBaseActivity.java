package com.quick.core.baseapp.baseactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.belribex.h5_hybrid_plugin.R;
import com.quick.core.baseapp.theme.BaseThemeControl;
import com.quick.core.ui.app.IPageControl;
import com.quick.core.ui.app.NbBar;
import com.quick.core.ui.app.PageControl;

/**
 * A page with a navigation bar (back button) over its content, in the theme's colours.
 */
public class FrmBaseActivity extends FragmentActivity {
    public IPageControl pageControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_base_activity);
        BaseThemeControl.Theme theme = BaseThemeControl.getInstance().getTheme();
        findViewById(R.id.nb_bar).setBackgroundColor(theme.barColor);
        TextView back = findViewById(R.id.nb_back);
        back.setTextColor(theme.textColor);
        back.setOnClickListener(v -> onNbBack());
        pageControl = new PageControl(this, new NbBar(findViewById(R.id.nb_bar)));
    }

    /** Shows the layout as the page's content, under the navigation bar. */
    public void setLayout(int layoutId) {
        ViewGroup content = findViewById(R.id.frm_content);
        content.removeAllViews();
        LayoutInflater.from(this).inflate(layoutId, content, true);
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public Context getContext() {
        return this;
    }

    /** The navigation bar's back button: the page closes. */
    public void onNbBack() {
        finish();
    }
}
