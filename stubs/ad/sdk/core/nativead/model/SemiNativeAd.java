// Stand-in for the ad SDK's native ad model (ads are not rebuilt): an ad slot of the template grid
// holds one; no ad is ever served here.
package ad.sdk.core.nativead.model;

public class SemiNativeAd {
}
