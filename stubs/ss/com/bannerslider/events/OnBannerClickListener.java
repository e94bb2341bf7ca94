// Stand-in for ss.com.bannerslider.events.OnBannerClickListener (a banner slider library no longer
// served): told the position of the slide that was tapped.
package ss.com.bannerslider.events;

public interface OnBannerClickListener {

    void onClick(int position);
}
