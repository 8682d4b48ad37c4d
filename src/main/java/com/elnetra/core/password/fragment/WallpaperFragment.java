/*
 * Lets the user choose a lock-screen wallpaper, either from a two-column grid of twelve images
 * bundled in assets or from any image picked through the system chooser. A picked image is decoded
 * at screen size, saved as a JPEG under the app's files/backup folder, and its file URI is stored;
 * a bundled one is stored directly by its asset URI. After either choice onWallpaperApplied shows
 * a toast and pushes the lock fragment for the current style as a preview. Because a picked image
 * can finish saving while this fragment is not resumed, resumed and pendingSwitch defer that
 * fragment change to the next onResume.
 */
package com.elnetra.core.password.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.PrefsStore;
import com.elnetra.core.password.custom.LoadingDialog;
import com.elnetra.core.password.util.AppUtils;

import java.io.File;

public class WallpaperFragment extends Fragment {

    private static final String TAG = WallpaperFragment.class.getSimpleName();
    private static final int SPAN_COUNT = 2;
    private static final int REQUEST_PICK_IMAGE = 0x111;
    /**
     * Static and reset to 12 in setupGrid; it sets both the grid size and the highest asset index,
     * s1 to s12.
     */
    private static int itemCount = 12;
    RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private int lockStyle;
    /**
     * Set in onResume and cleared in onStop; onWallpaperApplied checks it before committing a
     * fragment change.
     */
    private boolean resumed = false;
    /**
     * Set when a wallpaper finished while not resumed; onResume consumes it once and clears it
     * before switching.
     */
    private boolean pendingSwitch = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_wallpaper_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupGrid();
        setupPickButton();
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.wallpaper);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }


        });
    }

    private void setupPickButton() {
        ((FloatingActionButton) getView().findViewById(R.id.fab))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setType("image/*");
                        i.setAction(Intent.ACTION_GET_CONTENT);
                        // The chooser result comes back in onActivityResult under
                        // REQUEST_PICK_IMAGE.
                        startActivityForResult(Intent.createChooser(i, getString(R.string.local_image)), REQUEST_PICK_IMAGE);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Completes the preview switch that onWallpaperApplied had to defer, using the style
        // stored at the time of resuming.
        if (pendingSwitch) {
            pendingSwitch = false;
            Fragment lockFragment = null;
            // lock style: 0 classic, 1 modern, 2 iPhone
            switch (PrefsStore.getStyle(getActivity())) {
                case PrefsStore.STYLE_CLASSIC:
                    lockFragment = new ClassicLockFragment();
                    break;
                case PrefsStore.STYLE_MODERN:
                    lockFragment = new ModernLockFragment();
                    break;
                case PrefsStore.STYLE_IPHONE:
                    lockFragment = new IphoneLockFragment();
                    break;
            }
            // Added to the back stack with no name, so Back from the preview returns to this
            // screen.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, lockFragment, null).addToBackStack(null).commit();
        }
    }

    @Override
    public void onStop() {
        resumed = false;
        super.onStop();
    }

    private void onWallpaperApplied() {
        Toast toast = Toast.makeText(getActivity(), R.string.text_11, Toast.LENGTH_SHORT);
        toast.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));
        toast.getView().setPadding(getResources().getDimensionPixelOffset(R.dimen.small), toast.getView().getPaddingTop(), getResources().getDimensionPixelOffset(R.dimen.small), toast.getView().getPaddingBottom());
        toast.show();
        // Switches to the preview now only when resumed; otherwise it only sets pendingSwitch and
        // onResume does the switch later.
        if (resumed) {
            Fragment lockFragment = null;
            // lock style: 0 classic, 1 modern, 2 iPhone
            switch (PrefsStore.getStyle(getActivity())) {
                case PrefsStore.STYLE_CLASSIC:
                    lockFragment = new ClassicLockFragment();
                    break;
                case PrefsStore.STYLE_MODERN:
                    lockFragment = new ModernLockFragment();
                    break;
                case PrefsStore.STYLE_IPHONE:
                    lockFragment = new IphoneLockFragment();
                    break;
            }
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, lockFragment, null).addToBackStack(null).commit();
        } else {
            pendingSwitch = true;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                // The timestamp gives every pick a new name of the form wallpaper<millis>.jpg
                // inside files/backup.
                final File file = new File(getActivity().getFilesDir().getAbsolutePath() + "/backup", "wallpaper" + System.currentTimeMillis() + ".jpg");
                // The save can finish after this fragment has left its activity.
                final Context appContext = getActivity().getApplicationContext();
                // The folder is created first so saveBitmap has a directory to write into.
                file.getParentFile().mkdirs();
                AppUtils.clearDirectory(new File(getActivity().getFilesDir().getAbsolutePath() + "/backup"));

                // Decoding to the screen size keeps the loaded bitmap close to what the lock
                // screen shows.
                int[] size = AppUtils.getScreenSize(getActivity());
                ImageLoader.getInstance().loadImage(data.getData().toString(), new ImageSize(size[0], size[1]), AppUtils.getLoadOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        // The dialog is created on the first load and reused on later picks.
                        if (progressDialog == null) {
                            progressDialog = new LoadingDialog(getActivity(), getString(R.string.processing));
                        }
                        progressDialog.show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        AppUtils.saveBitmap(loadedImage, 90, file.getPath(), new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "putting wallpaper path = " + Uri.fromFile(file).toString());
                                // Uses the application context captured earlier because this runs
                                // after the save, when the fragment may no longer have an
                                // activity.
                                PrefsStore.setWallpaper(Uri.fromFile(file).toString(), appContext);
                                // onWallpaperApplied uses getActivity() and getResources(), so it
                                // is skipped once the fragment is detached; the wallpaper is still
                                // stored.
                                if (isAdded()) {
                                    onWallpaperApplied();
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The error message needs an activity, so it is only shown while attached;
                        // the dialog is dismissed either way.
                        if (isAdded()) {
                            AppUtils.showMessage(getActivity(), R.string.error_image);
                        }
                    }
                });
            }
        }

    }

    private void setupGrid() {
        lockStyle = PrefsStore.getStyle(getActivity());
        itemCount = 12;
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        // Posted so the RecyclerView has been laid out and getWidth() returns its real width;
        // before layout it is 0 and every cell would be 0 wide.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Each cell is half the list width and about 1.618 times as tall, for example
                // width 1080 gives 540 by 873.
                final int itemWidth = recyclerView.getWidth() / SPAN_COUNT;
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        FrameLayout layout = new FrameLayout(parent.getContext());
                        layout.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, (int) (itemWidth * 1.61803f)));
                        ImageView imageView = new ImageView(parent.getContext());
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, (int) (itemWidth * 1.61803f)));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        layout.addView(imageView);

                        TypedValue outValue = new TypedValue();
                        // Resolves the theme's borderless selectable background and sets it as the
                        // foreground, so a tapped cell shows touch feedback over the image.
                        getActivity().getTheme().resolveAttribute(android.support.design.R.attr.selectableItemBackgroundBorderless, outValue, true);
                        layout.setForeground(ContextCompat.getDrawable(parent.getContext(), outValue.resourceId));
                        layout.setClickable(true);

                        return new RecyclerView.ViewHolder(layout) {
                            @Override
                            public String toString() {
                                return super.toString();
                            }
                        };
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        ImageView imageView = (ImageView) ((ViewGroup) holder.itemView).getChildAt(0);
                        final Uri uri = Uri.parse("assets://wallpaper/s" + (position + 1) + ".jpg");
                        ImageLoader.getInstance().displayImage(uri.toString(), imageView, AppUtils.getDisplayOptions());

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A bundled image is stored by its asset URI and is not copied to
                                // storage, so the preview switch follows at once.
                                PrefsStore.setWallpaper(uri.toString(), getContext());
                                onWallpaperApplied();
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        return itemCount;
                    }
                });
                recyclerView.setLayoutManager(new GridLayoutManager(null, SPAN_COUNT));
            }
        });
    }
}
