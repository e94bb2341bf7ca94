// Stand-in for ss.com.bannerslider.banners.RemoteBanner (a banner slider library no longer served):
// a slide showing the image at a web address.
package ss.com.bannerslider.banners;

public class RemoteBanner {

    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
