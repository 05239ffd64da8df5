/*
 * Shows a full-screen quiz panel for one logo, laid over a parent container. The panel is inflated
 * once in the constructor and reused: each show call stores the logo, grid, pack and listener,
 * runs initViews to match the saved progress, and adds the root view to the parent; close removes
 * it again. Input comes only from the custom keyboard, which edits the text field at its
 * selection, and its check key runs checkAnswer. checkAnswer grades the text through the logo,
 * records score and progress in the game manager and queues timed notifications. show must run
 * before initViews, checkAnswer or close, because logo, imageView and parentView are set there.
 */
package com.fenlalor.LogoQuiz.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.Flags.AppRater;
import com.fenlalor.LogoQuiz.Flags.R;
import com.fenlalor.LogoQuiz.Flags.Resources;
import com.fenlalor.LogoQuiz.Flags.SoundManager;
import com.fenlalor.LogoQuiz.Flags.util.ImageUtil;
import com.fenlalor.LogoQuiz.dialog.FreeHintsDialog;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Logo;

import java.util.ArrayList;

public class LogoDialog {

    Logo logo;
    Context context;
    Activity activity;
    GameManager mgr;
    /**
     * Points the current logo is worth, read in initViews and passed to logoGuessed on a correct
     * answer; each wrong or almost-right check lowers it first.
     */
    private int score;
    int packId;
    CorrectView correctView;
    HintView hintView;
    GridView gridView;
    /**
     * Called from close so the caller can refresh the grid cell of the shown logo and its hint
     * count.
     */
    public interface UpdateListener {
        void onUpdateLogo(GridView gridView, Logo logo);
        void onUpdateHints();
    }
    UpdateListener updateListener;

    /**
     * Edits the field's Editable directly, so a symbol replaces the current selection or goes in
     * at the cursor; e.g. "ABCDE" with selection 2..4 and symbol "X" becomes "ABXE".
     */
    KeyboardView.KeyPressedListener keyboardListener = new KeyboardView.KeyPressedListener() {
        @Override
        public void onKeyPressed(CharSequence symbol) {
            Editable editable = editText.getText();
            editable.replace(editText.getSelectionStart(), editText.getSelectionEnd(), symbol);
        }
        @Override
        public void onBackspacePresed() {
            Editable editable = editText.getText();

            if (editable.length() == 0) {
                return;
            }

            // With the cursor at the start and nothing selected there is no character to delete,
            // and replace(-1, 0) would be out of range.
            if (editText.getSelectionStart() == 0 && editText.getSelectionEnd() == 0) {
                return;
            }

            // A collapsed cursor deletes the one character before it; e.g. "ABC" with the cursor
            // at 2 becomes "AC". A selection is deleted as a whole.
            if (editText.getSelectionStart() == editText.getSelectionEnd()) {
                editable.replace(editText.getSelectionStart() - 1, editText.getSelectionEnd(), "");
            }
            else {
                editable.replace(editText.getSelectionStart(), editText.getSelectionEnd(), "");
            }
        }

        @Override
        public void onCheck() {
            checkAnswer();
        }
    };

