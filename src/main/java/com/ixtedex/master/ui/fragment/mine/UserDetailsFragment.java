/*
 * Shows another user's profile header and that user's published feed. initView binds the views,
 * reads "uid" from the arguments and puts a PublishFragment for that id into the data container.
 * onViewCreated then asks PublishRequest for the profile. A valid response fills name, avatar,
 * gender icon and age on the UI thread, following the same rules as the signed-in profile page. A
 * failure changes nothing on screen.
 */
package com.ixtedex.master.ui.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.router.request.PublishRequest;
import app.common.base.lib.image.ImageLoader;
import base.lib.network.RequestContext;
import base.core.network.RequestCallback;
import base.ThreadUtils;

import app.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtedex.master.R;
import com.ixtedex.master.base.fragment.BaseFragment;
import com.ixtedex.master.login.model.LoginInfo;
import com.ixtedex.master.ui.bean.UserRemoteData;

public class UserDetailsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MineFragment";
    public TextView nickNameText;
    public SimpleDraweeView headerImage;
    public ImageView sexImage;
    public TextView ageText;
    public FrameLayout dataLayout;

    public PublishRequest dataSource;
    /**
     * Set from the "uid" argument in initView; stays null when no arguments were given.
     */
    public String userId;

    /**
     * A null bundle leaves the arguments unset, so userId stays null.
     */
    public static UserDetailsFragment newInstance(@Nullable Bundle args) {
        UserDetailsFragment frag = new UserDetailsFragment();
        if (args != null) {
            frag.setArguments(args);

        }
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_details, container, false);
        // initView also commits the child PublishFragment, so the feed is set up while the view is
        // created.
        initView(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initView, so userId has already been read.
        loadUserDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        nickNameText = view.findViewById(R.id.nick_name_tv);
        headerImage = view.findViewById(R.id.header_iv);
        sexImage = view.findViewById(R.id.mine_sex);
        ageText = view.findViewById(R.id.mine_age);
        // The child PublishFragment is placed in this container.
        dataLayout = view.findViewById(R.id.mine_data_fl);

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            userId = arguments.getString("uid");
        }
        // The id is passed on even when null; PublishFragment then skips loading because it treats
        // an empty id as nothing to fetch.
        showPublishFragment(userId);
    }

    private void showPublishFragment(String userId) {
        Bundle bundle = new Bundle();
        // Stored under "uid", the key PublishFragment reads.
        bundle.putString("uid", userId);

        // 获取 FragmentTransaction 对象
        FragmentTransaction fragmentTransaction =
                getChildFragmentManager().beginTransaction();
        // 添加碎片
        fragmentTransaction.replace(R.id.mine_data_fl, PublishFragment.newInstanceSafe(bundle));
        // 提交修改
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    private void loadUserDetails() {
        // Created on the first call and reused on any later one.
        if (dataSource == null) {
            dataSource = new PublishRequest();
        }
        dataSource.fetchUserProfile(userId, new RequestCallback<UserRemoteData>() {
            @Override
            public void onSuccess(UserRemoteData userRemoteData, RequestContext request) {
                // The base callback runs first; the views are updated only after the checks below
                // pass.
                super.onSuccess(userRemoteData, request);
                // The checks run on the callback's thread before posting; if there is no context,
                // the data is invalid or the activity is gone, nothing is shown.
                if (getContext() != null && userRemoteData.dataIsValid() && !CommonUtils.isActivityDestroyed(getContext())) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginInfo.LoginUser user = userRemoteData.data.user;
                            String nickName = user.name;
                            // An empty name, avatar or age leaves the view as laid out.
                            if (!TextUtils.isEmpty(nickName)) {
                                nickNameText.setText(nickName);
                            }
                            String avatar = user.avatar;
                            if (!TextUtils.isEmpty(avatar)) {
                                ImageLoader.loadImage(headerImage, avatar);
                            }
                            int gender = user.gender;
                            // Shown first so that only an unknown gender value hides it; 1, 2 and
                            // 3 pick the girl, boy and x icons.
                            sexImage.setVisibility(View.VISIBLE);
                            if (1 == gender) {
                                sexImage.setImageResource(R.drawable.ic_girl);
                            } else if (2 == gender) {
                                sexImage.setImageResource(R.drawable.ic_boy);
                            } else if (3 == gender) {
                                sexImage.setImageResource(R.drawable.ic_gender_x);
                            } else {
                                sexImage.setVisibility(View.GONE);
                            }
                            String age = user.age;
                            if (!TextUtils.isEmpty(age)) {
                                ageText.setText(age);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(RequestContext request, int errorCode, String message) {
                // Failure only runs the base handler; the header keeps its layout defaults.
                super.onFailure(request, errorCode, message);
            }
        });
    }
}
