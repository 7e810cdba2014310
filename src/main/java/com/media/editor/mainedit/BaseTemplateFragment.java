package com.media.editor.mainedit;

import androidx.fragment.app.Fragment;

/**
 * Base of the Date tab's pages (MainTemplateRVFragment, MainTemplateRVNetFragment) that
 * MainPageAdapter and MainPageNetAdapter hand to the pager.
 */
public abstract class BaseTemplateFragment extends Fragment {
}
