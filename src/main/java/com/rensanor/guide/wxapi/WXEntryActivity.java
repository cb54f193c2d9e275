/*
 * Declares the WeChat callback entry activity, inheriting all behaviour from Fluwx.
 */
package com.rensanor.guide.wxapi;

import com.jarvan.fluwx.wxapi.FluwxWXEntryActivity;

public class WXEntryActivity extends FluwxWXEntryActivity {
}
