/*
 * Screen that lists five language options and marks the stored LocaleUtil setting as selected.
 * Tapping a different option saves the new setting, relaunches MainActivity in a fresh task, and
 * reports the code to AnalyticsTracker. No fragment is used, so the container id is never read.
 */
package com.ixtedex.master.language;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleUtil;
import app.selratix.tracking.AnalyticsTracker;

import com.ixtedex.master.MainActivity;
import com.ixtedex.master.R;
import com.ixtedex.master.base.activity.BunBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectActivity extends BunBaseActivity implements
        View.OnClickListener, LanguageSelectAdapter.ItemClickListener {

    public View backButton;
    public RecyclerView recyclerView;
    public LanguageSelectAdapter adapter;

    private List<LanguageItem> buildLanguageItems(Context context) {
        List<LanguageItem> items = new ArrayList<>();
        if (null == context) {
            return items;
        }
        // Each item's code is compared with the stored setting. For example, a setting of 3
        // selects only Spanish, and a value outside 0 to 4 selects nothing.
        int languageSettings = LocaleUtil.getLanguageSetting(context);
        Resources resources = context.getResources();
        items.add(new LanguageItem(0, resources.getString(R.string.following_system_language),
                languageSettings == 0));
        items.add(new LanguageItem(1, resources.getString(R.string.Chinese),
                languageSettings == 1));
        items.add(new LanguageItem(2, resources.getString(R.string.English),
                languageSettings == 2));
        items.add(new LanguageItem(3, resources.getString(R.string.Spanish),
                languageSettings == 3));
        items.add(new LanguageItem(4, resources.getString(R.string.Portuguese),
                languageSettings == 4));
        return items;
    }

    private void changeLanguage(int language) {
        LocaleUtil.setLanguageSetting(this, language);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK finishes every activity in the current task, this one included,
        // so the app restarts from MainActivity under the new setting.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_language;
    }

    @Override
    public Fragment getInitialFragment() {
        // Returning null means the base onCreate adds no fragment, so the container id of 0 is
        // never used.
        return null;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set the layout, because the KitKat fallback looks up the
        // placeholder view in that layout.
        setupImmersive();
        backButton = findViewById(R.id.language_back);
        backButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.language_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LanguageSelectAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItems(buildLanguageItems(this));
        adapter.setItemClickListener(this);
    }

    @Override
    public void onItemClick(View itemView, int position, LanguageItem languageItem) {
        if (null == languageItem) {
            return;
        }
        int languageSetting = LocaleUtil.getLanguageSetting(this);
        // Tapping the option that is already active does nothing. For example, with the setting at
        // 2, tapping English neither restarts the app nor reports an event.
        if (languageSetting == languageItem.code) {
            return;
        }
        changeLanguage(languageItem.code);
        // The event is reported after the restart is requested, using the code the user tapped.
        AnalyticsTracker.getInstance().reportEvent(languageItem.code);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.language_back) {
            this.finish();
        }
    }

}
