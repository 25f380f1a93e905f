package com.picture;

import android.app.Activity;

//游戏页面：起始页在金币足够时进入这里，游戏本身不在这些源码中
public class MainActivity extends Activity {
}
