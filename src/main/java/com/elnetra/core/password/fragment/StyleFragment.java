/*
 * Shows the style list under a toolbar whose arrow acts as the back key; tapping a row saves that
 * row's position as the lock style and returns to the previous screen.
 */
package com.elnetra.core.password.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.PrefsStore;

/**
 * Picks the lock style: the rows of style_list are styles 0 Classic, 1 Modern and 2 iPhone.
 */
public class StyleFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.style_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.style);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Set after setSupportActionBar, because making the toolbar the action bar installs its
        // own navigation listener, which this one replaces.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ViewGroup styleList = (ViewGroup) view.findViewById(R.id.style_list);
        for (int i = 0; i < styleList.getChildCount(); i++) {
            // A final copy of the index, so each listener keeps its own row: the second row, i =
            // 1, stores style 1, Modern.
            final int style = i;
            styleList.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefsStore.setStyle(style, getActivity());
                    // The style is saved first, so LockActivity reads the new one the next time it
                    // creates a lock.
                    getFragmentManager().popBackStack();
                }
            });
        }
    }
}
