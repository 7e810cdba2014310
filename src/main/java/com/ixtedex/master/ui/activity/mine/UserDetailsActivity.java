/*
 * Hosts UserDetailsFragment for the user whose id arrives in the "uid" intent extra. The base
 * activity gets the layout, the container id and the fragment through the overridden getters.
 */
package com.ixtedex.master.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixtedex.master.R;
import com.ixtedex.master.base.activity.BunBaseActivity;
import com.ixtedex.master.ui.fragment.mine.UserDetailsFragment;

public class UserDetailsActivity extends BunBaseActivity {
    @Override
    public Fragment getInitialFragment() {
        Intent intent = getIntent();
        // A missing extra yields null, which is passed on unchanged in the bundle.
        String uid = intent.getStringExtra("uid");
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        return UserDetailsFragment.newInstance(bundle);
    }

    @Override
    public int getContainerId() {
        return R.id.details_layout;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupImmersive();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_details;
    }
}
