/*
 * Shows the signed-in user's profile page. On every resume it reads the User singleton and either
 * fills the header (name, avatar, gender icon, age) and loads a PublishFragment for that user's id
 * into the data container, or hides both and shows the login hint. Taps on the header rows lead to
 * Navigator screens or to the login check. setupTabs maps the two tab tags to container ids by
 * shared index, and onTabChanged places a fragment under a tag only if none exists yet. Views are
 * bound in initView during onCreateView, and refreshLoginState relies on that having run first.
 */
package com.ixtedex.master.ui.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.login.LoginHelper;
import app.router.Navigator;
import app.common.base.lib.image.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtedex.master.R;
import com.ixtedex.master.base.fragment.BaseFragment;
import com.ixtedex.master.login.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener, TabHost.OnTabChangeListener {
    public static final String TAG = "MineFragment";
    /**
     * Built from the context in onCreate and used by createTabView to inflate tab indicators.
     */
    public LayoutInflater layoutInflater;
    public TabHost tabHost;

    public View infoLayout;
    public View loginNoHintView;
    public View loginMessageView;
    public FrameLayout dataLayout;

    public TextView nickNameText;
    public SimpleDraweeView headerImage;
    public ImageView sexImage;
    public TextView ageText;
    public TextView likeNumText;
    public TextView fansNumText;
    public TextView attentionNumText;
    public TextView compileText;

    /**
     * Tab tags; onTabChanged receives these as tabId and also uses them as fragment tags.
     */
    public final String publishTab = "PUBLISH";
    public final String likeTab = "LIKE";

    /**
     * Parallel to tabNames: index 0 is PUBLISH with mine_tab_publish and index 1 is LIKE with
     * mine_tab_like, so both lists must keep the same order.
     */
    public final int[] tabIds = new int[]{R.id.mine_tab_publish, R.id.mine_tab_like};
    public List<String> tabNames = new ArrayList<>(Arrays.asList(publishTab, likeTab));
    /**
     * Filled by setupTabs from string resources and read by position in createTabView; each
     * setupTabs call appends two more.
     */
    public List<String> tabTitles = new ArrayList<>();

    /**
     * The activity's manager, not the child manager, so tags it finds are looked up across the
     * whole activity.
     */
    public FragmentManager fragmentManager;
    public boolean checked;

    /**
     * Called from onResume, so returning from the login, edit or settings screens redraws the
     * header. Name, avatar and age are only written when non-empty, so an empty value leaves
     * whatever the view showed before.
     */
    private void refreshLoginState() {
        boolean login = User.getInstance().isLogin();
        if (login) {
            loginNoHintView.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);

            // Replaces the child fragment each time, so every resume while logged in starts the
            // feed again from page 1.
            showPublishFragment();
            dataLayout.setVisibility(View.VISIBLE);

            String nickName = User.getInstance().getName();
            if (!TextUtils.isEmpty(nickName)) {
                nickNameText.setText(nickName);
            }
            String avatar = User.getInstance().getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.loadImage(headerImage, avatar);
            }
            int gender = User.getInstance().getGender();
            // Made visible first so that an earlier GONE for an unknown gender is undone when the
            // value changes.
            sexImage.setVisibility(View.VISIBLE);
            // Gender 1 shows ic_girl, 2 shows ic_boy and 3 shows ic_gender_x; any other value,
            // such as 0, hides the icon.
            if (1 == gender) {
                sexImage.setImageResource(R.drawable.ic_girl);
            } else if (2 == gender) {
                sexImage.setImageResource(R.drawable.ic_boy);
            } else if (3 == gender) {
                sexImage.setImageResource(R.drawable.ic_gender_x);
            } else {
                sexImage.setVisibility(View.GONE);
            }
            String age = User.getInstance().getAge();
            if (!TextUtils.isEmpty(age)) {
                ageText.setText(age);
            }
        } else {
            infoLayout.setVisibility(View.GONE);
            loginNoHintView.setVisibility(View.VISIBLE);

            dataLayout.setVisibility(View.GONE);
        }
    }

    public static MineFragment newInstance(Bundle args) {
        MineFragment frag = new MineFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Unlike newInstance, a null bundle leaves the arguments unset instead of passing null to
     * setArguments.
     */
    public static MineFragment newInstanceSafe(@Nullable Bundle args) {
        MineFragment frag = new MineFragment();
        if (args != null) {
            frag.setArguments(args);
        }
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(getContext());

        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLoginState();
    }

    private View createTabView(int position) {
        View view = layoutInflater.inflate(R.layout.inco_me_tab_item, null);
        TextView textView = view.findViewById(R.id.tab_text);
        // position must be below tabTitles.size(), so setupTabs adds the titles before it builds
        // any tab.
        textView.setText(tabTitles.get(position));
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.mine_attention).setOnClickListener(this);
        view.findViewById(R.id.mine_fans).setOnClickListener(this);
        view.findViewById(R.id.mine_setting).setOnClickListener(this);
        view.findViewById(R.id.header_iv).setOnClickListener(this);

        infoLayout = view.findViewById(R.id.info_rl);
        loginNoHintView = view.findViewById(R.id.login_no_hint);
        // Tapping the logged-out hint runs the login check with the "my" argument.
        loginNoHintView.setOnClickListener(this);
        loginMessageView = view.findViewById(R.id.login_message);
        compileText = view.findViewById(R.id.mine_compile);
        compileText.setOnClickListener(this);

        nickNameText = view.findViewById(R.id.nick_name_tv);
        headerImage = view.findViewById(R.id.header_iv);
        sexImage = view.findViewById(R.id.mine_sex);
        ageText = view.findViewById(R.id.mine_age);
        likeNumText = view.findViewById(R.id.mine_like_num);
        fansNumText = view.findViewById(R.id.mine_fans_num);
        attentionNumText = view.findViewById(R.id.mine_attention_num);

        tabHost = view.findViewById(R.id.mine_tab_host);

        dataLayout = view.findViewById(R.id.mine_data_fl);
    }

    private void showPublishFragment() {
        Bundle bundle = new Bundle();
        // Passed under "uid", the key PublishFragment reads in its initView.
        String userId = User.getInstance().getId();
        bundle.putString("uid", userId);

        // 获取 FragmentTransaction 对象
        FragmentTransaction fragmentTransaction =
                getChildFragmentManager().beginTransaction();
        // 添加碎片
        fragmentTransaction.replace(R.id.mine_data_fl, PublishFragment.newInstanceSafe(bundle));
        // 提交修改
        fragmentTransaction.commit();
    }

    private void setupTabs() {
        String publish = getString(R.string.publish);
        String like = getString(R.string.like);
        tabTitles.add(publish);
        tabTitles.add(like);

        // Registered before tabs are added, so adding the first tab, which becomes current, can
        // already call onTabChanged.
        tabHost.setOnTabChangedListener(this);
        // setup() is required before addTab when the TabHost comes from a layout.
        tabHost.setup();

        for (int i = 0; i < tabNames.size(); i++) {
            String title = tabNames.get(i);
            // The later setIndicator replaces the plain TextView, so the inflated title view is
            // what shows. The tag is the tabNames entry that onTabChanged later receives.
            TabHost.TabSpec spec = tabHost.newTabSpec(title)
                    .setIndicator(new TextView(getContext()))
                    .setIndicator(createTabView(i))
                    .setContent(tabIds[i]);
            tabHost.addTab(spec);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        if (TextUtils.isEmpty(tabId)) {
            return;
        }
        // A fragment already under this tag means the tab was filled before, so each tag is placed
        // once.
        if (fragmentManager.findFragmentByTag(tabId) != null) {
            return;
        }
        if (publishTab.equals(tabId)) {
            MineFragment mePlayListFragment = new MineFragment();
            // indexOf("PUBLISH") is 0, which gives tabIds[0] = mine_tab_publish as the container.
            int index = tabIds[tabNames.indexOf(publishTab)];
            // commitAllowingStateLoss lets this run even after the state is saved, but then the
            // change is not kept in that saved state.
            fragmentManager.beginTransaction().replace(index, mePlayListFragment, publishTab).commitAllowingStateLoss();
        } else if (likeTab.equals(tabId)) {
            MineFragment meCollectListFragment = new MineFragment();
            // indexOf("LIKE") is 1, so the container is tabIds[1] = mine_tab_like.
            int index = tabIds[tabNames.indexOf(likeTab)];
            fragmentManager.beginTransaction().replace(index, meCollectListFragment, likeTab).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids without a case, including mine_attention and header_iv, match nothing and do
        // nothing.
        switch (view.getId()) {
            case R.id.mine_fans:
                Navigator.startLoginEmail(getContext());
                break;
            case R.id.login_no_hint:
                LoginHelper.getInstance().checkLogin(getContext(), "my");
                break;
            case R.id.mine_compile:
                Navigator.startMineInfoEdit(getContext());
                break;
            case R.id.mine_setting:
                Navigator.startSetting(getContext());
                break;
        }
    }

    private void initData() {
    }
}
