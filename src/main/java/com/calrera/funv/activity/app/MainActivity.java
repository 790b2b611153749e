/*
 * Keeps two long-lived tab fragments in one container and switches between them by hiding one and
 * showing the other, driven by the position of the BottomView item that was tapped. The middle
 * position opens VideoListActivity instead. Both fragments are created and added once in onCreate,
 * with the mine tab hidden, so each keeps its views and state across tab switches. showLoginPop
 * shows a confirm dialog that leads to LoginActivity.
 */
package com.calrera.funv.activity.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.calrera.funv.R;
import com.calrera.funv.activity.base.BaseActivity;
import com.calrera.funv.activity.video.VideoListActivity;
import com.calrera.funv.fragment.HomeFragment;
import com.calrera.funv.fragment.MineFragment;
import com.calrera.funv.widget.BottomView;
import com.calrera.funv.widget.CustomDialog;

/**
 * Main screen: the home and mine tabs above the bottom bar, whose middle entry picks a local video
 * to dub from the gallery list.
 */
public class MainActivity extends BaseActivity {
    /**
     * Both fields are set in onCreate before the bottom bar listener can fire, and showFragment
     * expects them to be added already.
     */
    private HomeFragment mHomeFragment;
    private MineFragment mMineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mHomeFragment = new HomeFragment();
        mMineFragment = new MineFragment();
        // Adding both fragments up front and hiding mine makes home the first visible tab, so
        // later switches need only show and hide.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mHomeFragment)
                .add(R.id.fragment_container, mMineFragment)
                .hide(mMineFragment)
                .commit();
        BottomView bottomView = new BottomView(this);
        ((ViewGroup) findViewById(R.id.bottom_layout)).addView(bottomView);
        bottomView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow BottomView's items: 0 and 2 switch tabs, while 1 leaves the
                // tabs as they are and starts the list with type 2.
                switch (position) {
                    case 0:
                        showFragment(mHomeFragment, mMineFragment);
                        break;
                    case 1:
                        Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        break;
                    case 2:
                        showFragment(mMineFragment, mHomeFragment);
                        break;
                }
            }
        });
    }

    /**
     * Show and hide run in one transaction, so the two tabs never appear together and are never
     * both hidden.
     */
    private void showFragment(Fragment show, Fragment hide) {
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
    }

    /**
     * Asks the user to log in; confirming opens the login screen.
     */
    public void showLoginPop() {
        new CustomDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您还没有登录，请先登录")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }
}
