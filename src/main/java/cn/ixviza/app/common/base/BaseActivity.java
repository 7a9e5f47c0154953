/*
 * Base for screens that puts each activity on the ExitApplication stack for its lifetime and keeps
 * itself as mContext. initView runs setToolbar and then setCustomToolbarTitle. The menu callbacks
 * go straight to abstract hooks, so every concrete subclass must supply all four.
 */
package cn.ixviza.app.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import cn.ixviza.app.ExitApplication;
import cn.ixviza.app.common.iface.BaseViewInterface;

public abstract class BaseActivity extends AppCompatActivity implements BaseViewInterface {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registering after super.onCreate makes the newest created activity ExitApplication's
        // current one.
        ExitApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removing before super.onDestroy means a destroyed activity is never returned by
        // currentActivity or finished again by appExit.
        ExitApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        setToolbar();
        setCustomToolbarTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return onCreateOptionsMenuPersonal(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onOptionsItemSelectedPersonal(item);
    }

    /**设置Toolbar*/
    protected abstract void setToolbar();

    /**设置Toolbar的标题*/
    protected abstract void setCustomToolbarTitle();

    protected abstract boolean onCreateOptionsMenuPersonal(Menu menu);

    protected abstract boolean onOptionsItemSelectedPersonal(MenuItem item);
}
