// Stand-in for an outside library's transparent helper activity; only its type is used.
package com.blankj.utilcode.util;

import android.app.Activity;

public class UtilsTransActivity extends Activity {
}
