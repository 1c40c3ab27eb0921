/*
 * Runs an image effect editor screen: a central ImageEffectView, a five-tab bottom panel
 * (background, sticker, album, adjust, text), a title bar with back, undo, redo and complete, and
 * a text input overlay for sticker text. initWindow sets the layout, initViews binds views and
 * starts the sticker beginner guide, and initData builds the tabs, helpers and an EffectDataLoader
 * whose results arrive through the EffectViewContract methods here. initListeners uses objects
 * made by both earlier steps, so it must run after them. Completing asks for permissions, then
 * saveEffectImage renders and writes a JPEG on a worker thread and reports back through
 * messageHandler on the main thread.
 */
package com.dalnevik.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalnevik.adapter.ClassificationAdapter;
import com.dalnevik.album.ui.fragment.CutOutAlbumFragment;
import com.dalnevik.base.activity.BaseActivity;
import com.dalnevik.base.adapter.TabPagerAdapter;
import com.dalnevik.base.fragment.SlidFragment;
import com.dalnevik.base.tab.TabItem;
import com.dalnevik.bean.ClassificationBean;
import com.dalnevik.bean.ThemesBean;
import com.dalnevik.data.RecentImageStore;
import com.dalnevik.mvp.presenter.EffectDataLoader;
import com.dalnevik.mvp.store.GuideStore;
import com.dalnevik.mvp.store.ImageSourceProvider;
import com.dalnevik.mvp.store.SdkDataStore;
import com.dalnevik.mvp.store.WatermarkChecker;
import com.dalnevik.mvp.theme.EffectViewContract;
import com.dalnevik.mvp.ui.fragment.EffectAdjustFragment;
import com.dalnevik.mvp.ui.fragment.EffectClassifyBgFragment;
import com.dalnevik.mvp.ui.fragment.EffectClassifyFragment;
import com.dalnevik.mvp.ui.fragment.EffectClassifyStickerFragment;
import com.dalnevik.mvp.ui.fragment.EffectTextFragment;
import com.dalnevik.util.AlbumPickerHelper;
import com.dalnevik.util.Analytics;
import com.dalnevik.util.BitmapBlurUtil;
import com.dalnevik.util.BitmapLoader;
import com.dalnevik.util.DensityUtil;
import com.dalnevik.util.EffectDialog;
import com.dalnevik.util.FileDirs;
import com.dalnevik.util.KeyboardUtil;
import com.dalnevik.util.PermissionHelper;
import com.dalnevik.util.ToastUtil;
import com.dalnevik.util.io.BitmapSaver;
import com.dalnevik.util.io.DirType;
import com.dalnevik.widget.CropTitleView;
import com.dalnevik.widget.EffectBottomView;
import com.dalnevik.widget.GuideFinishDialog;
import com.dalnevik.widget.ImageEffectView;
import com.dalnevik.widget.OptionPopupWindow;
import com.dalnevik.widget.StickerBeginnerGuideBottomView;
import com.dalnevik.widget.StickerBeginnerGuideTopView;
import com.sdk.core.model.AdListener;
import com.sdk.core.model.ThemeItem;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片效果
 */
public class ImageEffectActivity extends BaseActivity implements EffectViewContract {

