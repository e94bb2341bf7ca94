// Stand-in for ss.com.bannerslider.views.BannerSlider (a banner slider library no longer served): a
// view that pages through its banners' images, loaded with Glide, and reports a tap on a slide by
// its position.
package ss.com.bannerslider.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;

public class BannerSlider extends FrameLayout {

    private final List<RemoteBanner> banners = new ArrayList<>();
    private final ViewPager pager;
    private OnBannerClickListener onBannerClickListener;

    /**
     * Layout attributes go only to FrameLayout in this stub, while the library's BannerSlider
     * reads its own slider settings from them.
     */
    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new SlideAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        onBannerClickListener = listener;
    }

    public void addBanner(RemoteBanner banner) {
        banners.add(banner);
        pager.getAdapter().notifyDataSetChanged();
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null)
                        onBannerClickListener.onClick(position);
                }
            });
            Glide.with(container.getContext()).load(banners.get(position).getUrl()).into(image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
