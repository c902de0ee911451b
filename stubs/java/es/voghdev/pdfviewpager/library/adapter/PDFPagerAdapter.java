/*
 * Stand-in for pdfviewpager's PDFPagerAdapter (the library is not served by any registry).
 * It renders no PDF: it shows one page, a TextView with the file's name.
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PDFPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final String mPdfPath;

    public PDFPagerAdapter(Context context, String pdfPath) {
        mContext = context;
        mPdfPath = pdfPath;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(mContext);
        page.setText(mPdfPath);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
