/*
 * Hands the Application to the ad SDK bridge as soon as the base context is attached.
 */
package cn.veltefen.crash;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        VeltefenPlug.GetInstance().AttachBase(this);
    }

}
