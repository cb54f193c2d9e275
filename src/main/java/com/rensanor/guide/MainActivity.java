/*
 * Declares the app's main screen as a Flutter host activity.
 */
package com.rensanor.guide;

import io.flutter.embedding.android.FlutterFragmentActivity;

public class MainActivity extends FlutterFragmentActivity {}
