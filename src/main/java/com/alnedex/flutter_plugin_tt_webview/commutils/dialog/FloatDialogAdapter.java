/*
 * RecyclerView adapter that turns FloatMenu objects into tappable rows for FloatDialog, applying
 * each menu's optional text and spacing settings when a row is bound. FloatDialog calls setData
 * with its menus and setDialog with itself, so a row click can run the menu's callback and then
 * close that dialog. There is one view type and one row layout, and rows are read from an internal
 * list that only grows.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.flutter_plugin_tt_webview.R;
import com.alnedex.flutter_plugin_tt_webview.device.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type; getItemViewType always returns it.
     */
    private static final int TYPE_NORMAL = 0;

    private Context context;
    private List<FloatMenu> data;
    /**
     * Set by FloatDialog.init so row clicks can close the owning dialog; while it is null, clicks
     * only run callbacks.
     */
    private FloatDialog dialog;

    static class ViewHolderNormal extends RecyclerView.ViewHolder {
        private TextView menuTitle;
        private View bottomSpan;
        private View paddingTop;
        private View paddingBottom;

        public ViewHolderNormal(View itemView) {
            super(itemView);
            menuTitle = itemView.findViewById(R.id.menu_title);
            bottomSpan = itemView.findViewById(R.id.menu_bottom_span);
            paddingTop = itemView.findViewById(R.id.menu_padding_top);
            paddingBottom = itemView.findViewById(R.id.menu_padding_bottom);
        }
    }

    public FloatDialogAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    public void setData(List<FloatMenu> menus) {
        // Menus are appended and never replace earlier rows, and the whole list is then redrawn.
        data.addAll(menus);
        notifyDataSetChanged();
    }

    public FloatDialog getDialog() {
        return dialog;
    }

    public void setDialog(FloatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate the same row layout, so any view type gets a normal row.
        if (viewType == TYPE_NORMAL) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.float_menu_item_normal, parent, false);
            return new ViewHolderNormal(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.float_menu_item_normal, parent, false);
            return new ViewHolderNormal(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderNormal) {
            final FloatMenu menu = getItem(position);
            // getItem returns null past the end of the list, and such a row is left unbound.
            if (menu == null) {
                return;
            }
            ViewHolderNormal viewHolder = (ViewHolderNormal)holder;
            // A colour of 0 counts as unset, so colour, size, title and style are each left as
            // they are unless the menu sets them.
            if (menu.getTextColor() != 0) {
                viewHolder.menuTitle.setTextColor(menu.getTextColor());
            }
            if (menu.getTextSize() > 0) {
                // setTextSize(float) uses scaled pixels (sp), so the menu's size is given in sp.
                viewHolder.menuTitle.setTextSize(menu.getTextSize());
            }
            if (!TextUtils.isEmpty(menu.getTitle())) {
                viewHolder.menuTitle.setText(menu.getTitle());
            }
            // A style of 0 (normal) is skipped; 1, 2 and 3 give bold, italic and bold-italic
            // through Typeface.defaultFromStyle.
            if (menu.getTextStyle() > 0) {
                viewHolder.menuTitle.setTypeface(Typeface.defaultFromStyle(menu.getTextStyle()));
            }
            // Each spacer is shown only when its dp value is positive, is converted to pixels
            // through ScreenUtil.dip2px, and is otherwise removed with GONE.
            if (menu.getBottomSpan() > 0) {
                viewHolder.bottomSpan.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = viewHolder.bottomSpan.getLayoutParams();
                layoutParams.height = ScreenUtil.instance(context).dip2px(menu.getBottomSpan());
                viewHolder.bottomSpan.setLayoutParams(layoutParams);
            } else {
                viewHolder.bottomSpan.setVisibility(View.GONE);
            }
            if (menu.getPaddingTop() > 0) {
                viewHolder.paddingTop.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = viewHolder.paddingTop.getLayoutParams();
                layoutParams.height = ScreenUtil.instance(context).dip2px(menu.getPaddingTop());
                viewHolder.paddingTop.setLayoutParams(layoutParams);
            } else {
                viewHolder.paddingTop.setVisibility(View.GONE);
            }
            if (menu.getPaddingBottom() > 0) {
                viewHolder.paddingBottom.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = viewHolder.paddingBottom.getLayoutParams();
                layoutParams.height = ScreenUtil.instance(context).dip2px(menu.getPaddingBottom());
                viewHolder.paddingBottom.setLayoutParams(layoutParams);
            } else {
                viewHolder.paddingBottom.setVisibility(View.GONE);
            }
            // The position captured at bind time is passed to the callback, which runs before the
            // optional dismiss.
            viewHolder.menuTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menu.getCallback() != null) {
                        menu.getCallback().onItemClick(position);
                    }
                    // Menus that do not ask to dismiss leave the dialog open after their callback.
                    if (menu.isNeedDismiss() && dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when there is no list, so the RecyclerView shows no rows.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_NORMAL;
    }

    private FloatMenu getItem(int position) {
        // Returns null instead of throwing for an index at or past the end of the list.
        if (position >= data.size()) {
            return null;
        }
        return data.get(position);
    }
}
