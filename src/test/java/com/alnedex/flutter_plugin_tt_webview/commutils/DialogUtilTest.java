/*
 * Robolectric tests that open each DialogUtil dialog on a plain activity, find the newest one
 * through ShadowDialog, and click its buttons. Listeners append to the shared clicks list, and
 * each test ends by comparing that list, checking both which listeners fired and in what order.
 * The @Before step sets the utility context before any dialog is built.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.flutter_plugin_tt_webview.R;
import com.alnedex.flutter_plugin_tt_webview.commutils.dialog.CustomDialog;
import com.alnedex.flutter_plugin_tt_webview.commutils.dialog.DialogUtil;
import com.alnedex.flutter_plugin_tt_webview.commutils.dialog.FloatDialog;
import com.alnedex.flutter_plugin_tt_webview.commutils.dialog.FloatMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {
    private Activity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.setupActivity(Activity.class);
        CommUtilsEnv.setContext(activity.getApplicationContext());
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Answers null for a view that is not visible, so assertNull means that part of the dialog is
     * hidden.
     */
    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void customDialogsShowTheirTextsAndButtonsReachListeners() {
        // A string-only simple dialog hides its title and shows a Cancel negative button. The
        // positive click records "ok" and dismisses the dialog.
        DialogUtil.showSimpleDialog(activity, "Delete?", v -> clicks.add("ok"), v -> clicks.add("cancel"));
        Dialog simple = latest();
        assertNull(text(simple, R.id.custom_dialog_title));
        assertEquals("Delete?", text(simple, R.id.custom_dialog_content));
        assertEquals("Cancel", text(simple, R.id.custom_dialog_negative));
        simple.findViewById(R.id.custom_dialog_positive).performClick();
        assertFalse(simple.isShowing());

        // The arguments are the title, content, negative and positive text resources, then the
        // negative and positive listeners.
        DialogUtil.showNormalDialog(activity, R.string.tt_ok, R.string.non_wifi_tips, R.string.tt_cancel, R.string.tt_ok,
                v -> clicks.add("negative"), v -> clicks.add("positive"));
        assertEquals("OK", text(latest(), R.id.custom_dialog_title));
        assertEquals("You are not on Wi-Fi", text(latest(), R.id.custom_dialog_content));
        latest().findViewById(R.id.custom_dialog_negative).performClick();

        // The single-button form hides the negative button and labels the positive one Got it.
        DialogUtil.showSingleBtnDialog(activity, R.string.tt_ok, R.string.non_wifi_tips, v -> clicks.add("single"));
        assertNull(text(latest(), R.id.custom_dialog_negative));
        assertEquals("Got it", text(latest(), R.id.custom_dialog_positive));
        latest().findViewById(R.id.custom_dialog_positive).performClick();

        // With a null listener, the positive button still dismisses the dialog.
        DialogUtil.showSingleBtnCopyDialog(activity, "Copied", "abc", null);
        assertEquals("Copied", text(latest(), R.id.custom_dialog_title));
        latest().findViewById(R.id.custom_dialog_positive).performClick();
        assertFalse(latest().isShowing());

        // The create methods build the dialog without showing it. The sub content line is shown
        // when one is given.
        CustomDialog sub = DialogUtil.createSimpleDialog(activity, "Main", "Sub", R.string.tt_ok, R.string.tt_cancel, null, null);
        assertFalse(sub.isShowing());
        assertEquals("Sub", text(sub, R.id.custom_dialog_sub_content));
        // This overload with true leaves the negative button hidden.
        assertNull(text(DialogUtil.createSimpleDialog(activity, R.string.tt_ok, true, null), R.id.custom_dialog_negative));

        // The input dialog shows the resource as the field's hint and hands the typed text to the
        // positive listener.
        CustomDialog input = DialogUtil.createInputDialog(activity, R.string.non_wifi_tips,
                (v, typed) -> clicks.add("typed " + typed), (v, typed) -> clicks.add("dropped"));
        input.show();
        EditText field = input.findViewById(R.id.custom_dialog_input);
        assertEquals("You are not on Wi-Fi", field.getHint().toString());
        field.setText("my name");
        input.findViewById(R.id.custom_dialog_positive).performClick();
        assertFalse(input.isShowing());
        // "cancel" and "dropped" are absent because those buttons were never clicked.
        assertEquals(List.of("ok", "negative", "single", "typed my name"), clicks);
    }

    @Test
    public void alertAndListDialogsCloseAsCoded() {
        // With false the cancel button is gone, and confirm dismisses the dialog even without a
        // listener.
        DialogUtil.showCustomAlertDialog(activity, R.string.non_wifi_tips, false, null);
        Dialog alert = latest();
        assertEquals(View.GONE, alert.findViewById(R.id.dialog_cancel).getVisibility());
        alert.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(alert.isShowing());

        DialogUtil.showCustomAlertDialog(activity, R.string.non_wifi_tips, true, (d, which) -> clicks.add("confirm"));
        latest().findViewById(R.id.dialog_confirm).performClick();
        // With true and a listener, confirm runs the listener but the dialog stays open.
        assertTrue(latest().isShowing());

        // The null positive listener is never used, because only the cancel button is clicked,
        // which runs its listener and dismisses.
        DialogUtil.showAlertDialog(activity, "Leave?", true, R.string.tt_ok, null, R.string.tt_cancel, (d, which) -> clicks.add("cancel"));
        Dialog both = latest();
        assertEquals("Leave?", text(both, R.id.dialog_title));
        assertEquals("OK", text(both, R.id.dialog_confirm));
        both.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(both.isShowing());

        DialogUtil.showListDialog(activity, new String[]{"Camera", "Album"}, (parent, view, position, id) -> clicks.add("item " + position));
        Dialog list = latest();
        ListView items = list.findViewById(R.id.item_list);
        assertEquals("Album", items.getAdapter().getItem(1));
        // An item click reports its position, 1 here, and dismisses the list dialog.
        items.performItemClick(null, 1, 1);
        assertFalse(list.isShowing());
        assertEquals(List.of("confirm", "cancel", "item 1"), clicks);
    }

    @Test
    public void loadingDialogsShowTheirLabelAndHide() {
        DialogUtil.showLoadingProgressDialog(activity, R.string.non_wifi_tips, false, false);
        Dialog first = DialogUtil.mLoadingDialog;
        // Showing a second loading dialog hides the first and replaces the shared mLoadingDialog
        // field.
        DialogUtil.showLoadingProgressDialog(activity, R.string.tt_ok, false, false);
        Dialog loading = DialogUtil.mLoadingDialog;
        assertFalse(first.isShowing());
        assertTrue(loading.isShowing());
        assertEquals("OK", text(loading, R.id.loading_status_message));
        // Hiding dismisses the dialog and clears the field to null.
        DialogUtil.hideLoadingProgressDialog(activity);
        assertFalse(loading.isShowing());
        assertNull(DialogUtil.mLoadingDialog);

        // createLoadingDialog builds the dialog with its label but does not show it.
        Dialog created = DialogUtil.createLoadingDialog(activity, R.string.non_wifi_tips, true, false);
        assertFalse(created.isShowing());
        assertEquals("You are not on Wi-Fi", text(created, R.id.loading_status_message));
    }

    @Test
    public void floatDialogShowsStyledRowsAndClickDismisses() {
        FloatDialog dialog = new FloatDialog.Builder(activity)
                .addMenu(new FloatMenu.Builder().setTitle("Share").setTextStyle(FloatMenu.BOLD_ITALIC)
                        .setCallback(position -> clicks.add("menu " + position)).build())
                .addMenu(new FloatMenu.Builder().setTitle("Close").setTextStyle(FloatMenu.BOLD).build())
                .build();
        dialog.show();
        // The RecyclerView lays out its rows on the main looper, so the looper is drained before
        // the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = dialog.findViewById(R.id.float_menus_rl);
        assertEquals(2, rows.getChildCount());
        TextView share = rows.getChildAt(0).findViewById(R.id.menu_title);
        TextView close = rows.getChildAt(1).findViewById(R.id.menu_title);
        assertEquals("Share", share.getText().toString());
        // The menu text styles map to the matching Typeface styles.
        assertEquals(Typeface.BOLD_ITALIC, share.getTypeface().getStyle());
        assertEquals(Typeface.BOLD, close.getTypeface().getStyle());

        share.performClick();
        // After 500 ms of main looper time, the click callback has run and the dialog is
        // dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("menu 0"), clicks);
        assertFalse(dialog.isShowing());
    }
}
