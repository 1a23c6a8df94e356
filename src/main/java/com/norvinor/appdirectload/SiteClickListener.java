/*
 * Opens the site's home page in whatever app handles ACTION_VIEW for web links; onCreate binds it
 * to the moreGame view. startActivity throws if no app can handle the intent.
 */
package com.norvinor.appdirectload;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SiteClickListener implements View.OnClickListener {

    final MainActivity activity;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        //Url 就是你要打开的网址
        intent.setData(Uri.parse("https://m.gamesite.example/"));
        //Action 就是设置Intent的属性为查看
        intent.setAction(Intent.ACTION_VIEW);
        //然后就启动Activity了
        activity.startActivity(intent);
    }

    SiteClickListener(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }
}
