package com.game.sdk.floatwindow;

import android.app.Activity;

public class FloatWebActivity extends Activity {
}
