/*
 * Declares an empty subclass of ApiUrls that inherits all of its members unchanged.
 */
package app.recommend;

import app.network2.ApiUrls;

public class RecommendContainer extends ApiUrls {
}
