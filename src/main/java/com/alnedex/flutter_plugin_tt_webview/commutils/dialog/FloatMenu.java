/*
 * Holds the display settings of one pop-up menu: title, bottom span, click callback, text size,
 * colour and style, menu type, whether a click closes it, and the top and bottom padding of each
 * child view. Values are plain fields read and written through accessors, with no checking. The
 * nested Builder fills a single instance through those same setters and hands it back.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.dialog;

public class FloatMenu {
    /**
     * Style codes stored in textStyle; BOLD_ITALIC (3) equals BOLD | ITALIC (1 | 2).
     */
    public static final int NORMAL = 0;//  字体正常
    public static final int BOLD = 1;//   加粗
    public static final int ITALIC = 2;//斜体
    public static final int BOLD_ITALIC = 3;//   加粗+斜体

    /**
     * 弹窗标题
     */
    private String title;
    /**
     * 弹窗距离底部的距离
     */
    private int bottomSpan;
    /**
     * 弹窗的回调
     */
    private FloatMenuCallback callback;
    /**
     * 字体大小
     */
    private int textSize;
    /**
     * 字体颜色
     */
    private int textColor;
    /**
     * 内容显示的风格
     */
    private int menuType;//弹窗类型
    /**
     * 点击事件是否需要关闭弹窗
     */
    private boolean needDismiss;
    /**
     * 字体样式：正常、加粗、斜体、加粗+斜体
     */
    private int textStyle = NORMAL;
    /**
     * 子view 上下的padding
     */
    private int paddingTop;
    /**
     * Paired with paddingTop under the comment above; both start at 13 in either constructor.
     */
    private int paddingBottom;

    /**
     * Defaults: bottomSpan 1, a click closes the menu, and padding 13 above and below; textSize,
     * textColor and menuType stay 0, title stays null and textStyle stays NORMAL.
     */
    public FloatMenu() {
        this.bottomSpan = 1;
        needDismiss = true;
        this.paddingTop = 13;
        this.paddingBottom = 13;
    }

    /**
     * Sets the same defaults as the no-argument constructor plus the title, so a changed default
     * has to be changed in both.
     */
    public FloatMenu(String title) {
        this.title = title;
        this.bottomSpan = 1;
        needDismiss = true;
        this.paddingTop = 13;
        this.paddingBottom = 13;
    }


    public int getBottomSpan() {
        return bottomSpan;
    }

    public void setBottomSpan(int bottomSpan) {
        this.bottomSpan = bottomSpan;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null until setCallback is called; nothing here supplies a default.
     */
    public FloatMenuCallback getCallback() {
        return callback;
    }

    public void setCallback(FloatMenuCallback callback) {
        this.callback = callback;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public boolean isNeedDismiss() {
        return needDismiss;
    }

    public void setNeedDismiss(boolean needDismiss) {
        this.needDismiss = needDismiss;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getTextStyle() {
        return textStyle;
    }

    /**
     * Any int is stored as given; callers are expected to pass one of NORMAL, BOLD, ITALIC or
     * BOLD_ITALIC.
     */
    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    /**
     * Fluent builder that writes each option straight into one FloatMenu made by the no-argument
     * constructor, so options never set keep its defaults.
     */
    public static class Builder {
        private FloatMenu menu;

        public Builder() {
            menu = new FloatMenu();
        }

        public Builder setBottomSpan(int bottomSpan) {
            menu.setBottomSpan(bottomSpan);
            return this;
        }

        public Builder setTitle(String title) {
            menu.setTitle(title);
            return this;
        }

        public Builder setCallback(FloatMenuCallback callback) {
            menu.setCallback(callback);
            return this;
        }

        public Builder setTextSize(int textSize) {
            menu.setTextSize(textSize);
            return this;
        }

        public Builder setTextColor(int textColor) {
            menu.setTextColor(textColor);
            return this;
        }

        public Builder setMenuType(int menuType) {
            menu.setMenuType(menuType);
            return this;
        }

        public Builder setNeedDismiss(boolean needDismiss) {
            menu.setNeedDismiss(needDismiss);
            return this;
        }

        public Builder setPaddingTop(int paddingTop) {
            menu.setPaddingTop(paddingTop);
            return this;
        }

        public Builder setPaddingBottom(int paddingBottom) {
            menu.setPaddingBottom(paddingBottom);
            return this;
        }

        public Builder setTextStyle(int textStyle) {
            menu.setTextStyle(textStyle);
            return this;
        }

        /**
         * Returns that same instance on each call, not a copy; a setter called on this builder
         * after build still changes the returned menu.
         */
        public FloatMenu build() {
            return menu;
        }
    }
}