    View.OnClickListener clearBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundManager.playButtonSound();
            editText.setText("");
        }
    };

    View.OnClickListener closeBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            close();
        }
    };

    /**
     * Hands the current logo bitmap to the hint overlay, or null when the image view has no
     * drawable. It then raises the cancel, free-hints and notification views so they stay above
     * the overlay.
     */
    View.OnClickListener hintsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundManager.playButtonSound();

            Bitmap bitmap = null;
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();

            if (drawable != null) {
                bitmap = drawable.getBitmap();
            }

            hintView.show(logo, bitmap);
            findViewById(R.id.logo_cancel_button).bringToFront();
            findViewById(R.id.logo_freehints_button).bringToFront();
            findViewById(R.id.logo_notification_text).bringToFront();
        }
    };

    View.OnClickListener freeHintsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundManager.playButtonSound();
            FreeHintsDialog freeHintsDialog = new FreeHintsDialog(activity);
            freeHintsDialog.show();
        }
    };

    KeyboardView keyboard;
    EditText editText;
    ImageView answerStatusIcon;
    ImageView imageView;
    ImageView hintImageView;
    boolean isVisible = false;
    ViewGroup rootView;
    ViewGroup parentView;

    /**
     * Field initializers such as keyboardListener run before this body, so they can be passed to
     * KeyboardView below; their editText references are read only when a key is pressed.
     */
    public LogoDialog(Context context, Activity activity) {

        this.context = context;
        this.activity = activity;

        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.logo_dialog, null);

        mgr = GameManager.getGameManager(context.getApplicationContext());

        Rect rect = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);

        final int screenWidth = rect.width();

        int offset = 0;
        // Leaves room for the ad by taking away 90% of its height; e.g. a 1920 px visible frame
        // and a 100 px ad height give a 1830 px panel.
        if (!mgr.isAdFree()) offset = context.getResources().getDimensionPixelSize(R.dimen.adViewHeight) * 9 / 10;
        final int screenHeight = rect.height() - offset;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        rootView.setLayoutParams(params);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a dummy listener to consume click
            }
        });

        findViewById(R.id.logo_cancel_button).setOnClickListener(closeBtnListener);
        findViewById(R.id.logo_freehints_button).setOnClickListener(freeHintsBtnListener);
        findViewById(R.id.logo_hints_button).setOnClickListener(hintsBtnListener);
        findViewById(R.id.clearTextButton).setOnClickListener(clearBtnListener);
        editText = (EditText) findViewById(R.id.logo_edit_text);
        answerStatusIcon = (ImageView) findViewById(R.id.answer_status_icon);

        keyboard = new KeyboardView(context, rootView, keyboardListener);

        // apply custom font
        Resources.applyTypeface(rootView, Resources.getFont(context));

        // The correct-answer view gets the close listener, so closing from it runs the same close
        // path as the cancel button.
        correctView = new CorrectView(activity, rootView, closeBtnListener);
        hintView = new HintView(activity, rootView);
    }

    /**
     * Requires logo to be set by show. An answered logo shows its saved answer and full image,
     * hides the keyboard (INVISIBLE keeps its space) and the clear and hint buttons, and shows the
     * correct view; otherwise the field is empty and the plain image is shown.
     */
    public void initViews() {
        hintView.setVisibility(View.GONE);

        // determine score for current logo
        score = mgr.getScoreForLogo(logo.getName());

        // load regular image
        imageView = (ImageView) findViewById(R.id.logo_image_view);
        final boolean isAnswered = mgr.isLogoGuessed(logo.getName());

        // display status icon
        answerStatusIcon.setVisibility(isAnswered ? View.VISIBLE : View.GONE);
        editText.setText(isAnswered ? mgr.getAnswerForLogo(logo.getName()) : "");
        keyboard.setVisibility(isAnswered ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.clearTextButton).setVisibility(isAnswered ? View.GONE : View.VISIBLE);
        findViewById(R.id.logo_hints_button).setVisibility(isAnswered ? View.GONE : View.VISIBLE);

        // When loading gives null, the image view keeps what it holds, which is null after close.
        Bitmap bitmap = ImageUtil.getLogoImage(context, isAnswered ? logo.getFullImage() : logo.getImage(), 0);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }

        // set frame icon and show CorrectView
        if (isAnswered) {
            answerStatusIcon.setImageResource(R.drawable.frame_green);
            correctView.show(score, true);
        } else {
            correctView.hide();
        }
    }

    public void show(GridView gridView, ViewGroup parentView, Logo logo, int packId, UpdateListener updateListener) {
        this.parentView = parentView;
        this.logo = logo;
        this.gridView = gridView;
        this.packId = packId;
        this.updateListener = updateListener;

        initViews();

        parentView.addView(rootView);
        isVisible = true;

        // The system soft keyboard stays hidden because text is typed through KeyboardView.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The listener is told before the view is detached. Clearing the bitmaps drops the panel's
     * references to them while it is off screen.
     */
    public void close() {
        SoundManager.playButtonSound();

        if (updateListener != null) {
            updateListener.onUpdateLogo(gridView, logo);
            updateListener.onUpdateHints();
        }

        isVisible = false;
        imageView.setImageBitmap(null);
        if (hintImageView != null) hintImageView.setImageBitmap(null);
        parentView.removeView(rootView);
    }

    void checkAnswer() {
        String answer = editText.getText().toString();
        Logo.AnswerType answerType = logo.checkCorrectness(answer);
        answerStatusIcon.setVisibility(View.VISIBLE);
        switch (answerType) {
            case Correct:
                answerStatusIcon.setImageResource(R.drawable.frame_green);
                SoundManager.playCorrectAnswerSound();
                // Records the answer with the current score, so earlier misses on this logo lower
                // the reward.
                mgr.logoGuessed(logo.getName(), answer, score, packId);

                keyboard.setVisibility(View.INVISIBLE);
                findViewById(R.id.clearTextButton).setVisibility(View.INVISIBLE);

                Bitmap bitmap = ImageUtil.getLogoImage(context, logo.getFullImage(), 0);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    if (hintImageView != null) hintImageView.setImageBitmap(bitmap);
                }

                correctView.show(score, false);

                ArrayList<String> texts = new ArrayList<String>();
                // Runs after logoGuessed, so this guess counts toward completing the pack.
                if (mgr.getGuessedCountForPack(packId) == mgr.getTotalCountForPack(packId)) {
                    texts.add("You've completed Level " + packId);
                }
                int unlockedLevel = mgr.levelToUnlock();
                // Values below 2 give no unlock message.
                if (unlockedLevel >= 2) {
                    texts.add("You've unlocked Level " + unlockedLevel);
                }
                if (mgr.isNewHintAvailable()) {
                    int hintsCount = mgr.getHintsCount();
                    if (hintsCount == 1) {
                        texts.add("You have 1 hint now!");
                    } else {
                        texts.add("You have " + hintsCount + " hints now!");
                    }
                }

                showSeveralNotifications(texts);

                // Asks for a rating on every 30th total guess, e.g. the 30th and the 60th.
                if (mgr.totalGuessedCount() % 30 == 0) {
                    AppRater.showRateDialog(activity);
                }
                break;

            case Almost:
                answerStatusIcon.setImageResource(R.drawable.frame_yellow);
                SoundManager.playAlmostCorrectAnswerSound();
                // The score only drops while above 50, so a score of 52 goes 51, 50, then stays at
                // 50; a score already at or under 50 is left as it is.
                if (score > 50) score--;
                GameManager.getGameManager(context.getApplicationContext()).setScoreForLogo(logo.getName(), score);
                break;

            case Incorrect:
                answerStatusIcon.setImageResource(R.drawable.frame_red);
                SoundManager.playWrongAnswerSound();
                if (score > 50) score--;
                GameManager.getGameManager(context.getApplicationContext()).setScoreForLogo(logo.getName(), score);
                break;
        }
    }

    /**
     * Shows the text with an appear animation. After 3000 ms a disappear animation runs and hides
     * the view when it ends. The no-argument Handler posts to the calling thread's Looper, so this
     * must run on a thread that has one.
     */
    public void showNotification(final String text) {
        final TextView notifView = (TextView) findViewById(R.id.logo_notification_text);
        notifView.setVisibility(View.VISIBLE);
        notifView.setText(text);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.notification_view_appear);
        notifView.startAnimation(animation);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.notification_view_disappear);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        notifView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                notifView.startAnimation(animation);
            }
        }, 3000);
    }

    /**
     * Staggers the messages 3500 ms apart, starting at once; e.g. three texts appear at 0, 3500
     * and 7000 ms, so each one's 3000 ms display ends before the next appears. An empty list posts
     * nothing.
     */
    public void showSeveralNotifications(ArrayList<String> texts) {
        int msDelay = 3500;
        for (int i = 0; i < texts.size(); i++) {
            final String text = texts.get(i);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNotification(text);
                }
            }, i * msDelay);
        }
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Looks only inside the panel's own hierarchy, whether or not it is attached.
     */
    View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
