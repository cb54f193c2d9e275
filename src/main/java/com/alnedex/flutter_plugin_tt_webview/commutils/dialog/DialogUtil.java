/*
 * Static helpers that build and show the module's dialogs: a shared loading dialog, CustomDialog
 * variants made through CustomDialog.Builder, alert-style and list-style pop-ups inflated from
 * custom layouts, and a stand-alone loading dialog returned to the caller. Only the shared loading
 * dialog is kept in static state: showLoadingProgressDialog replaces mLoadingDialog and
 * hideLoadingProgressDialog clears it, so a show must be paired with a hide from a live Activity.
 * The other helpers either show their dialog at once or return it unshown through create(),
 * leaving show and dismiss to the caller.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.flutter_plugin_tt_webview.R;
import com.alnedex.flutter_plugin_tt_webview.commutils.CommonUtil;
import com.alnedex.flutter_plugin_tt_webview.commutils.dialog.CustomDialog.DialogBtnClickListener;
import com.alnedex.flutter_plugin_tt_webview.utilslib.StringUtils;
import com.alnedex.flutter_plugin_tt_webview.utilslib.widget.CommonToast;

public class DialogUtil {
    // 加载的dialog
    public static Dialog mLoadingDialog;
    // 提示框
    public static AlertDialog mAlertDialog;

    /**
     * @Description:弹出Toast
     */
    public static void showLongToast(Context cxt, int resId) {
        CommonToast.showToast(resId, 0);
    }

    /**
     * @Description:弹出Toast
     */
    public static void showLongToast(Context cxt, String message) {
        // String overload of the resource-id toast above; both pass the same second argument to
        // CommonToast.
        CommonToast.showToast(message, 0);
    }

    /**
     * Forwards to the overload below, which builds, stores and shows the shared loading dialog.
     */
    public static void showLoadingProgressDialog(Context context, int theme, int labelId, boolean cancelable, boolean refreshable) {
        showLoadingProgressDialog(context, labelId, cancelable, refreshable);
    }

    // 加载dialog
    public static void showLoadingProgressDialog(Context cxt, int labelId, boolean cancelable, boolean refreshable) {
        // This overwrites the shared reference, so an earlier loading dialog that is still showing
        // is dismissed first.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Built on the plain context with no theme wrapper, unlike createLoadingDialog, which
        // wraps the context in a loading-dialog theme.
        mLoadingDialog = new Dialog(cxt);
        View loadingView;
        TextView textView;

        Window window = mLoadingDialog.getWindow();
        // requestFeature must run before setContentView; Android throws if a window feature is
        // requested after content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // 设置自定义View
        LayoutInflater mInflater = LayoutInflater.from(cxt);
        // Inflated with a null root, so the layout's own root size attributes are dropped and the
        // window size set below decides the dialog size.
        loadingView = mInflater.inflate(R.layout.loading_progress_dialog, null);
        textView = loadingView.findViewById(R.id.loading_status_message);
        // labelId is read as a string resource id; an id that does not resolve to a string throws
        // Resources.NotFoundException.
        textView.setText(labelId); // 设置提示文字
        mLoadingDialog.setContentView(loadingView);

        // 背景透明
        window.setBackgroundDrawableResource(R.color.transparent);
        // The attributes are fetched before setLayout so that the gravity written below goes back
        // through setAttributes together with the wrap-content size.
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();

        // 重设宽高
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER;
        window.setAttributes(mLayoutParams);

        // Back-key cancelling follows cancelable, while outside touches follow refreshable.
        mLoadingDialog.setCancelable(cancelable);
        // Android's setCanceledOnTouchOutside(true) also turns cancelable on, so cancelable=false
        // with refreshable=true still lets the back key close the dialog.
        mLoadingDialog.setCanceledOnTouchOutside(refreshable);
        mLoadingDialog.show();
    }

    // dismiss loading dialog
    public static void hideLoadingProgressDialog(Context context) {
        // The context must be an Activity for this cast to succeed.
        Activity activity = (Activity) context;
        // If the Activity is finishing, nothing happens and mLoadingDialog keeps its reference;
        // the next showLoadingProgressDialog call then dismisses it if it is still showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && activity != null && !activity.isFinishing()) {
            mLoadingDialog.dismiss();
            // Clearing the reference lets the next show call skip its dismiss check and ensures a
            // second hide does nothing.
            mLoadingDialog = null;
        }
    }

    public static void showSimpleDialog(Context context, String title,
                                        DialogBtnClickListener positiveListener,
                                        DialogBtnClickListener negativeListener) {

        // Every simple-dialog helper uses the same builder variant, 2, with the tt_ok and
        // tt_cancel labels; the overloads differ only in content type and listeners.
        CustomDialog.Builder simpleDialog = new CustomDialog.Builder(context, 2);
        simpleDialog.setContent(title)
                .setPositiveButton(R.string.tt_ok, positiveListener)
                .setNegativeButton(R.string.tt_cancel, negativeListener)
                .show();

    }

    public static void showSimpleDialog(Context context, int contentId,
                                        DialogBtnClickListener positiveListener,
                                        DialogBtnClickListener negativeListener) {

        CustomDialog.Builder simpleDialog = new CustomDialog.Builder(context, 2);
        simpleDialog.setContent(contentId)
                .setPositiveButton(R.string.tt_ok, positiveListener)
                .setNegativeButton(R.string.tt_cancel, negativeListener)
                .show();

    }

    public static void showSimpleDialog(Context context, String contentId,
                                        DialogBtnClickListener positiveListener) {

        CustomDialog.Builder simpleDialog = new CustomDialog.Builder(context, 2);
        simpleDialog.setContent(contentId)
                .setPositiveButton(R.string.tt_ok, positiveListener)
                .setNegativeButton(R.string.tt_cancel, null)
                .show();

    }

    public static void showSimpleDialog(Context context, int contentId,
                                        DialogBtnClickListener positiveListener) {
        CustomDialog.Builder simpleDialog = new CustomDialog.Builder(context, 2);
        simpleDialog.setContent(contentId)
                .setPositiveButton(R.string.tt_ok, positiveListener)
                .setNegativeButton(R.string.tt_cancel, null)
                .show();

    }

    public static void showSimpleDialog(Context context, int contentId,
                                        boolean cancelable, DialogBtnClickListener positiveListener) {
        CustomDialog.Builder simpleDialog = new CustomDialog.Builder(context, 2);

        // create() rather than show() is used so that touch-outside behaviour can be set before
        // the dialog appears.
        CustomDialog dialog = simpleDialog.setContent(contentId)
                .setPositiveButton(R.string.tt_ok, positiveListener)
                .setNegativeButton(R.string.tt_cancel, null)
                .create();

        // The cancelable flag here only governs touches outside the dialog; the back key keeps
        // CustomDialog's own setting.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();

    }

    public static void showSimpleDialog(Context context, int contentId,
                                        boolean cancelable, DialogBtnClickListener positiveListener,
                                        DialogBtnClickListener negativeListener) {

        CustomDialog.Builder simpleDialog = new CustomDialog.Builder(context, 2);

        CustomDialog dialog = simpleDialog.setContent(contentId)
                .setPositiveButton(R.string.tt_ok, positiveListener)
                .setNegativeButton(R.string.tt_cancel, negativeListener)
                .create();

        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();

    }

    public static CustomDialog createSimpleDialog(Context context, int contentId,
                                                  boolean onceButton, DialogBtnClickListener positiveListener) {
        CustomDialog.Builder simpleDialog = new CustomDialog.Builder(context, 2);

        // Content is set before the branch, so the single-button path gets it as well.
        simpleDialog.setContent(contentId);

        if (onceButton) {
            // With onceButton the dialog gets one OK button bound to positiveListener; otherwise
            // it gets OK and Cancel with no listener on Cancel.
            return simpleDialog.setSingleButton(R.string.tt_ok, positiveListener).create();
        }
        return simpleDialog.setContent(contentId)
                .setPositiveButton(R.string.tt_ok, positiveListener)
                .setNegativeButton(R.string.tt_cancel, null)
                .create();

    }

    /**
     * Same as the two-button form but the caller picks both button label ids and both listeners.
     */
    public static CustomDialog createSimpleDialog(Context context, int contentId, int positiveButtonText,
                                                  DialogBtnClickListener positiveListener,
                                                  int negativeButtonText,
                                                  DialogBtnClickListener negativeListener) {
        CustomDialog.Builder simpleDialog = new CustomDialog.Builder(context, 2);
        return simpleDialog
                .setContent(contentId)
                .setPositiveButton(positiveButtonText, positiveListener)
                .setNegativeButton(negativeButtonText, negativeListener)
                .create();
    }

    public static CustomDialog createSimpleDialog(Context context, String contentId, int positiveButtonText,
                                                  DialogBtnClickListener positiveListener,
                                                  int negativeButtonText,
                                                  DialogBtnClickListener negativeListener) {
        CustomDialog.Builder simpleDialog = new CustomDialog.Builder(context, 2);
        return simpleDialog
                .setContent(contentId)
                .setPositiveButton(positiveButtonText, positiveListener)
                .setNegativeButton(negativeButtonText, negativeListener)
                .create();
    }

    public static CustomDialog createSimpleDialog(Context context, String contentId, String subContenId,
                                                  int positiveButtonText, int negativeButtonText,
                                                  DialogBtnClickListener positiveListener,
                                                  DialogBtnClickListener negativeListener) {
        // Adds a second line of text through setSubContent under the main content.
        CustomDialog.Builder simpleDialog = new CustomDialog.Builder(context, 2);
        return simpleDialog
                .setContent(contentId)
                .setSubContent(subContenId)
                .setPositiveButton(positiveButtonText, positiveListener)
                .setNegativeButton(negativeButtonText, negativeListener)
                .create();
    }

    public static void showNormalDialog(Context context,
                                        int titleId, int contentId,
                                        int negativeButtonText,
                                        int positiveButtonText,
                                        DialogBtnClickListener negitiveListener,
                                        DialogBtnClickListener positiveListener) {
        // Builder variant 1 is the only one here that sets a title together with two
        // caller-labelled buttons.
        CustomDialog.Builder normalDialog = new CustomDialog.Builder(context, 1);
        normalDialog.setTitle(titleId)
                .setContent(contentId)
                .setPositiveButton(positiveButtonText, positiveListener)
                .setNegativeButton(negativeButtonText, negitiveListener)
                .show();
    }

    public static void showSingleBtnDialog(Context context,
                                           int titleId, int contentId,
                                           DialogBtnClickListener listener) {
        // Variant 3 shows a title, content and one button labelled with the
        // copy_schedule_dialog_btn string.
        CustomDialog.Builder singleBtnDialog = new CustomDialog.Builder(context, 3);
        singleBtnDialog.setTitle(titleId)
                .setContent(contentId)
                .setSingleButton(R.string.copy_schedule_dialog_btn, listener)
                .show();
    }

    public static void showSingleBtnCopyDialog(Context context,
                                           String titleId, String contentId,
                                           DialogBtnClickListener listener) {
        // Variant 5 takes plain strings for title and content and labels its single button with
        // tt_ok.
        CustomDialog.Builder singleBtnDialog = new CustomDialog.Builder(context, 5);
        singleBtnDialog.setTitle(titleId)
                .setContent(contentId)
                .setSingleButton(R.string.tt_ok, listener)
                .show();
    }



    /**
     * 创建带输入框的弹窗
     *
     * @param context                 上下文
     * @param placeHolderId           输入框占位字符id
     * @param positiveListener        确认按钮点击监听器
     * @param inputNegativeButtonText 取消按钮点击监听器
     * @return 返回弹窗
     */
    public static CustomDialog createInputDialog(Context context, int placeHolderId, CustomDialog.InputDialogBtnClickListener positiveListener,
                                                 CustomDialog.InputDialogBtnClickListener inputNegativeButtonText) {
        // Variant 4 takes input-aware listeners; the placeholder id is passed to setTitle.
        CustomDialog.Builder simpleDialog = new CustomDialog.Builder(context, 4);
        return simpleDialog
                .setTitle(placeHolderId)
                .setInputPositiveButton(R.string.tt_ok, positiveListener)
                .setInputNegativeButton(R.string.tt_cancel, inputNegativeButtonText)
                .create();
    }

    /**
     * 展示类似ios的二级弹窗
     *
     * @param context            上下文
     * @param titleId            标题
     * @param confirmListener    确认点击监听
     */
    public static void showCustomAlertDialog(Context context, int titleId, boolean showCancel,
                                             DialogInterface.OnClickListener confirmListener) {
        // The theme wrapper styles the dialog window, while the content view is inflated from the
        // unwrapped context.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.CustomDialogTheme));
        View view = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog, null);
        TextView titleView = view.findViewById(R.id.dialog_title);
        TextView btnCancel = view.findViewById(R.id.dialog_cancel);
        TextView btnConfirm = view.findViewById(R.id.dialog_confirm);
        titleView.setText(titleId); // 设置标题
        // Hidden with GONE, so the cancel button also gives up its space in the layout.
        if (!showCancel) {
            btnCancel.setVisibility(View.GONE);
        }
        alertDialog.setView(view);
        AlertDialog dialog = alertDialog.create();
        // Outside touches always close this dialog, whatever showCancel is.
        dialog.setCanceledOnTouchOutside(true); // 外部可关闭
        // getWindow is non-null once create() has run, so the animation style can be set before
        // show().
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimationStyle); // 设置底部向上动画展示
        // Listeners are attached after show(); clicks are delivered later on the same main thread,
        // so none can be missed.
        dialog.show();

        // 取消弹窗
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 确认事件
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a confirm listener is given, the dialog stays open unless that listener
                // dismisses it; without one, confirm just closes the dialog.
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 展示类似ios的列表弹窗
     *
     * @param context            上下文
     * @param items              展示列表
     * @param itemClickListener  列表点击监听
     */
    public static void showListDialog(Context context, String[] items, AdapterView.OnItemClickListener itemClickListener) {
        final Dialog alertDialog = new Dialog(
                new ContextThemeWrapper(context, R.style.CustomDialogTheme));
        View view = LayoutInflater.from(context).inflate(R.layout.tt_custom_list_dialog, null);
        ListView listView = view.findViewById(R.id.item_list);
        alertDialog.setContentView(view);
        // 设置分割线
        int sepLineColor = R.color.list_line_bg;
        // Night mode switches the divider to its night colour resource.
        if (CommonUtil.isNightMode()) {
            sepLineColor = R.color.list_line_bg_night;
        }
        listView.setDivider(new ColorDrawable(context.getResources().getColor(sepLineColor)));
        // Divider height is in pixels, so it is one physical pixel on every screen density.
        listView.setDividerHeight(1);
        // 设置数据
        ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.tt_custom_list_dialog_item, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs first and the dialog is closed afterwards, so the
                // listener still sees the list while handling the click.
                itemClickListener.onItemClick(parent, view, position, id); // 执行点击
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setWindowAnimations(R.style.DialogAnimationStyle); // 设置底部向上动画展示
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff)); // 弹窗背景透明
    }

    /**
     * 展示类似ios的二级弹窗(含取消和确定按钮)
     *
     * @param context            上下文
     * @param title              标题
     * @param confirmTextId      确认文案
     * @param confirmListener    确认点击监听
     * @param cancelTextId       取消文案
     * @param cancelListener     取消点击监听
     */
    public static void showAlertDialog(Context context, String title, boolean showCancel,
                                       int confirmTextId, DialogInterface.OnClickListener confirmListener,
                                       int cancelTextId, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.CustomDialogTheme));
        View view = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog, null);
        TextView titleView = view.findViewById(R.id.dialog_title);
        TextView btnCancel = view.findViewById(R.id.dialog_cancel);
        TextView btnConfirm = view.findViewById(R.id.dialog_confirm);
        titleView.setText(title);
        alertDialog.setView(view);
        AlertDialog dialog = alertDialog.create();
        // Unlike showCustomAlertDialog, showCancel here controls outside-touch closing and the
        // cancel button is always visible.
        dialog.setCanceledOnTouchOutside(showCancel); // 外部可关闭
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimationStyle); // 设置底部向上动画展示
        dialog.show();

        // 取消弹窗
        btnCancel.setText(cancelTextId);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and the dialog is dismissed after it either way, so
                // listeners do not need to close it.
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            }
        });
        // 确认事件
        btnConfirm.setText(confirmTextId);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            }
        });
    }

    // 创建加载弹窗
    public static Dialog createLoadingDialog(Context cxt, int labelId, boolean cancelable, boolean refreshable) {
        // The dialog is not stored in mLoadingDialog, so hideLoadingProgressDialog never touches
        // it; the caller owns showing and dismissing it.
        Dialog loadingDialog = new Dialog(new ContextThemeWrapper(cxt, R.style.CustomDialogTheme_LoadingDialog));

        Window window = loadingDialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // 设置自定义View
        LayoutInflater mInflater = LayoutInflater.from(cxt);
        View loadingView = mInflater.inflate(R.layout.tt_common_loading_dialog, null);
        TextView textView = loadingView.findViewById(R.id.loading_status_message);
        // The label is resolved to text first so an empty string can be detected.
        String message = cxt.getResources().getString(labelId);
        // An empty label hides the TextView, leaving only the rest of the layout visible.
        if (StringUtils.isEmpty(message)){
            textView.setVisibility(View.GONE);
        }else{
            textView.setText(message); // 设置提示文字
        }
        loadingDialog.setContentView(loadingView);

        // 背景透明
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();

        // 重设宽高
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER;
        window.setAttributes(mLayoutParams);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(refreshable);
        // Returned unshown; the caller must call show().
        return loadingDialog;
    }

}
