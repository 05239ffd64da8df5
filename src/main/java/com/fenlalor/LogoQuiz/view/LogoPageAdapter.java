/*
 * Splits a pack's logos into fixed-size pages for a pager, each page a GridView with pageWidth
 * columns, backed by a LogoViewAdapter over that page's slice. The grid object itself serves as
 * the page key, and taps on a cell are passed to LogoClickListener with the grid and the logo.
 */
package com.fenlalor.LogoQuiz.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenlalor.LogoQuiz.Flags.R;
import com.fenlalor.LogoQuiz.model.Logo;
import com.fenlalor.LogoQuiz.model.Pack;

import java.util.ArrayList;

public class LogoPageAdapter extends PagerAdapter {

    public interface LogoClickListener {
        public void onLogoClicked(GridView gridView, Logo logo);
    }

    Context context;
    Pack logoPack;
    int pages;
    int pageSize;
    int pageWidth;
    int pageHeight;
    LogoClickListener listener;

    public LogoPageAdapter(Context context, Pack logoPack, int pageWidth, int pageHeight, LogoClickListener listener) {
        this.context = context;
        this.logoPack = logoPack;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.listener = listener;
        pageSize = pageWidth * pageHeight;
        // Rounds up; e.g. 25 logos with 12 per page give 24 / 12 + 1 = 3 pages. An empty pack
        // still gives one (empty) page, because -1 / 12 truncates to 0.
        pages = (logoPack.logos.size() - 1) / pageSize + 1;
    }

    @Override
    public int getCount() {
        return pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Copies this page's slice. The last page may be short; e.g. page 2 of 25 logos with 12
        // per page holds only index 24.
        ArrayList<Logo> subList = new ArrayList<Logo>(
                logoPack.logos.subList(
                        pageSize * position,
                        Math.min(pageSize * position + pageSize, logoPack.logos.size())));

        GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.logo_grid_view, null);
        gridView.setNumColumns(pageWidth);
        LogoViewAdapter logoViewAdapter = new LogoViewAdapter(context, subList);
        gridView.setAdapter(logoViewAdapter);
        gridView.setOnItemClickListener(onItemClickListener);
        container.addView(gridView);
        return gridView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the grid it added, so page and view are the same object.
        return view == o;
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GridView gridView = (GridView) parent;
            // The position is relative to the tapped page, so the logo is read from that grid's
            // own adapter and not from the whole pack.
            Logo logo = (Logo) gridView.getAdapter().getItem(position);
            if (listener != null) {
                listener.onLogoClicked(gridView, logo);
            }
        }
    };

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