    /**
     * Save outcome codes carried in Message.arg1 from the save thread to messageHandler; only
     * MSG_SUCCESS also carries the saved file path in Message.obj.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILED_OTHER = 1;
    private static final int MSG_FAILED_NO_DIRECTORY = 2;
    private static final int MSG_FAILED_SAVING = 3;

    /**
     * Binds the title bar, bottom panel, effect view and text overlay. Creates the effect dialog
     * and the save-permission helper (request code 1), and registers eventListener so analytics
     * events build eventLog until onDestroy removes it. Then decides stickerMode and, when it is
     * false, starts the beginner guide at step 1.
     */
    @Override
    protected void initViews() {
        cropTitleView = findViewById(R.id.p0);
        cropTitleView.setMode(0);
        bottomView = findViewById(R.id.b2);
        effectView = findViewById(R.id.e7);
        textInputLayout = findViewById(R.id.dm);
        textInput = findViewById(R.id.dk);

        effectDialog = new EffectDialog(activity);
        permissionRequester = new PermissionHelper(activity, permissionListener, 1);
        doneAdapter = new ClassificationAdapter(context);
        Analytics.getInstance().addListener(eventListener);

        guideManager = new GuideStore(this);
        stickerGuideBottom = findViewById(R.id.fu);
        stickerGuideTop = findViewById(R.id.fy);
        // Each guide step is copied into guideState and pushed to both guide views, so the top and
        // bottom views always show the same step; state 5 ends the guide and hides both views.
        stickerGuideTop.setOnStepListener(new StickerBeginnerGuideTopView.OnStepListener() {
            @Override
            public void onStep(int state) {
                guideState = state;

                if (guideState == 5) {
                    stickerGuideBottom.setVisibility(View.GONE);
                    stickerGuideTop.setVisibility(View.GONE);
                }

                effectView.prepareGuide();
                // Posting defers reading the touch point to a later main-thread turn, after
                // prepareGuide has returned, rather than reading it inside this callback.
                effectView.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerGuideTop.setTouchPoint(effectView.getTouchPoint());
                    }
                });

                stickerGuideBottom.setStep(guideState);
                stickerGuideTop.setStep(guideState);
            }
        });
        // stickerMode true means no guide: either the guide was shown before and the SDK flag
        // turns it off, or the screen was opened via launchSticker. On a first normal launch it is
        // false, so the guide appears and is marked shown right away.
        stickerMode = ((guideManager.isStickerGuideShown() && SdkDataStore.getInstance().isGuideOff())
                || getIntent().getStringExtra("sticker") != null);

        if (!stickerMode) {
            stickerGuideBottom.setVisibility(View.VISIBLE);
            stickerGuideTop.setVisibility(View.VISIBLE);
            stickerGuideBottom.setStep(1);
            stickerGuideTop.setStep(1);

            guideManager.setStickerGuideShown(true);

            // While the guide runs, opening the bottom panel moves both guide views to step 2 and
            // closing it moves them back to step 1, except at guideState 4, where closing leaves
            // the step as it is.
            bottomView.setOnPanelListener(new EffectBottomView.OnPanelListener() {
                @Override
                public void onPanelToggled(boolean shown) {
                    if (shown) {
                        stickerGuideBottom.setStep(2);
                        stickerGuideTop.setStep(2);

                    } else {
                        if (guideState == 4) {
                            return;
                        }

                        stickerGuideBottom.setStep(1);
                        stickerGuideTop.setStep(1);
                    }
                }

            });
        }
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.a7);
    }

    /**
     * Fills each of the five fragment slots only when it is still null, then wires helpers, tabs
     * and the data loader; slot order is 0 background, 1 sticker, 2 album, 3 adjust, 4 text, and
     * later casts rely on it.
     */
    @Override
    protected void initData() {
        // 初始化所有layout
        if (fragments[0] == null) {
            fragments[0] = EffectClassifyBgFragment.newInstance();
        }
        if (fragments[1] == null) {
            fragments[1] = EffectClassifyStickerFragment.newInstance();
        }
        if (fragments[2] == null) {
            fragments[2] = CutOutAlbumFragment.newInstance();
        }
        if (fragments[3] == null) {

            fragments[3] = EffectAdjustFragment.newInstance();
        }
        if (fragments[4] == null) {
            fragments[4] = EffectTextFragment.newInstance();
        }
        imageSource = new ImageSourceProvider(this);
        imageLoader = new BitmapLoader(this);
        albumPicker = new AlbumPickerHelper(this);
        // Storage permission helper with request code 2. On grant the album is opened from a
        // runnable posted to textInputLayout, so it starts on a later main-thread turn instead of
        // inside the permission callback; denial does nothing.
        storagePermission = new PermissionHelper(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onDenied() {
            }

            @Override
            public void onGranted(String[] permissions) {
                textInputLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        albumPicker.openAlbum();
                    }
                });
            }
        }, 2);

        // A picked image goes to ImageEditActivity with editRequestCode (202); its result comes
        // back through onActivityResult, which loads it into the effect view.
        albumPicker.setCallback(new AlbumPickerHelper.AlbumPickCallback() {
            @Override
            public void onPicked(Uri url) {
                ImageEditActivity.launchForResult(ImageEffectActivity.this, url, editRequestCode);
            }
        });


        //加载底部ViewPage
        fragmentAdapter = new TabPagerAdapter(getSupportFragmentManager());
        int[] tabTitles = {R.string.view_tab_background, R.string.view_tab_sticker, R.string.view_tab_album,
                R.string.view_tab_adjust, R.string.view_tab_text};
        List<TabItem> tabs = new ArrayList<>();
        // Pairs tabTitles[i] with fragments[i]; the loop runs fragments.length (5) times, so
        // tabTitles must keep five entries in the same order as the slots.
        for (int i = 0; i < fragments.length; i++) tabs.add(new TabItem(getString(tabTitles[i]), fragments[i]));
        fragmentAdapter.setTabs(tabs);
        bottomView.setAdapter(fragmentAdapter);

        // The loader gets this activity as its EffectViewContract; setBitmap, setImagePath,
        // setClassifications, showEffectBitmap and showPreviewBitmap below are the methods it can
        // call back.
        dataLoader = new EffectDataLoader(this);
        dataLoader.loadData();
        dataLoader.loadBitmap();

        loadClassifications();

        // A launch with a theme list (launchWithThemes) asks for storage permission at once, and
        // on grant the album opens.
        if (getIntent().getSerializableExtra("URL_LIST") != null) {
            storagePermission.requestPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        }

        // A launch from launchSticker preselects the sticker tab, index 1.
        if (getIntent().getStringExtra("sticker") != null) {
            bottomView.selectTab(1);
        }
    }

    /**
     * Needs effectDialog from initViews and fragments[3] from initData, so it only works after
     * both have run.
     */
    @Override
    protected void initListeners() {
        effectDialog.setListener(bottomMarginListener);
        cropTitleView.setOnTitleClickListener(cropTitleListener);

        // The cast assumes slot 3 holds the EffectAdjustFragment created in initData; the null
        // check covers the case where that slot was never filled.
        if (fragments[3] != null) {
            ((EffectAdjustFragment) fragments[3]).setOnAdjustListener(adjustListener);
        }
        textInput.addTextChangedListener(textWatcher);
        effectView.setListener(effectViewListener);
    }


    /**
     * Only the presence of the "sticker" extra matters: initViews and initData test it for
     * non-null and never read its value.
     */
    public static void launchSticker(Context context) {
        Intent intent = new Intent(context, ImageEffectActivity.class);
        intent.putExtra("sticker", "sticker");
        context.startActivity(intent);
    }

    /**
     * 打开界面
     *
     * @param context
     * @param bitmapPath
     */
    public static void launchWithCropPath(Context context, String bitmapPath) {
        Intent intent = new Intent(context, ImageEffectActivity.class);
        if (bitmapPath != null) {
            intent.putExtra("crop_bitmap", bitmapPath);
        }
        context.startActivity(intent);
    }

    /**
     * 将主题列表数据传递过来
     *
     * @param context
     * @param list
     */
    public static void launchWithThemes(Context context, List<ThemesBean> list) {
        Intent intent = new Intent(context, ImageEffectActivity.class);
        if (list != null) {
            intent.putExtra("URL_LIST", (Serializable) list);
        }
        context.startActivity(intent);
    }

    public void resetEffect() {
        effectView.reset();
    }

    /**
     * Goes through storage permission on every call; the album opens from the grant callback set
     * up in initData.
     */
    public void openAlbum() {
        storagePermission.requestPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
    }

    /**
     * Reopens the overlay with the current text; toggleTextInput does nothing if the overlay is
     * already visible.
     */
    public void showTextInput() {
        effectViewListener.toggleTextInput(true, textInput.getText().toString());
    }

    /**
     * Each call bumps stepIndex by one; refreshOnStep shows classifyAdapter only when the count
     * lands on 3 or 8, that is on the third and the eighth call.
     */
    public void advanceStep() {
        stepIndex++;
        refreshOnStep();
    }

    /**
     * Set by onCompleteClick; onDestroy logs EffectUnComplete only while it is still false.
     */
    boolean completed = false;
    ClassificationAdapter classifyAdapter;
    int stepIndex = 0;
    /**
     * adjustStep and textStep are the stepIndex values at which refreshOnStep shows
     * classifyAdapter.
     */
    int adjustStep = 3;
    int textStep = 8;
    CropTitleView cropTitleView;
    TabPagerAdapter fragmentAdapter;
    EffectBottomView bottomView;
    ImageEffectView effectView;
    LinearLayout textInputLayout;
    EditText textInput;
    /**
     * Null until the first analytics event, then the event names joined by ">", for example events
     * A then B give "A>B".
     */
    private StringBuilder eventLog;
    /**
     * Built during field setup on the main thread, so the handler runs callbacks there even when
     * the save thread posts to it. Every outcome clears saveThread and hides loading, so a failed
     * save can be retried. On success it asks the media scanner to index the file, opens
     * ImageResultActivity with the source path and the saved path, shows doneAdapter and finishes.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.arg1) {
                case MSG_FAILED_OTHER:
                    ToastUtil.show(context, getString(R.string.ff));
                    break;
                case MSG_FAILED_NO_DIRECTORY:
                    ToastUtil.show(context, getString(R.string.ft));
                    break;
                case MSG_FAILED_SAVING:
                    ToastUtil.show(context, getString(R.string.fk));
                    break;
                case MSG_SUCCESS:
                    String path = (String) msg.obj;
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(path))));

                    ImageResultActivity.launch(context, imagePath, path);
                    if (null != doneAdapter) {
                        doneAdapter.show();
                    }
                    finish();
                    break;
                default:
                    break;
            }
            // saveEffectImage refuses to start while saveThread is non-null, so this reset is what
            // allows the next save.
            saveThread = null;
            hideLoading();
            return true;
        }
    });
    EffectDataLoader dataLoader;
    /**
     * Starts empty and is replaced by setImagePath; it is sent with the complete event and to
     * ImageResultActivity.
     */
    String imagePath = "";
    Bitmap currentBitmap;
    PermissionHelper permissionRequester;
    ClassificationAdapter doneAdapter;
    private int editRequestCode = 202;
    AlbumPickerHelper albumPicker;
    EffectDialog effectDialog;

    /**
     * Moves the text overlay to the bottom margin reported by the effect dialog; layout params are
     * set only when the value differs, so repeated equal values cause no relayout.
     */
    private EffectDialog.OnBottomMarginListener bottomMarginListener = new EffectDialog.OnBottomMarginListener() {
        @Override
        public void onBottomMarginChanged(int bottom) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textInputLayout.getLayoutParams();
            if (layoutParams.bottomMargin != bottom) {
                layoutParams.bottomMargin = bottom;
                textInputLayout.setLayoutParams(layoutParams);
            }
        }
    };

    /**
     * Back in the title bar first tries to close the text overlay; only when nothing was open does
     * it fall through to the double-press exit.
     */
    private CropTitleView.OnTitleClickListener cropTitleListener = new CropTitleView.OnTitleClickListener() {
        @Override
        public void onBackClick() {
            if (!effectViewListener.toggleTextInput(false, "")) {
                handleBackPress();
            }
        }

        @Override
        public void onUndoClick() {
            // Undo and redo run only when the view allows them, then refresh the title buttons;
            // the analytics event is logged even when nothing was undone.
            if (effectView.canUndo()) {
                effectView.undo();
                updateTitleState();
            }
            Analytics.getInstance().logEvent(Analytics.AnalyticsEvent.EffectGoLastClick);
        }

        @Override
        public void onCompleteClick() {
            // Requests save permissions through permissionRequester, whose onGranted runs
            // saveEffectImage; completed is set true whether or not the permission is granted.
            permissionRequester.requestPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
            completed = true;
            Bundle bundle = new Bundle();
            bundle.putString(Analytics.AnalyticsKey.imageItem.name(), imagePath);
            Analytics.getInstance().logEventWithBundle(Analytics.AnalyticsEvent.EffectComplete, bundle);
        }

        @Override
        public void onRedoClick() {
            if (effectView.canRedo()) {
                effectView.redo();
                updateTitleState();
            }
            Analytics.getInstance().logEvent(Analytics.AnalyticsEvent.EffectGoNextClick);
        }
    };

    /**
     * Closes the text overlay and keyboard if open; ignores the passed view.
     */
    public void onConfirm(View view) {
        effectViewListener.toggleTextInput(false, "");
    }

    /**
     * Forwards each slider's progress straight to the effect view; values flow the other way
     * through onAdjustValuesChanged, which calls setValues on the same fragment.
     */
    EffectAdjustFragment.OnAdjustListener adjustListener = new EffectAdjustFragment.OnAdjustListener() {
        @Override
        public void onBrightnessChanged(int progress) {
            effectView.setBrightness(progress);
        }

        @Override
        public void onSaturationChanged(int progress) {
            effectView.setSaturation(progress);
        }

        @Override
        public void onContrastChanged(int progress) {
            effectView.setContrast(progress);
        }
    };
    private Thread saveThread;
    /**
     * Only afterTextChanged acts: every edit, including the setText done when the overlay opens,
     * becomes the sticker text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (effectView != null) {
                effectView.setStickerText(s.toString());
            }
        }
    };
    /**
     * Last guide step: 4 stops a panel close from returning the guide to step 1, and 5 means the
     * guide has ended.
     */
    int guideState = 0;
    ImageEffectView.Listener effectViewListener = new ImageEffectView.Listener() {
        @Override
        public void onStateChanged() {
            updateTitleState();
        }

        @Override
        public void onAdjustValuesChanged(int b, int s, int c) {

            if (fragments[3] != null)
                ((EffectAdjustFragment) fragments[3]).setValues(b, s, c);

        }

        // Returns true only when the overlay's visibility actually changed, so callers treat false
        // as "nothing to close" and continue with back handling. A null or empty text opens an
        // empty field with the cursor at 0; "Hi" puts the cursor at 2.
        @Override
        public boolean toggleTextInput(boolean inputPanel, String editText) {
            if (inputPanel) {
                if (textInputLayout.getVisibility() == View.GONE) {
                    textInputLayout.setVisibility(View.VISIBLE);
                    textInput.setText(TextUtils.isEmpty(editText) ? "" : editText);
                    textInput.setSelection(editText != null ? editText.length() : 0);
                    textInput.requestFocus();
                    KeyboardUtil.showKeyboard(context, textInput);

                    return true;
                }
            } else {
                if (textInputLayout.getVisibility() == View.VISIBLE) {
                    textInputLayout.setVisibility(View.GONE);
                    KeyboardUtil.hideKeyboard(activity);

                    return true;
                }
            }

            return false;
        }


        // Touch on the effect view is refused while the bottom panel is expanded.
        @Override
        public boolean canInteract() {
            return !bottomView.isExpanded();
        }

        @Override
        public void onGuideFinished() {
            // A guide skipped by the caption or back has ended already: no dialog follows.
            if (guideState == 5) {
                return;
            }
            // Ends the guide, hides both guide views and shows the finish dialog; the check above
            // keeps a repeated call from opening a second dialog.
            guideState = 5;
            stickerGuideBottom.setStep(guideState);
            stickerGuideTop.setStep(guideState);

            stickerGuideBottom.setVisibility(View.GONE);
            stickerGuideTop.setVisibility(View.GONE);
            new GuideFinishDialog(getActivity()).showDialog();
        }

        @Override
        public void onSelectionCleared() {

        }
    };
    /**
     * Five slots indexed as in initData; the tab order, the adjust cast at 3 and the text cast at
     * 4 all depend on this layout.
     */
    SlidFragment[] fragments = new SlidFragment[5];
    OptionPopupWindow dialog;
    boolean stickerMode = true;
    ImageSourceProvider imageSource;
    GuideStore guideManager;
    RecentImageStore imageCache;
    StickerBeginnerGuideBottomView stickerGuideBottom;
    StickerBeginnerGuideTopView stickerGuideTop;
    PermissionHelper storagePermission;
    BitmapLoader imageLoader;
    /**
     * Callback for permissionRequester: denial shows a snackbar with an action, grant starts the
     * save.
     */
    PermissionHelper.PermissionCallback permissionListener = new PermissionHelper.PermissionCallback() {

        @Override
        public void onDenied() {
            ToastUtil.showSnackbarWithAction(bottomView, activity.getString(R.string.eu), getString(R.string.fl));
        }

        @Override
        public void onGranted(String[] permissions) {
            saveEffectImage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Dismisses open dialogs and loading, then logs the collected event flow. eventListener is
     * removed first, so the flow event logged next can no longer reach it.
     */
    @Override
    protected void onDestroy() {
        if (!completed) {
            Analytics.getInstance().logEvent(Analytics.AnalyticsEvent.EffectUnComplete);
        }
        if (null != effectDialog) {
            effectDialog.dismiss();
        }
        if (null != dialog) {
            dialog.dismiss();
        }
        hideLoading();
        Analytics.getInstance().removeListener(eventListener);
        Analytics.getInstance().logEventWithValue(Analytics.AnalyticsEvent.UserEffectFlow, this.eventLog);

        super.onDestroy();

    }

    /**
     * Back is handled in order: close the text overlay; else, if the guide is showing, end it at
     * state 5 without the finish dialog; else apply the double-press exit. The key is always
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!effectViewListener.toggleTextInput(false, "")) {
                if (stickerGuideTop.getVisibility() == View.VISIBLE) {
                    guideState = 5;
                    stickerGuideBottom.setStep(guideState);
                    stickerGuideTop.setStep(guideState);
                    stickerGuideBottom.setVisibility(View.GONE);
                    stickerGuideTop.setVisibility(View.GONE);
                } else {
                    handleBackPress();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Returns early when the activity is gone. A loaded bitmap replaces the source image; a
     * failure hides loading and shows the message in a snackbar.
     */
    private void loadPickedImage(Uri fileUri) {
        if (getActivity() == null) {
            return;
        }
        showLoading();
        imageLoader.load(fileUri, imageSource.getSource(),
                new BitmapLoader.LoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bmp, String picPath) {

                        if (bmp != null && getActivity() != null) {
                            hideLoading();
                            showPreviewBitmap(bmp);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (getActivity() == null) {
                            // 已经退出
                            return;
                        }
                        hideLoading();
                        ToastUtil.showSnackbar(bottomView, msg);
                    }
                });
    }

    /**
     * Shows classifyAdapter only at the two fixed step counts, adjustStep (3) and textStep (8).
     */
    private void refreshOnStep() {
        if (stepIndex == adjustStep || stepIndex == textStep) {
            classifyAdapter.show();
        }
    }

    /**
     * A second press within 2000 ms of the previous one finishes the activity; otherwise a toast
     * shows. timestamp moves on every press, so presses at 0, 2500 and 3000 ms give toast, toast,
     * then finish.
     */
    private void handleBackPress() {
        long now = System.currentTimeMillis();
        if (now - timestamp < 2000) { // force quit
            finish();
        } else {
            ToastUtil.show(this, getString(R.string.b9));
        }
        timestamp = now;
    }

    /**
     * Allows one save at a time through saveThread. The result bitmap is built, watermarked if
     * needed and written on a worker thread, and every path sends exactly one outcome message to
     * messageHandler.
     */
    private void saveEffectImage() {

        if (saveThread != null) {
            return;
        }
        if (null == imageCache) {
            imageCache = new RecentImageStore(getApplication());
        }
        showLoading();
        saveThread = new Thread(new Runnable() {

            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // Rendering runs off the main thread; a null result reports MSG_FAILED_SAVING.
                Bitmap bitmap = effectView.getResultBitmap();
                if (bitmap == null) {
                    Message msg = new Message();
                    msg.arg1 = MSG_FAILED_SAVING;
                    messageHandler.sendMessage(msg);
                    return;
                }
                String directory = FileDirs.getDirectory(DirType.CROP);   //得到目录
                if (TextUtils.isEmpty(directory)) {
                    Message msg = new Message();
                    msg.arg1 = MSG_FAILED_NO_DIRECTORY;
                    messageHandler.sendMessage(msg);
                    return;
                }
                // The watermark is added before the directory is created, with a 20 dp size passed
                // to addWatermark.
                if(new WatermarkChecker(getContext()).needsWatermark()){
                    bitmap = BitmapBlurUtil.addWatermark(getContext(), bitmap, R.drawable.hk,
                            DensityUtil.dp2px(getContext(), 20.0F));
                }
                if (FileDirs.mkdirs(directory)) {
                    // Names the file after the current time in milliseconds with a .jpg suffix.
                    String filePath = directory + "/" + System.currentTimeMillis() + ".jpg";   //重新路径
                    if (BitmapSaver.save(filePath, bitmap)) {
                        imageCache.add(filePath);
                        Message msg = new Message();
                        msg.arg1 = MSG_SUCCESS;
                        msg.obj = filePath;
                        // Keeps the loading state up for about 1200 ms in total: a save taking 400
                        // ms waits 800 ms, while one taking 1050 ms leaves 150 ms, which is not
                        // above 200, so it is sent at once, as is any negative delay.
                        long delay = 1200 - (System.currentTimeMillis() - start);
                        messageHandler.sendMessageDelayed(msg, delay > 200 ? delay : 0);
                        return;
                    }
                }

                // Reached when the directory can't be created or the file write fails.
                Message msg = new Message();
                msg.arg1 = MSG_FAILED_SAVING;
                messageHandler.sendMessage(msg);
            }
        });
        saveThread.start();
    }


    /**
     * Only an OK result for editRequestCode loads the edited image from "resultData"; every other
     * result, including a cancelled edit, goes to albumPicker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == editRequestCode && resultCode == RESULT_OK) {
            loadPickedImage(data.getParcelableExtra("resultData"));
        } else {
            albumPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Enables the title's undo and redo buttons from the effect view's current history.
     */
    private void updateTitleState() {
        cropTitleView.setUndoRedoState(effectView.canUndo(), effectView.canRedo());
    }

    /**
     * Appends every analytics event name to eventLog while registered, between initViews and
     * onDestroy.
     */
    private Analytics.EventListener eventListener = new Analytics.EventListener() {
        @Override
        public void onEvent(String eventName) {
            if (eventLog == null) {
                eventLog = new StringBuilder(eventName);
            } else {
                eventLog.append(">").append(eventName);
            }
        }
    };

    /**
     * Keeps the bitmap in currentBitmap and shows it as the effect view's source.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        effectView.setSourceBitmap(currentBitmap);
    }

    public void setTypeface(Typeface font) {
        effectView.setTextTypeface(font);
    }

    @Override
    public void setImagePath(String path) {
        imagePath = path;

    }

    /**
     * An empty list shows a snackbar and gives the text tab an empty font id. Otherwise entries
     * are sent by title: background to slot 0, sticker to slot 1, font id to slot 4; other titles
     * are ignored and a repeated title calls the same setter again.
     */
    @Override
    public void setClassifications(List<ClassificationBean> classifications) {
        if (classifications.size() < 1) {
            ToastUtil.showSnackbar(bottomView, getString(R.string.e8));
            if (null != fragments[4])
                ((EffectTextFragment) fragments[4]).setFontId("");
            return;
        }
        for (ClassificationBean classificationBean : classifications) {
            if (classificationBean.getTitle().equals("background")) {
                if (null == fragments[0]) {
                    continue;
                }
                ((EffectClassifyFragment) fragments[0]).setItems(classificationBean.getList());
            } else if (classificationBean.getTitle().equals("sticker")) {
                if (null == fragments[1]) {
                    continue;
                }
                ((EffectClassifyFragment) fragments[1]).setItems(classificationBean.getList());
            } else if (classificationBean.getTitle().equals("font")) {
                if (null != fragments[4])
                    ((EffectTextFragment) fragments[4]).setFontId(classificationBean.getPx_id());

            }
        }
    }

    /**
     * 效果处理
     *
     * @param bitmap
     */
    @Override
    public void showEffectBitmap(Bitmap bitmap) {
        hideLoading();
        if (null != effectView && null != bitmap) {
            effectView.setEffectBitmap(bitmap);
        }

        if (!stickerMode) {
            stickerGuideBottom.setStep(3);
            stickerGuideTop.setStep(3);
        }
    }

    /**
     * Passes the level straight to the effect view.
     */
    public void applyEffectLevel(int level) {
        effectView.setEffectLevel(level);
    }

    /**
     * Replaces the source image, unlike showEffectBitmap, which sets the effect layer.
     */
    @Override
    public void showPreviewBitmap(Bitmap bitmap) {
        hideLoading();
        effectView.setSourceBitmap(bitmap);
    }

    /**
     * Both helpers receive every result; they were created with request codes 1 and 2.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        storagePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Builds classifyAdapter from the start items; an empty list leaves it without items. When its
     * ad closes, a new adapter with the same captured items replaces it, so the next show uses a
     * fresh instance. Done items go into doneAdapter, which the successful save shows.
     */
    private void loadClassifications() {
        classifyAdapter = new ClassificationAdapter(this);
        final List<ThemeItem> items = presenter.getStartInItems();
        if (items.size() > 0) {
            classifyAdapter.setItems(items);
        }
        classifyAdapter.setListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                classifyAdapter = new ClassificationAdapter(context);
                classifyAdapter.setItems(items);
            }
        });

        final List<ThemeItem> secondItems = presenter.getDoneInItems();
        // Theme items may be null or empty. In that case the done adapter is left unchanged.
        if (null != secondItems && secondItems.size() > 0) {
            doneAdapter.setItems(secondItems);
        }
    }
}
