// Stand-in for the ad SDK's ad loader (an ad service is not rebuilt): the app only keeps a reference to one;
// no ad is ever loaded or shown.
package ad.sdk.api.core.base.load;

public class AdLoader {
}
