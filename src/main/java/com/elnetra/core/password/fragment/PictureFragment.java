/*
 * Lets the user give each of the ten keypad keys, 0 to 9, its own picture, and choose the mask
 * shape the keys are drawn with. A KeypadController with hidden dots serves as a grid of slots. A
 * key click records the slot in selectedSlot and opens an image chooser. The picked image goes
 * through a square UCrop crop, and the result is scaled, saved as p<slot>.jpg in the files
 * directory, and shown on that key. selectedSlot carries the slot across these asynchronous steps
 * and is reset to -1 when the flow ends or is cancelled. The menu offers a shape picker and a
 * reset that deletes all ten pictures.
 */
package com.elnetra.core.password.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.PasscodeController;
import com.elnetra.core.password.controller.PrefsStore;
import com.elnetra.core.password.controller.keypad.KeypadController;
import com.elnetra.core.password.custom.mask.MaskTypes;
import com.elnetra.core.password.util.AppUtils;
import com.elnetra.core.password.util.BitmapLoader;
import com.elnetra.core.password.util.PathUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class PictureFragment extends BaseLockFragment implements View.OnClickListener, PasscodeController.PasscodeListener {
    private static final String TAG = PictureFragment.class.getSimpleName();
    /**
     * Request code for the image chooser. onActivityResult tells it apart from UCrop.REQUEST_CROP,
     * so the two values must differ.
     */
    private static final int REQUEST_PICK_IMAGE = 111;
    private KeypadController controller;
    // slot whose picture is being picked, -1 if none
    private int selectedSlot = -1;
    /**
     * Created the first time the shape action is used and reused afterwards, with this fragment as
     * its item click listener.
     */
    private ShapePickerDialog shapeDialog = null;

    public PictureFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_pic_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init controller manually
        initController();
        setupToolbar();
        // Without this call the framework never calls onCreateOptionsMenu, so the shape and reset
        // actions would not appear.
        setHasOptionsMenu(true);
        setupAds();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
    }

    private void setupAds() {
        AdView ad = (AdView) findById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        ad.loadAd(adRequest);
    }

    /**
     * getView() is null before onCreateView returns and after the view is destroyed, so this
     * helper only works while the view exists.
     */
    private View findById(@IdRes int id) {
        return getView().findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_shape: {
                if (shapeDialog == null) {
                    shapeDialog = new ShapePickerDialog();
                    shapeDialog.setItemClickListener(this);
                }
                shapeDialog.show(getFragmentManager(), null);
                break;
            }
            case R.id.action_reset: {
                // Only the positive button deletes the pictures; the negative button has no
                // listener and just closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.dialog_01)
                        .setPositiveButton(R.string.text_12, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearAllSlots();
                            }
                        })
                        .setNegativeButton(R.string.text_13, null)
                        .show();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes p0.jpg through p9.jpg and skips any that are missing or are not plain files. It then
     * redraws every key so the old pictures disappear.
     */
    private void clearAllSlots() {
        for (int i = 0; i <= 9; i++) {
            File f = new File(getContext().getFilesDir(), "p" + i + ".jpg");
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        }
        refreshSlots();
    }

    private void refreshSlots() {
        for (int i = 0; i < 10; i++) {
            controller.refreshKey(i);
        }
    }

    private void setupToolbar() {
        Toolbar t = (Toolbar) getView().findViewById(R.id.toolbar);
        t.setTitle(R.string.touch_on_btn);
        t.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity) getActivity()).setSupportActionBar(t);
        t.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The controller is null if the view was never created, since initController runs from
        // onViewCreated.
        if (controller != null) {
            controller.release();
        }
        super.onDestroy();
    }

    private void initController() {
        // The indicator, the date/time area and the delete button are hidden because the keypad is
        // used only to pick slots here.
        findById(R.id.idicator).setVisibility(View.GONE);
        findById(R.id.datetime_layout).setVisibility(View.GONE);
        findById(R.id.del_btn).setVisibility(View.GONE);
        controller = (KeypadController) createLockController();
        controller.setDotsHidden(true);
        controller.setPasscode(null);
        // Registering this fragment as the listener is what routes key presses to onKeyClicked.
        controller.setListener(this);
    }

    private void startImagePicker(int slot) {
        // The slot is recorded before the launch so the result handlers know which key the picture
        // belongs to. It also blocks further picks until the flow ends.
        this.selectedSlot = slot;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.local_image)), REQUEST_PICK_IMAGE);
    }

    private UCrop applyCropOptions(@NonNull UCrop crop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.d(false);
        options.e(true);
        options.withAspectRatio(1.0f, 1.0f);
        return crop.withOptions(options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case UCrop.REQUEST_CROP: {
                // On success the slot stays set for handleCropResult, and any other result frees
                // it. Only UCrop.RESULT_ERROR shows a message, so a plain cancel is silent.
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "done cropping");
                    handleCropResult(data);
                } else {
                    Log.d(TAG, "cancel cropping image");
                    selectedSlot = -1;
                    if (resultCode == UCrop.RESULT_ERROR) {
                        AppUtils.showMessage(getActivity(), R.string.error_image);
                    }
                }
                break;
            }
            case REQUEST_PICK_IMAGE: {
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "done gallery " + data);
                    // The crop goes to a cache file for each slot; slot 3, for example, writes
                    // cached3.jpg. Starting UCrop with this fragment sends its result back here as
                    // REQUEST_CROP, while selectedSlot stays set.
                    File dest = new File(getActivity().getCacheDir(), "cached" + selectedSlot + ".jpg");
                    UCrop crop = UCrop.of(data.getData(), Uri.fromFile(dest));
                    crop = applyCropOptions(crop);
                    crop.start(getActivity(), this);
                } else {
                    Log.d(TAG, "cancel picking image");
                    selectedSlot = -1;
                }
                break;
            }
        }
    }

    private void handleCropResult(Intent result) {
        if (selectedSlot != -1) {
            final int slot = selectedSlot;
            // The requested bitmap size is the xlarge icon dimension capped at 200 pixels: a
            // dimension of 264 px gives 200, and one of 144 px gives 144.
            int thumbSize = getResources().getDimensionPixelSize(R.dimen.icon_size_xlarge);
            Uri resultUri = UCrop.getOutput(result);
            Log.d(TAG, "resultURi = " + resultUri.getPath());
            String realPath = PathUtils.getPath(getActivity(), resultUri);
            Bitmap bm = new BitmapLoader(getActivity()).loadBitmap(realPath, Math.min(thumbSize, 200));
            // A bitmap that cannot be loaded frees the slot and shows an error. On success the
            // slot is freed only in the save callback, so keys stay blocked until saveBitmap runs
            // that callback.
            if (bm == null) {
                selectedSlot = -1;
                AppUtils.showMessage(getActivity(), R.string.error_image);
            } else {
                // The picture is stored in the files directory as p<slot>.jpg, for example p3.jpg
                // for slot 3. These are the same names that clearAllSlots and the application's
                // cleanup delete.
                AppUtils.saveBitmap(bm, 90, new File(getActivity().getFilesDir(), "p" + slot + ".jpg").getPath(), new Runnable() {
                    @Override
                    public void run() {
                        controller.refreshKey(slot);
                        selectedSlot = -1;
                    }
                });
            }
        }
    }

    @Override
    public void onKeyClicked(int key) {
        // The key is used as the slot number. Presses are ignored while a pick, crop or save is
        // pending, because selectedSlot is then not -1.
        if (selectedSlot == -1) startImagePicker(key);
    }

    /**
     * Passcode events are unused here because the keypad serves only as a slot grid.
     */
    @Override
    public void onPasscodeAccepted(String passcode) {
    }

    @Override
    public void onPasscodeRejected(String passcode) {
    }

    @Override
    public void onPasscodeTyped(String passcode) {
    }

    @Override
    protected PasscodeController createLockController() {
        // Built on the fragment's root view, so it must be called after onCreateView has returned,
        // as initController does.
        return new KeypadController(getView());
    }

    @Override
    public void onClick(View v) {
        // Receives taps from the shape picker. The tag is the item's adapter position and is
        // stored as the mask type, so tapping the third icon stores 2. Every key is then redrawn
        // with the new shape.
        PrefsStore.setMaskType((Integer) v.getTag(), getActivity());
        refreshController();
    }

    private void refreshController() {
        controller.refreshKeys();
    }

    /**
     * A bottom sheet that lists every mask icon in a six-column grid. Each item carries its
     * position as its tag and reports taps to itemClickListener.
     */
    public static class ShapePickerDialog extends BottomSheetDialogFragment {
        View.OnClickListener itemClickListener;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_choose_shape, container, false);
        }

        /**
         * Must be set before the items are bound, since onBindViewHolder hands this listener to
         * each item; with none set, taps do nothing.
         */
        private void setItemClickListener(View.OnClickListener click) {
            this.itemClickListener = click;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
            recyclerView.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shape, parent, false);
                    ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // Integer math scales the icon to three fifths of the item's declared size, so
                    // 100 px becomes 60 px. This needs item_shape to declare fixed sizes, since
                    // MATCH_PARENT (-1) would give 0.
                    params.width = view.getLayoutParams().width * 3 / 5;
                    params.height = view.getLayoutParams().height * 3 / 5;
                    imageView.setLayoutParams(params);
                    return new RecyclerView.ViewHolder(view) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((ImageView) holder.itemView.findViewById(R.id.icon)).setImageResource(MaskTypes.icons[position]);
                    holder.itemView.setTag(position);
                    holder.itemView.setOnClickListener(itemClickListener);
                }

                @Override
                public int getItemCount() {
                    return MaskTypes.icons.length;
                }
            });
        }
    }
}
