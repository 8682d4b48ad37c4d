/*
 * Builds the main settings screen: a toolbar menu with a sound toggle, three switch rows (lock
 * on/off, slide unlock, screen-off through device admin), rows that open the style, passcode,
 * picture and wallpaper screens, an ad view and a promoted-app banner filled in by a background
 * loader. All setup runs from onViewCreated because every lookup goes through getView(). onResume
 * then repaints the switches and the style subtitle from PrefsStore, so changes made on pushed
 * screens show when the user comes back through the back stack. A tap on a whole row is forwarded
 * to the CheckBox inside it, so both paths reach the same CheckBox listener, which writes
 * PrefsStore and starts or stops LockScreenService.
 */
package com.elnetra.core.password.fragment;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aes.aesadsnetwork.CrossAppsDialog;
import com.aes.aesadsnetwork.model.AdApp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.LockScreenService;
import com.elnetra.core.password.controller.PrefsStore;
import com.elnetra.core.password.manager.LockManager;
import com.elnetra.core.password.screenoff.ScreenOffAdminReceiver;
import com.elnetra.core.password.util.AppListLoader;
import com.elnetra.core.password.util.AppUtils;
import com.elnetra.core.password.util.NewAppLoader;

import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to recognise the answer from the device-admin
     * dialog.
     */
    private static final int REQUEST_DEVICE_ADMIN=0x1999;
    TextView subTitle;
    /**
     * Assigned in setupViews; onClick plays its click sound, so a row tap before setupViews has
     * run would find it null.
     */
    private LockManager lockManager = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreateView because findById needs getView(), which only
        // returns the inflated layout after onCreateView has returned.
        setupViews();
    }

    private void setupViews() {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
        subTitle = (TextView) findById(R.id.sub_title);
        setupToolbar();
        bindClickListeners();
        lockManager = LockManager.getInstance(getActivity());

        loadAds();
        loadNewAppBanner();
    }

    /**
     * Shows a fixed title and store link at once, then swaps in the app returned by NewAppLoader
     * when it arrives; any exception is only printed, so a failed banner never stops the rest of
     * setup.
     */
    private void loadNewAppBanner() {
        try {
            final TextView newAppTitle = (TextView) getView().findViewById(R.id.new_app_title);
            newAppTitle.setText("Music Player");
            findById(R.id.new_app_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openPlayStore(getActivity(), "com.media.mp3.musicplayer");
                }
            });
            // The loader runs on the shared thread pool so it can run alongside other AsyncTasks;
            // its callback can arrive after the user has left this screen.
            new NewAppLoader(getActivity()).setListener(new NewAppLoader.NewAppListener() {
                @Override
                public void onLoaded(final AdApp appInfo) {
                    try {
                        // The view may already be destroyed when the loader finishes; without this
                        // check the lookups below would throw.
                        if (getView() != null) {
                            getView().findViewById(R.id.new_app_btn).setVisibility(View.VISIBLE);
                            ImageView icon = (ImageView) getView().findViewById(R.id.new_app_icon);
                            newAppTitle.setText(appInfo.title);
                            ImageLoader.getInstance().displayImage(appInfo.iconUrl, icon);
                            // Replaces the earlier listener, so after loading the button opens the
                            // loaded app's package instead of the fixed one.
                            findById(R.id.new_app_btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppUtils.openPlayStore(getActivity(), appInfo.packageName);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects the row to be a ViewGroup whose second child (index 1) is its label TextView; a
     * disabled row stops taking clicks and its label turns grey.
     */
    private  void setOptionEnabled(@IdRes int id,boolean enable){
        ViewGroup viewGroup=(ViewGroup) findById(id);
        viewGroup.setClickable(enable);
        TextView textView=(TextView)viewGroup.getChildAt(1);
        if(enable){
            textView.setTextColor(getResources().getColor(R.color.black));
        }else {
            textView.setTextColor(getResources().getColor(R.color.grey));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume so the subtitle and picture row follow a style chosen in
        // StyleFragment; only the modern style enables the picture row.
        switch (PrefsStore.getStyle(getActivity())) {
            case PrefsStore.STYLE_CLASSIC:
                subTitle.setText("Classic");
                setOptionEnabled(R.id.picture_btn,false);
                break;
            case PrefsStore.STYLE_MODERN:
                subTitle.setText("Modern");
                setOptionEnabled(R.id.picture_btn,true);
                break;
            case PrefsStore.STYLE_IPHONE:
                subTitle.setText("iPhone");
                 setOptionEnabled(R.id.picture_btn,false);
                break;
        }
        Log.d(TAG, "onResume lock:" + PrefsStore.isEnabled(getActivity()));
        // Each switch row holds a CheckBox with the shared id switch_btn, so the lookup goes
        // through the row first to get the right one.
        CheckBox enableBtn = (CheckBox) findById(R.id.enable_btn).findViewById(R.id.switch_btn);

        // Refreshing from storage here undoes any switch state that was never saved, for example a
        // screen-off switch left checked after the admin dialog was cancelled.
        enableBtn.setChecked(PrefsStore.isEnabled(getActivity()));
        ((CheckBox) findById(R.id.slide_unlock_btn).findViewById(R.id.switch_btn)).setChecked(PrefsStore.isSlideUnlock(getActivity()));
        ((CheckBox) findById(R.id.screen_off__btn).findViewById(R.id.switch_btn)).setChecked(PrefsStore.isScreenOffAdmin(getActivity()));
    }

    private void loadAppList() {
        AppListLoader.load(getActivity(), new AppListLoader.AppListListener() {
            @Override
            public void onLoaded(List<AppListLoader.AppInfo> appList) {
                setupAppGrid(appList);
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_menu, menu);
        // The icon shows the stored sound state as the menu is built; onOptionsItemSelected keeps
        // it in step afterwards.
        if (PrefsStore.isSoundOn(getActivity())) {
            menu.findItem(R.id.action_sound).setIcon(R.drawable.ic_notifications_active_black_24dp);
        } else {
            menu.findItem(R.id.action_sound).setIcon(R.drawable.ic_notifications_off_black_24dp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_cart:
                CrossAppsDialog dialog = new CrossAppsDialog();
                dialog.show(getFragmentManager(), "crossAppsDialog");
                break;
            case R.id.action_rate:
                AppUtils.openPlayStore(getActivity(), getActivity().getPackageName());
                break;
            case R.id.action_sound:
                // Flips the stored value: the icon is set to the new state, the negated value is
                // saved, and the static LockManager flag is set too so the running lock manager
                // uses it without reading storage again.
                boolean soundOn = PrefsStore.isSoundOn(getActivity());
                if (soundOn) {
                    item.setIcon(R.drawable.ic_notifications_off_black_24dp);
                } else {
                    item.setIcon(R.drawable.ic_notifications_active_black_24dp);
                }
                PrefsStore.setSoundState(!soundOn, getActivity());
                LockManager.soundEnabled = !soundOn;
                break;
        }

        // Returns true for every item, including ids not handled above, so the selection is always
        // reported as handled.
        return true;
    }

    /**
     * Returns early when the view is gone, since the list can arrive after the screen has closed;
     * the adapter is set inside a post so it runs on the RecyclerView's thread after pending
     * layout.
     */
    private void setupAppGrid(final List<AppListLoader.AppInfo> appList) {
        if (getView() == null)
            return;
        final RecyclerView recyclerView = (RecyclerView) findById(R.id.recycler_view);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, null, false);
                        return new AppViewHolder(view);
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                        AppViewHolder viewHolder = (AppViewHolder) holder;
                        ImageLoader.getInstance().displayImage(appList.get(position).getIconUrl(), viewHolder.icon);
                        viewHolder.title.setText(appList.get(position).getTitle());
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position is captured per bind, so each cell opens the package of
                                // the entry it currently shows.
                                AppUtils.openPlayStore(getActivity(), appList.get(position).getPackageName());
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        return appList.size();
                    }
                });
                // Horizontal grid with two rows, so apps fill column by column and scroll
                // sideways.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false));
            }
        });
    }

    private void loadAds() {
        ((AdView) findById(R.id.adView)).loadAd(new AdRequest.Builder().build());
    }

    /**
     * Valid only while the view exists; before onViewCreated or after the view is destroyed
     * getView() returns null and this throws.
     */
    private View findById(@IdRes int id) {
        return getView().findViewById(id);
    }

    private void bindClickListeners() {
        // Row taps all go to onClick below; the CheckBoxes inside the three switch rows get their
        // own listeners further down.
        findById(R.id.enable_btn).setOnClickListener(this);
        findById(R.id.slide_unlock_btn).setOnClickListener(this);

        findById(R.id.passcode_btn).setOnClickListener(this);
        findById(R.id.picture_btn).setOnClickListener(this);
        findById(R.id.wallpaper_btn).setOnClickListener(this);
        findById(R.id.style_btn).setOnClickListener(this);
        findById(R.id.screen_off__btn).setOnClickListener(this);

        final CheckBox enableBtn = (CheckBox) findById(R.id.enable_btn).findViewById(R.id.switch_btn);
        final CheckBox slideBtn = (CheckBox) findById(R.id.slide_unlock_btn).findViewById(R.id.switch_btn);
        final CheckBox screenOffBtn = (CheckBox) findById(R.id.screen_off__btn).findViewById(R.id.switch_btn);

        screenOffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the new state here, so true means the user is turning
                // screen-off on.
                boolean enabling = screenOffBtn.isChecked();
                if (enabling) {
                    // The flag is not saved yet; it is stored only after onAdminResult confirms
                    // the admin is active.
                    requestDeviceAdmin();
                } else {
                    disableDeviceAdmin();
                    // Saves false, since the checkbox is unchecked on this branch.
                    PrefsStore.setScreenOffAdmin(screenOffBtn.isChecked(), getActivity());
                }
            }
        });

        slideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsStore.setSlideUnlock(slideBtn.isChecked(), getActivity());
            }
        });
        enableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enableBtn.isChecked()) {
                    // With no passcode yet, the lock is not enabled now; a passcode screen for the
                    // current style is pushed (any unknown style falls back to modern), and
                    // enabling happens in its callback.
                    if (PrefsStore.getPasscode(getActivity()) == null) {
                        PasscodeFragment fragment;
                        switch (PrefsStore.getStyle(getActivity())) {
                            case PrefsStore.STYLE_CLASSIC:
                                fragment = new ClassicPasscodeFragment();
                                break;
                            case PrefsStore.STYLE_IPHONE:
                                fragment = new IphonePasscodeFragment();
                                break;
                            default:
                                fragment = new ModernPasscodeFragment();
                        }
                        fragment.setOnPasscodeSetListener(new PasscodeFragment.PasscodeSetListener() {
                            @Override
                            public void onPasscodeSet(String passcode) {
                                // A null passcode means none was set, so the lock stays off and
                                // the switch is corrected by the next onResume.
                                if (passcode != null) {
                                    System.out.println("new PasscodePreference != null");
                                    PrefsStore.enable(getActivity());
                                    getActivity().startService(new Intent(getActivity(), LockScreenService.class));
                                }
                            }
                        });
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(
                                        R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, R.anim.anim_slide_in_right, R.anim.anim_slide_out_right
                                )
                                .replace(R.id.root, fragment, null).addToBackStack(fragment.getClass().getSimpleName()).commit();

                    } else {
                        // A passcode already exists, so the lock can be turned on and the service
                        // started at once.
                        PrefsStore.enable(getActivity());
                        getActivity().startService(new Intent(getActivity(), LockScreenService.class));
                    }
                } else {
                    PrefsStore.disable(getActivity());
                    getActivity().stopService(new Intent(getActivity(), LockScreenService.class));
                }
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name
        );
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // playClick runs for every row tap, before the tap is dispatched.
        lockManager.playClick();
        switch (view.getId()) {
            case R.id.enable_btn:
            case R.id.slide_unlock_btn:
            case R.id.screen_off__btn:
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.switch_btn);
                // performClick toggles the CheckBox and fires its listener, so tapping the row
                // works the same as tapping the switch.
                checkBox.performClick();
                if(view.getId()==R.id.slide_unlock_btn || view.getId()==R.id.screen_off__btn) {
                    AppUtils.onSettingClicked(getContext());
                }
                break;
            case R.id.style_btn:
                // Each screen replaces the root container and is added to the back stack, so Back
                // returns here and onResume refreshes the rows.
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, R.anim.anim_slide_in_right, R.anim.anim_slide_out_right
                        )
                        .replace(R.id.root, new StyleFragment(), null).addToBackStack(StyleFragment.class.getSimpleName()).commit();
                break;
            case R.id.passcode_btn:
                PasscodeFragment fragment = null;
                // Picks the passcode screen that matches the stored style, so the code is entered
                // in the same layout the lock uses.
                switch (PrefsStore.getStyle(getActivity())) {
                    case PrefsStore.STYLE_CLASSIC:
                        fragment = new ClassicPasscodeFragment();
                        break;
                    case PrefsStore.STYLE_IPHONE:
                        fragment = new IphonePasscodeFragment();
                        break;
                    case PrefsStore.STYLE_MODERN:
                        fragment = new ModernPasscodeFragment();
                        break;
                }
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, R.anim.anim_slide_in_right, R.anim.anim_slide_out_right
                        )
                        .replace(R.id.root, fragment, null).addToBackStack(fragment.getClass().getSimpleName()).commit();
                break;
            case R.id.picture_btn:
                AppUtils.onSettingClicked(getContext());
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, R.anim.anim_slide_in_right, R.anim.anim_slide_out_right
                        )
                        .replace(R.id.root, new PictureFragment(), null).addToBackStack(PictureFragment.class.getSimpleName()).commit();
                break;
            case R.id.wallpaper_btn:
                AppUtils.onSettingClicked(getContext());
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, R.anim.anim_slide_in_right, R.anim.anim_slide_out_right
                        )
                        .replace(R.id.root, new WallpaperFragment(), null).addToBackStack(WallpaperFragment.class.getSimpleName()).commit();
                break;

        }
    }

    private static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            // The title view is looked up with the design library's R.id.title, so item_app must
            // use that id for its label.
            title = (TextView) itemView.findViewById(android.support.design.R.id.title);
        }
    }

    /**
     * Drops this app's device-admin status and passes the application context to AppUtils so the
     * follow-up does not hold the activity.
     */
    private void disableDeviceAdmin(){
        ComponentName myDeviceAdmin = new ComponentName(getActivity(),ScreenOffAdminReceiver.class);
        final DevicePolicyManager dpm = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        dpm.removeActiveAdmin(myDeviceAdmin);
        AppUtils.onScreenOffDisabled(getActivity().getApplicationContext());
    }

    /**
     * Opens the system dialog for activating ScreenOffAdminReceiver; the user's answer comes back
     * in onActivityResult under REQUEST_DEVICE_ADMIN.
     */
    private void requestDeviceAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                new ComponentName(getActivity(), ScreenOffAdminReceiver.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                "You must enable device administration for certain features of the app to function.");
        startActivityForResult(intent, REQUEST_DEVICE_ADMIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is handled; a cancelled request changes nothing here, and the switch
        // is reset from the stored flag on resume.
        if (requestCode == REQUEST_DEVICE_ADMIN && resultCode == Activity.RESULT_OK) {

            onAdminResult(data);
        }
    }


    /**
     * Asks DevicePolicyManager whether the receiver is active instead of relying on the result
     * code, then stores the flag and checks the switch only in that case.
     */
    private void onAdminResult(Intent intent) {
        DevicePolicyManager deviceManager=(DevicePolicyManager)getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName compName = new ComponentName(getActivity(), ScreenOffAdminReceiver.class);
        boolean isActive = deviceManager.isAdminActive(compName);
        final CheckBox screenOffBtn = (CheckBox) findById(R.id.screen_off__btn).findViewById(R.id.switch_btn);

        if (isActive) {
            PrefsStore.setScreenOffAdmin(true, getActivity());
            screenOffBtn.setChecked(true);
            AppUtils.onScreenOffEnabled(getActivity());
        } else{
            screenOffBtn.setChecked(false);
        }
    }
}
