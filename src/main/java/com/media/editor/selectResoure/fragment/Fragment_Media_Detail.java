/*
 * Shows a full-screen preview of one media item with a select toggle over it. onCreate reads the
 * MediaBean from the arguments and registers for events. onCreateView builds the view once, adds a
 * video or image child fragment chosen from the bean, and sets the toggle icon. Tapping the
 * background goes back, and tapping the toggle hands the bean to selectChild. A MediaInfoEvent for
 * the same item refreshes the icon when its selection changes elsewhere.
 */
package com.media.editor.selectResoure.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.scan.MediaBean;

import base.event.EventRegistry;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Media_Detail extends Fragment {
    public View rootView;
    public static final String ARG_MEDIA_BEAN = "mediaBean";
    public MediaBean mediaBean;

    public LinearLayout selectContainer;
    public ImageView selectImageView;
    public TextView selectTextView;

    public FragmentManager childFragmentManager;
    /**
     * Only the icon reflects selection; callers pass the bean's current isSelected so the icon
     * follows its state.
     */
    private void updateSelectImage(boolean isSelected) {
        if (isSelected) {
            selectImageView.setImageResource(R.drawable.icon_resource_select_detail_button_select);
        } else {
            selectImageView.setImageResource(R.drawable.icon_resource_select_detail_button_unselect);
        }
    }

    /**
     * Set through setSelectChild; while null, a tap on the toggle can still navigate back but
     * picks nothing.
     */
    public Fragment_SelectChild_Base selectChild;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        childFragmentManager=getChildFragmentManager();
        Bundle bundle = getArguments();
        if (bundle!=null)
        mediaBean=(MediaBean) bundle.getSerializable(ARG_MEDIA_BEAN);
        // Lets onEvent receive MediaInfoEvent; onDestroyView unregisters.
        EventRegistry.register(this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is cached in rootView, so when the view is created again the child
        // fragment is not added a second time and the toggle state carries over.
        if (rootView == null) {
            int layoutId = R.layout.layout_fragment_media_detail;
            rootView = inflater.inflate(layoutId, container, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComponentActivity activity = getActivity();
                    if (activity!=null)
                        activity.onBackPressed();
                }
            });
            selectContainer=rootView.findViewById(R.id.selectContainer);
            selectImageView=selectContainer.findViewById(R.id.selectImageView);
            selectTextView=selectContainer.findViewById(R.id.selectTextView);

            selectContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked before onItemPicked runs, so an unselected item closes the preview
                    // and is then picked; an item that is already selected keeps the preview open
                    // and only onItemPicked runs.
                    if(!mediaBean.isSelected()){
                        ComponentActivity activity = getActivity();
                        if (activity!=null)
                            activity.onBackPressed();
                    }
                    if (selectChild!=null)
                        selectChild.onItemPicked(mediaBean);
                }
            });

            // Without a bean the screen shows no content and the icon keeps its layout default.
            if (mediaBean!=null){
                Fragment fragment;
                // Drafts go to the video fragment along with videos; every other bean is shown as
                // an image.
                if(mediaBean.isVideo()||mediaBean.isDraft()){
                    fragment= Fragment_Media_Detail_Video.newInstance(mediaBean);
                }else{
                    fragment= Fragment_Media_Detail_Image.newInstance(mediaBean);
                }

                FragmentTransaction fragmentTransaction= childFragmentManager.beginTransaction();

                // The child is tagged with its class's simple name, for example
                // "Fragment_Media_Detail_Image".
                fragmentTransaction.add(R.id.fragmentContainer,fragment,fragment.getClass().getSimpleName());

                fragmentTransaction.commit();

                updateSelectImage(mediaBean.isSelected());
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends delivery to onEvent, which was registered in onCreate.
        EventRegistry.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.MediaInfoEvent event) {
        if (event == null) return;
        // Acts only on events with flag set and a media bean, and only while this fragment is
        // attached, so the icon is not touched after the fragment is detached.
        if (event.flag && event.media != null && isAdded()){
            // MediaBean.equals decides whether the event concerns this preview; if so, synSelect
            // is called with the event's bean and the icon is redrawn from the local bean's
            // isSelected.
            if (event.media.equals(this.mediaBean)){
                mediaBean.synSelect(event.media);

                updateSelectImage(mediaBean.isSelected());
            }
        }
    }

    /**
     * The bean travels in the arguments Bundle as a Serializable, so onCreate can read it again
     * when the fragment is recreated.
     */
    public static Fragment_Media_Detail newInstance(MediaBean mediaBean) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MEDIA_BEAN, mediaBean);
        Fragment_Media_Detail fragment = new Fragment_Media_Detail();
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelectChild(Fragment_SelectChild_Base selectChild) {
        this.selectChild = selectChild;
    }
}
