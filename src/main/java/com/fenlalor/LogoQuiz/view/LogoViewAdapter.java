/*
 * Fills the cells of one page grid, inflating new cells or reusing recycled ones. Each cell shows
 * the logo's full image when the game manager marks it as guessed, dimmed and with the status mark
 * shown, and the plain image otherwise. Images load through a WorkerThread task, except on the
 * first page when a cell has no drawable yet, where they load at once. Each cell is tagged with
 * its logo so invalidateView can redraw it later.
 */
package com.fenlalor.LogoQuiz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenlalor.LogoQuiz.Flags.R;
import com.fenlalor.LogoQuiz.Flags.util.ImageUtil;
import com.fenlalor.LogoQuiz.Flags.util.WorkerThread;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Logo;

import java.util.ArrayList;

public class LogoViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Logo> logos;
    int logoSize;
    int logoPadding;
    /**
     * Static, so it counts cells inflated by every instance of this adapter.
     */
    static int counter = 0;
    boolean isFirstPage;

    public LogoViewAdapter(Context context, ArrayList<Logo> logos) {
        this.context = context;
        this.logos = logos;

        logoSize = context.getResources().getDimensionPixelSize(R.dimen.logoSize);
        logoPadding = context.getResources().getDimensionPixelSize(R.dimen.logoPadding);
    }

    public int getCount() {
        return logos.size();
    }

    public Object getItem(int position) {
        return logos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setFirstPage(boolean isFirstPage) {
        this.isFirstPage = isFirstPage;
    }

    // reuse the recycled view or inflate a new one
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.logo_image_view, null);
            counter++;
        }
        setupView(view, logos.get(position));
        return view;
    }

    void setupView(View view, Logo logo) {
        ImageView imageView = (ImageView) view.findViewById(R.id.logoImageView);
        boolean isImageNotLoaded = false;

        // try to load immediately if it's first page first start
        if (isFirstPage && imageView.getDrawable() == null) {
            isImageNotLoaded = true;
        }

        GameManager mgr = GameManager.getGameManager(context.getApplicationContext());
        if (mgr.isLogoGuessed(logo.getName())) {
            if (isImageNotLoaded) {
                imageView.setImageBitmap(ImageUtil.getLogoImage(context, logo.getFullImage(), logoSize));
            } else {
                WorkerThread.getInstance().post(new ImageViewSetter(imageView, logo.getFullImage()));
            }
            // Alpha 85 out of 255 draws a guessed logo at about one third opacity.
            imageView.setAlpha(85);
            view.findViewById(R.id.logoStatusView).setVisibility(View.VISIBLE);
        } else {
            if (isImageNotLoaded) {
                imageView.setImageBitmap(ImageUtil.getLogoImage(context, logo.getImage(), logoSize));
            } else {
                WorkerThread.getInstance().post(new ImageViewSetter(imageView, logo.getImage()));
            }
            imageView.setAlpha(255);
            view.findViewById(R.id.logoStatusView).setVisibility(View.INVISIBLE);
        }
        // invalidateView reads this tag to know which logo the cell shows.
        view.setTag(logo);
    }

    /**
     * Works only on cells that setupView has tagged; it recomputes the cell from the logo's
     * current guessed state.
     */
    public void invalidateView(View v) {
        Logo logo = (Logo)v.getTag();
        setupView(v, logo);
    }

    /**
     * process loads the scaled bitmap and postProcess puts it on the view it was created for, then
     * drops both references.
     */
    private class ImageViewSetter extends WorkerThread.MyAsyncTask {
        ImageView imageView;
        String fileName;
        Bitmap bitmap;

        private ImageViewSetter(ImageView imageView, String fileName) {
            this.imageView = imageView;
            this.fileName = fileName;
        }

        @Override
        public void process() {
            bitmap = ImageUtil.getLogoImage(context, fileName, logoSize);
        }

        @Override
        public void postProcess() {
            imageView.setImageBitmap(bitmap);
            fileName = null;
            bitmap = null;
        }
    }
}
