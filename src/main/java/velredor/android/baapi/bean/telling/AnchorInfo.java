/*
 * Plain holder of public fields describing one anchor: identity, signature and description, three
 * logo sizes, follower, track and album counts, and location.
 */
package velredor.android.baapi.bean.telling;

public class AnchorInfo {
    public int uid;
    public int resultCode;
    public String ptitle;
    public String personalSignature;
    public String mobileLargeLogo;
    public String mobileMiddleLogo;
    public String mobileSmallLogo;
    public String personDescribe;
    public String nickname;
    public int followers;
    public int tracks;
    public int albums;
    public String province;
    public String city;

}
