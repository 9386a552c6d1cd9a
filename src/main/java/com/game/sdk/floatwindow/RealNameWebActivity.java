package com.game.sdk.floatwindow;

import android.app.Activity;

public class RealNameWebActivity extends Activity {
}
